package com.drateno.advert.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.adapter.AdvertAdapterxiaomi;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.factory.Yodo1SplashAdActivity;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.stubs.server.OnlineConfigHandler;
import com.drateno.stubs.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test rebuilds the ad singletons and starts its own main activity, with the online config
 * served by StubServer.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertTest {
    /** The game's key, which the main activity's resume starts the ads with. */
    private static final String APP_KEY = "test_game_key";
    /**
     * Needs no clearing: JUnit builds a new instance, and so a new list, for each test.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<Yodo1Activity> controller;
    private Activity activity;

    /**
     * Clears the class's static "instance" so getInstance builds it anew. Otherwise state would
     * carry from one test to the next.
     */
    private static void reset(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * 50 rounds of idle plus a 10 ms sleep give background work at least 500 ms to post back to
     * the main looper.
     */
    private void idle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The program's start with the server's ads control (one Xiaomi network a type) and the given
     * interstitial networks (code:ratio:maxShowTimes) and interval: the main activity's resume
     * starts the ads with the game key.
     */
    private void start(String interval, String networks) throws Exception {
        // Reset before the activity starts, so its resume builds adapters from this test's config.
        reset(Yodo1AdvertHelper.class);
        reset(AdvertAdapterFactory.class);
        StubServer.start();
        JSONArray ads = new JSONArray();
        // Java's split keeps a middle empty part: "xiaomi::-1" gives ratio "", and maxShowTimes -1
        // is passed as given.
        for (String network : networks.split(",")) {
            String[] parts = network.split(":");
            ads.put(new JSONObject().put("advertCode", parts[0]).put("ratio", parts[1]).put("maxShowTimes", parts[2])
                    .put("ad_mi_appid", "2882303761500000000").put("ad_mi_interstitial_id", "mi_interstitial_id"));
        }
        OnlineConfigHandler.set(APP_KEY, "Platform_InterstitialAd", new JSONObject().put("switch", "on")
                .put("interval", interval).put("ads", ads).toString());
        Yodo1Advert.loadAdForTypeMobile = true;
        Yodo1Builder.getInstance().setGameAppkey(APP_KEY);
        controller = Robolectric.buildActivity(Yodo1Activity.class).setup();
        activity = controller.get();
        idle();
    }

    private InterstitialCallback interstitialCallback() {
        return new InterstitialCallback() {
            public void onInterstitialShowSucceeded() { events.add("shown"); }
            public void onInterstitialShowFailed(AdErrorCode code) { events.add("failed " + code); }
            public void onInterstitialClosed() { events.add("closed"); }
            public void onInterstitialClicked() { events.add("clicked"); }
        };
    }

    /** Taps the placeholder ad of the latest dialog, then its Close button. */
    private void clickAndClose(Dialog dialog) throws Exception {
        dialog.findViewById(android.R.id.text1).performClick();
        dialog.findViewById(android.R.id.closeButton).performClick();
        idle();
    }

    @Test
    public void initBuildsTheXiaomiAdapterAndPreloads() throws Exception {
        start("30", "xiaomi:1:-1");
        assertTrue(AdvertAdapterFactory.getInstance().getAdapters().get("xiaomi") instanceof AdvertAdapterxiaomi);
        assertTrue(Yodo1Advert.interstitialIsLoaded(activity));
        assertTrue(Yodo1Advert.videoIsLoaded(activity));
    }

    @Test
    public void interstitialShowsClicksClosesThenRefusesWithinTheInterval() throws Exception {
        start("30", "xiaomi:1:-1");
        assertTrue(Yodo1Advert.showInterstitial(activity, interstitialCallback()));
        clickAndClose(ShadowDialog.getLatestDialog());
        // The callbacks must arrive in the order show, click, close.
        assertEquals("[shown, clicked, closed]", events.toString());
        assertTrue(Yodo1Advert.interstitialIsLoaded(activity));
        Yodo1Advert.showInterstitial(activity, interstitialCallback());
        // With interval 30 and a show just made, the second call is refused. Its failure is the
        // fourth event.
        assertEquals("failed ADVERT_ERROR_MISS_INTERVAL", events.get(3));
    }

    @Test
    public void anEmptyRatioCountsAsUnweightedAndTheAdsStillStart() throws Exception {
        start("30", "xiaomi::-1");
        assertTrue(Yodo1Advert.interstitialIsLoaded(activity));
    }

    @Test
    public void rewardedVideoReportsFinishedOnClose() throws Exception {
        start("30", "xiaomi:1:-1");
        assertTrue(Yodo1Advert.videoIsLoaded(activity));
        Yodo1Advert.showVideo(activity, videoCallback());
        clickAndClose(ShadowDialog.getLatestDialog());
        // Advances the looper clock 600 ms so that posts delayed after the close can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[shown, clicked, closed true]", events.toString());
    }

    @Test
    public void rewardedVideoSkippedIsClosedAsNotFinished() throws Exception {
        start("30", "xiaomi:1:-1");
        Yodo1Advert.showVideo(activity, videoCallback());
        // Closing through button2 without the click should report the video as not finished.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[shown, closed false]", events.toString());
    }

    private VideoCallback videoCallback() {
        return new VideoCallback() {
            public void onVideoShow() { events.add("shown"); }
            public void onVideoShowFailed(AdErrorCode code) { events.add("failed " + code); }
            public void onVideoClosed(boolean finished) { events.add("closed " + finished); }
            public void onVideoClicked() { events.add("clicked"); }
        };
    }

    @Test
    public void bannerAndNativeFailWithTheXiaomiAdapter() throws Exception {
        start("30", "xiaomi:1:-1");
        Yodo1Advert.showBanner(activity, new BannerCallback() {
            public void onBannerShow() { events.add("banner shown"); }
            public void onBannerShowFailed(AdErrorCode code) { events.add("banner " + code); }
            public void onBannerClosed() { }
            public void onBannerClicked() { }
        });
        Yodo1Advert.showNative(activity, 0, 0, 100, 100, new NativeCallback() {
            public void onNativeShow() { events.add("native shown"); }
            public void onNativeShowFailed(AdErrorCode code) { events.add("native " + code); }
            public void onNativeClosed() { }
            public void onNativeClicked() { }
        });
        idle();
        // Both fail, banner first, in the order the calls were made.
        assertEquals("[banner ADVERT_ERROR_LOADED_FAILED, native ADVERT_ERROR_LOADED_FAILED]", events.toString());
        assertFalse(Yodo1Advert.nativeIsLoaded(activity));
    }

    @Test
    public void splashAtTheNextLaunchShowsOverTheMainActivityAndFinishesOnClose() throws Exception {
        OnlineConfigHandler.set(APP_KEY, "Platform_SplashAd", splashConfig("on", "mi_splash_id"));
        start("30", "xiaomi:1:-1");
        // the next launch: the application orders the splash list from the kept config, and the
        // main activity's creation starts the splash screen
        Yodo1AdvertHelper.getInstance().onCreateApplication(activity.getApplication());
        Activity main = Robolectric.buildActivity(Yodo1Activity.class).setup().get();
        Intent intent;
        // The main activity may start other activities first, so skip them up to the splash. If
        // none was started, intent is null and this throws.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!Yodo1SplashAdActivity.class.getName().equals(intent.getComponent().getClassName()));
        Activity splash = Robolectric.buildActivity(Yodo1SplashAdActivity.class, intent).setup().get();
        idle();
        // The splash shows "Splash ad", a newline, then the unit id from the config.
        assertEquals("Splash ad\nmi_splash_id", ((TextView) splash.findViewById(android.R.id.text1)).getText().toString());
        assertFalse(splash.isFinishing());
        splash.findViewById(android.R.id.closeButton).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutAUnitIdFailsAndTheSplashScreenFinishes() throws Exception {
        OnlineConfigHandler.set(APP_KEY, "Platform_SplashAd", splashConfig("on", null));
        start("30", "xiaomi:1:-1");
        Yodo1AdvertHelper.getInstance().onCreateApplication(activity.getApplication());
        // Built without an intent, unlike the launch in the test above.
        Activity splash = Robolectric.buildActivity(Yodo1SplashAdActivity.class).setup().get();
        idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShownWhileTheSdkInitIsPendingStillLoads() throws Exception {
        OnlineConfigHandler.set(APP_KEY, "Platform_SplashAd", splashConfig("on", "mi_splash_id"));
        start("30", "xiaomi:1:-1");
        // a fresh adapter, as at a launch: its startup init is still pending when the splash asks
        AdvertAdapterxiaomi adapter = new AdvertAdapterxiaomi();
        adapter.initSdk(activity, new Yodo1AdInitializeCallback() {
            public void onInitializeSuccess(String code) { events.add("init"); }
            public void onInitializeFailed(int event, int error, String msg, String code) { events.add("init failed"); }
        });
        adapter.showSplashAdvert(activity, new Yodo1AdCallback() {
            public void onEvent(int event, String code) { events.add("splash " + event); }
            public void onAdError(int error, String msg, String code) { events.add("splash failed"); }
        });
        idle();
        // Event 4 arrives only after init, so the request made while init was pending was not
        // dropped.
        assertEquals("[init, splash 4]", events.toString());
    }

    private static String splashConfig(String onOff, String unitId) throws Exception {
        // putOpt leaves the key out when unitId is null, which is the no-unit-id case.
        JSONObject xiaomi = new JSONObject().put("advertCode", "xiaomi").put("ratio", "1").put("maxShowTimes", "-1")
                .put("ad_mi_appid", "2882303761500000000").putOpt("ad_mi_splash_id", unitId);
        return new JSONObject().put("switch", onOff).put("interval", "0").put("ads", new JSONArray().put(xiaomi)).toString();
    }

    /** The app keeps its online config: the splash goes off again so that no later start shows it. */
    @After
    public void switchTheSplashOff() throws Exception {
        OnlineConfigHandler.set(APP_KEY, "Platform_SplashAd", splashConfig("off", "mi_splash_id"));
        Yodo1OnlineConfig.getInstance().getOnlineConfig(null);
        // Lets the fetch finish before the next test starts.
        idle();
    }

    @Test
    public void destroyingTheMainActivityDestroysTheShownInterstitial() throws Exception {
        start("30", "xiaomi:1:-1");
        Yodo1Advert.showInterstitial(activity, interstitialCallback());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Destroying the main activity must also dismiss the interstitial dialog it shows.
        controller.pause().stop().destroy();
        assertFalse(ad.isShowing());
    }

    @Test
    public void playlistFollowsTheRatiosAndDropsANetworkAtItsMaxShowTimes() throws Exception {
        // Interval 0 means no interval refusal. xiaomi has ratio 3 and at most 2 shows, other has
        // ratio 1 and no limit.
        start("0", "xiaomi:3:2,other:1:-1");
        Yodo1Advert.showInterstitial(activity, interstitialCallback());
        clickAndClose(ShadowDialog.getLatestDialog());
        // xiaomi had 1 of 1 shows against a share of 3/4, other 0 against 1/4: other goes first
        assertEquals("[other, xiaomi]", playlist().toString());
        Yodo1Advert.showInterstitial(activity, interstitialCallback());
        clickAndClose(ShadowDialog.getLatestDialog());
        // After its second show xiaomi reached maxShowTimes 2 and left the playlist.
        assertEquals("[other]", playlist().toString());
        Yodo1Advert.showInterstitial(activity, interstitialCallback());
        // Only "other" remains and it shows nothing, so the third call fails with
        // ADVERT_ERROR_LOADED_FAILED.
        assertEquals("[shown, clicked, closed, shown, clicked, closed, failed ADVERT_ERROR_LOADED_FAILED]", events.toString());
    }

    private Object playlist() throws Exception {
        // Reads the field by its exact name, as spelled, so renaming the field breaks this test.
        Field field = Yodo1AdvertHelper.class.getDeclaredField("playlist_intersital");
        field.setAccessible(true);
        return field.get(Yodo1AdvertHelper.getInstance());
    }
}
