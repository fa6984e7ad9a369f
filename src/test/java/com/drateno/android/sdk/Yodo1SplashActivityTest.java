package com.drateno.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drateno.android.sdk.kit.YSharedPreferences;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Yodo1SplashActivityTest {

    @Test
    public void firstStartAgreedOpensTheGameThroughTheChannel() throws Exception {
        Activity game = GameRun.startGame();

        assertTrue(game instanceof Yodo1Activity);
        assertTrue(GameRun.launcher.isFinishing());
        assertSame(game, Yodo1Builder.getInstance().getActivity());
        assertTrue("the XIAOMI basic adapter got the activity", MiCommplatform.getInstance().isUserAgreed());
        // The 200 ms sleep gives the privacy flag time to be stored before it is read.
        Thread.sleep(200);
        assertTrue(YSharedPreferences.getBoolean(game, Yodo1Builder.PrivacyDialog));
    }

    @Test
    public void refusedPrivacyAsksAgainOrExits() throws Exception {
        Activity launcher = GameRun.startLauncher();
        // Refuse, retry, refuse again, then leave.
        GameRun.click("btn_n");
        GameRun.click("btn_p");
        // the retry shows the privacy dialog again; refusing twice and leaving ends the launcher
        GameRun.click("btn_n");
        GameRun.click("btn_n");

        assertTrue(launcher.isFinishing());
        assertNull("no game started", shadowOf(launcher).getNextStartedActivity());
        // Refusing twice leaves the privacy flag unset.
        assertFalse(YSharedPreferences.getBoolean(launcher, Yodo1Builder.PrivacyDialog));
    }

    @Test
    public void laterStartsGoStraightToTheGame() throws Exception {
        GameRun.startGame();
        Thread.sleep(200);
        // The privacy flag stored by startGame sends a new launcher straight to Yodo1Activity.
        Activity launcher = org.robolectric.Robolectric.buildActivity(Yodo1SplashActivity.class).setup().get();

        assertEquals(Yodo1Activity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
