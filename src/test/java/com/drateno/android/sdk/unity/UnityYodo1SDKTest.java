package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.drateno.android.sdk.GameRun;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.unity.local.UnityYodo1SDKLocal;
import com.drateno.android.sdk.view.seekbar.RangeSeekBar;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.Yodo1SDKInterface;
import com.drateno.stubs.server.UserLicenseHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1SDKTest {

    private final Yodo1SDKInterface gamesdk = Yodo1BridgeUtils.gamesdk();

    /** Back to the configured game (the Builder and the preferences outlive a test). */
    @After
    public void restoreGameKey() {
        Yodo1Builder.getInstance().setGameAppkey(YPropertiesUtils.getInstance().getBasicConfigValue("game_key"));
    }

    @Test
    public void initAndConsentWithAnAdultAge() throws Exception {
        GameRun.startGame();
        gamesdk.initSDK("consent_game", "CN");
        GameRun.settle();
        assertEquals("consent_game", Yodo1Builder.getInstance().getGameAppkey());

        Dialog before = ShadowDialog.getLatestDialog();
        gamesdk.showUserConsent("GameObject", "OnConsent");
        // awaitDialog waits for a dialog other than the one that was latest before the call.
        Dialog age = GameRun.awaitDialog(before);
        Context context = age.getContext();
        ((RangeSeekBar) age.findViewById(RR.id(context, "drateno_dialog_uc_seekbar"))).setProgress(20);
        GameRun.click("drateno_dialog_uc_confrim");

        JSONObject reply = GameRun.awaitMessage(8001);
        assertTrue(reply.getBoolean("accept"));
        assertEquals(20, reply.getInt("age"));
        assertFalse(reply.getBoolean("isGdprChild"));
        assertTrue(gamesdk.getUserConsent());
        assertFalse(gamesdk.getTagForUnderAgeOfConsent());
        assertFalse(gamesdk.getDoNotSell());
    }

    /** Every licence answer after the key changed is the new key's: an answer for the older key would bring version 2. */
    @Test
    public void initWithANewKeyTakesThatKeysLinks() throws Exception {
        GameRun.startGame();
        gamesdk.initSDK("race_key_one");
        GameRun.settle();
        // New terms for the first key are published only after it was initialised, so an answer
        // for that key arriving late would bring version 2.
        UserLicenseHandler.publish("race_key_one", "default");

        gamesdk.initSDK("race_key_two");
        // For 2 s, main looper tasks run one at a time, and after each one the terms link must
        // never switch back to the first key with version 2.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(30);
            assertFalse(Yodo1BridgeUtils.utils().getTermsLink().contains("game_appkey=race_key_one&version=2"));
        }
        assertTrue(Yodo1BridgeUtils.utils().getTermsLink().contains("game_appkey=race_key_two&"));
    }

    @Test
    public void consentSwitchedOffAnswersNotAccepted() throws Exception {
        GameRun.startGame();
        // With consent switched off, no dialog is handled; the reply is awaited directly and
        // reports age 100.
        UserLicenseHandler.setConsent("refusing_game", false, 16);
        gamesdk.initSDK("refusing_game");
        GameRun.settle();

        gamesdk.showUserConsent("GameObject", "OnConsent");
        JSONObject reply = GameRun.awaitMessage(8001);
        assertFalse(reply.getBoolean("accept"));
        assertEquals(100, reply.getInt("age"));
    }

    @Test
    public void newTermsAreAskedAgainAndRefusingKeepsAsking() throws Exception {
        GameRun.startGame();
        gamesdk.initSDK("terms_game");
        GameRun.settle();
        Dialog before = ShadowDialog.getLatestDialog();
        gamesdk.showUserConsent("GameObject", "OnConsent");
        GameRun.awaitDialog(before);
        GameRun.click("drateno_dialog_uc_confrim");
        // Confirming with no age chosen must keep the dialog open.
        assertNotNull("no age chosen: the dialog stays", ShadowDialog.getLatestDialog());
        ((RangeSeekBar) ShadowDialog.getLatestDialog().findViewById(RR.id(GameRun.launcher, "drateno_dialog_uc_seekbar"))).setProgress(15);
        GameRun.click("drateno_dialog_uc_confrim");
        GameRun.awaitMessage(8001);
        Thread.sleep(200);

        UserLicenseHandler.publish("terms_game", "privacy");
        GameRun.clearMessages();
        before = ShadowDialog.getLatestDialog();
        gamesdk.showUserConsent("GameObject", "OnConsent");
        GameRun.awaitDialog(before);
        // Refuse, answer the prompt that follows, then agree. The reply keeps age 15 from before,
        // yet getUserConsent stays false.
        GameRun.click("drateno_dialog_agree_refuse");
        GameRun.click("btn_p");
        GameRun.click("drateno_dialog_agree_confrim");

        JSONObject reply = GameRun.awaitMessage(8001);
        assertTrue(reply.getBoolean("accept"));
        assertEquals(15, reply.getInt("age"));
        assertTrue("15 is under the limit of 18", reply.getBoolean("isGdprChild"));
        assertFalse(gamesdk.getUserConsent());
    }

    /** New terms left open (the game closed) are asked again, not taken as agreed. */
    @Test
    public void newTermsLeftUnansweredAreAskedAgain() throws Exception {
        GameRun.startGame();
        gamesdk.initSDK("open_terms_game");
        GameRun.settle();
        Dialog before = ShadowDialog.getLatestDialog();
        gamesdk.showUserConsent("GameObject", "OnConsent");
        Dialog age = GameRun.awaitDialog(before);
        ((RangeSeekBar) age.findViewById(RR.id(age.getContext(), "drateno_dialog_uc_seekbar"))).setProgress(20);
        GameRun.click("drateno_dialog_uc_confrim");
        GameRun.awaitMessage(8001);

        UserLicenseHandler.publish("open_terms_game", "default");
        before = ShadowDialog.getLatestDialog();
        gamesdk.showUserConsent("GameObject", "OnConsent");
        // Dismissing without an answer must not count as agreement; the next call shows the terms
        // again.
        GameRun.awaitDialog(before).dismiss();
        GameRun.clearMessages();
        before = ShadowDialog.getLatestDialog();
        gamesdk.showUserConsent("GameObject", "OnConsent");
        GameRun.awaitDialog(before);
        GameRun.click("drateno_dialog_agree_confrim");
        assertTrue(GameRun.awaitMessage(8001).getBoolean("accept"));
    }

    @Test
    public void olderJsonInit() throws Exception {
        GameRun.startGame();
        UnityYodo1SDKLocal.initSDK("{\"appKey\": \"local_game\", \"regionCode\": \"CN\"}");

        assertEquals("local_game", Yodo1Builder.getInstance().getGameAppkey());
        assertEquals("CN", Yodo1Builder.getInstance().getRegionCode());
    }
}
