package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.drateno.android.sdk.GameRun;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.RR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cashier screen: it offers the pay types that have a channel adapter, pays through the chosen
 * one, and reports a cancel both to Unity and as its activity result.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1PayActivityTest {

    private static Yodo1PayActivity open() throws Exception {
        GameRun.startGame();
        GameRun.clearMessages();
        Intent intent = new Intent(GameRun.launcher, Yodo1PayActivity.class);
        intent.putExtra("ProductData", Yodo1ProductFactory.getInstance().getProductData("coins_60"));
        // Two pay types are offered, but only those with a channel adapter are shown.
        intent.putExtra("type", new int[]{PayType.wechat.val(), PayType.channel.val()});
        return Robolectric.buildActivity(Yodo1PayActivity.class, intent).setup().get();
    }

    @Test
    public void cashierPaysThroughTheOfferedChannel() throws Exception {
        Yodo1PayActivity cashier = open();
        GridView grid = cashier.findViewById(RR.id(cashier, "cashier_gv_btns"));
        // One entry out of the two offered.
        assertEquals(1, grid.getAdapter().getCount());
        cashier.findViewById(RR.id(cashier, "btn_cashier_pay")).performClick();
        assertTrue(cashier.isFinishing());
        // Paying through the channel here also ends with code 2 on 2001 once the screen finishes.
        assertEquals(2, GameRun.awaitMessage(2001).getInt("code"));
    }

    @Test
    public void backReportsCancelAsTheResult() throws Exception {
        Yodo1PayActivity cashier = open();
        cashier.onBackPressed();
        // Back sets result code 2, and Unity gets the same code.
        assertEquals(2, shadowOf(cashier).getResultCode());
        assertEquals(2, GameRun.awaitMessage(2001).getInt("code"));
    }
}
