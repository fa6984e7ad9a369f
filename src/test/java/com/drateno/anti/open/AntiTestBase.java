package com.drateno.anti.open;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.anti.db.AntiDatabase;
import com.drateno.anti.helper.AntiAddictionHelper;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.helper.ChannelChecker;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.HolidaysManager;
import com.drateno.anti.manager.PlayTimeKeeper;
import com.drateno.anti.manager.ProductReceiptKeeper;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.stubs.server.AntiAddictionHandler;
import com.drateno.stubs.server.StubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's main activity and the server stand-in, signs a fresh user in and plays Unity's
 * part through {@link Yodo1AntiAddictionJson}; the module's singletons are cleared between tests.
 */
public abstract class AntiTestBase {

    protected ActivityController<Yodo1Activity> main;
    protected Yodo1AntiAddictionJson anti = new Yodo1AntiAddictionJson();
    protected String yid;

    @Before
    public void startApp() throws Exception {
        StubServer.start();
        AntiAddictionHandler.setDown(false);
        AntiAddictionHandler.setTime("2026-12-14 10:00");
        // Every module singleton is dropped so each test builds them afresh; a leftover instance
        // would carry the previous test's user and state.
        Yodo1AntiAddictionHelper.instance = null;
        AntiAddictionHelper.instance = null;
        AntiAddictionHelper.requesting = false;
        UserDataManager.instance = null;
        AppSettingManager.instance = null;
        RulesManager.instance = null;
        ChannelChecker.instance = null;
        HolidaysManager.instance = null;
        PlayTimeKeeper.instance = null;
        ProductReceiptKeeper.instance = null;
        AntiDatabase.instance = null;
        Yodo1AntiAddictionNets.instance = null;
        // The clock goes back to unsynced along with the singletons.
        TimeClock.serverTime = 0;
        TimeClock.synced = false;
        TimeClock.baseTime = 0;
        yid = "yid-" + UUID.randomUUID();
        User user = new User();
        user.setYid(yid);
        user.setOpsUid("uid-" + yid);
        user.setIsLogin(true);
        Yodo1OpsUser.getInstance().setUser(user);
        // Cleared before the activity is built, so messages from its setup stay in the list.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // Kept as a controller so tests can pause, stop and restart the activity.
        main = Robolectric.buildActivity(Yodo1Activity.class).setup();
    }

    @After
    public void signOut() throws Exception {
        stopLoop();
        Yodo1OpsUser.getInstance().setUser(null);
    }

    /** Stops the play-time loop and lets the requests under way finish. */
    protected void stopLoop() throws Exception {
        Yodo1AntiAddictionHelper helper = Yodo1AntiAddictionHelper.instance;
        if (helper != null && helper.looperService != null) {
            // Cancelling the timer does not stop requests already sent, hence the wait below.
            helper.looperService.timer.cancel();
        }
        waitUntil(() -> !StubServer.current().busy());
    }

    protected Activity activity() {
        return main.get();
    }

    /** Init as Unity calls it, and waits for its reply. */
    protected JSONObject init() throws Exception {
        anti.Init(activity(), "test_game_key", "", "AntiObject", "OnAnti");
        return reply(8001);
    }

    /** Certifies the signed-in user with an ID number through the certification screen. */
    protected JSONObject certify(String name, String idCard) throws Exception {
        anti.VerifyCertificationInfo("account-" + yid, "AntiObject", "OnAnti");
        CertificationScreen screen = CertificationScreen.open(this);
        screen.click("drateno_anti_default_btn_certify");
        screen.submit(name, idCard);
        return reply(8003);
    }

    /** Runs the main looper and lets time pass until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) throws Exception {
        // After 10 s fail throws, ending the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next message to Unity of this result type and takes it off the list. */
    protected static JSONObject reply(final int resultType) throws Exception {
        // One-element array because the lambda can only capture effectively final variables.
        final JSONObject[] found = new JSONObject[1];
        waitUntil(() -> {
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    try {
                        JSONObject json = new JSONObject(message[2]);
                        // This module uses "result_type", unlike "resulType" in the account tests.
                        if (json.optInt("result_type") == resultType) {
                            UnityPlayer.messages.remove(message);
                            found[0] = json;
                            return true;
                        }
                    } catch (Exception notJson) {
                        // another part's message
                    }
                }
                return false;
            }
        });
        // Never null here: waitUntil fails the test before returning without a match.
        return found[0];
    }
}
