package com.drateno.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.stubs.server.OnlineConfigHandler;
import com.drateno.stubs.server.UserLicenseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Yodo1ActivityTest {

    /** Back to the configured game (the Builder and the preferences outlive a test). */
    @After
    public void restoreGameKey() {
        Yodo1Builder.getInstance().setGameAppkey(YPropertiesUtils.getInstance().getBasicConfigValue("game_key"));
    }

    @Test
    public void packageOfAnotherStoreGetsTheGenuineChannelDialog() throws Exception {
        GameRun.startGame();
        // The package-check config under a separate game key supplies the store link that btn_p
        // should open.
        OnlineConfigHandler.set("genuine_game", "sdk_verify_package_info",
                "{\"sha-1\":\"\",\"zh_store_link\":\"https://store.example/ski\"}");
        UserLicenseHandler.setConsent("genuine_game", false, 18);
        Yodo1BridgeUtils.gamesdk().initSDK("genuine_game");
        GameRun.settle();

        // Kept so that awaitDialog waits for a dialog newer than this one.
        Dialog before = ShadowDialog.getLatestDialog();
        Activity game = Robolectric.buildActivity(Yodo1Activity.class).setup().get();
        GameRun.awaitDialog(before);
        GameRun.click("btn_p");

        Intent store = shadowOf(game).getNextStartedActivity();
        // The store link arrives as the "url" extra of the started activity.
        assertEquals("https://store.example/ski", store.getStringExtra("url"));
    }
}
