package com.drateno.advert.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import com.drateno.stubs.server.OnlineConfigHandler;
import com.drateno.stubs.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertTest {
    private static final String APP_KEY = "advert-test";
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private static String adsConfig(String idKey, String interval, String... networks) throws Exception {
        JSONArray ads = new JSONArray();
        for (String network : networks) {
            String[] parts = network.split(":");
            ads.put(new JSONObject().put("advertCode", parts[0]).put("ratio", parts[1]).put("maxShowTimes", parts[2])
                    .put("ad_mi_appid", "2882303761").put(idKey, "unit-" + idKey));
        }
        return new JSONObject().put("switch", "on").put("interval", interval).put("ads", ads).toString();
    }

    private static void reset(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void idle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The game's start: the ads control on the config server, the main activity, then initSDK. */
    private void start(String interstitialInterval, String interstitialNetworks) throws Exception {
        reset(Yodo1AdvertHelper.class);
        reset(AdvertAdapterFactory.class);
        StubServer server = StubServer.start();
        OnlineConfigHandler.set(APP_KEY, "Platform_InterstitialAd", adsConfig("ad_mi_interstitial_id", interstitialInterval, interstitialNetworks.split(",")));
        OnlineConfigHandler.set(APP_KEY, "Platform_VideoAd", adsConfig("ad_mi_video_id", "0", "xiaomi:1:-1"));
        OnlineConfigHandler.set(APP_KEY, "Platform_BannerAd", adsConfig("ad_mi_banner_id", "30", "xiaomi:1:-1"));
        OnlineConfigHandler.set(APP_KEY, "Platform_NativeAd", adsConfig("ad_mi_native_id", "0", "xiaomi:1:-1"));
        OnlineConfigHandler.set(APP_KEY, "Platform_SplashAd", adsConfig("ad_mi_splash_id", "0", "xiaomi:1:-1"));
        Yodo1Advert.loadAdForTypeMobile = true;
        activity = Robolectric.buildActivity(Yodo1Activity.class).setup().get();
        Yodo1Advert.initSDK(activity, APP_KEY);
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
        ViewGroup panel = (ViewGroup) dialog.findViewById(android.R.id.content);
        panel = (ViewGroup) panel.getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (!(child instanceof Button)) {
                child.performClick();
            }
        }
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof Button) {
                panel.getChildAt(i).performClick();
            }
        }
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
        assertEquals("[shown, clicked, closed]", events.toString());
        assertTrue(Yodo1Advert.interstitialIsLoaded(activity));
        Yodo1Advert.showInterstitial(activity, interstitialCallback());
        assertEquals("failed ADVERT_ERROR_MISS_INTERVAL", events.get(3));
    }

    @Test
    public void rewardedVideoReportsFinishedOnClose() throws Exception {
        start("30", "xiaomi:1:-1");
        assertTrue(Yodo1Advert.videoIsLoaded(activity));
        Yodo1Advert.showVideo(activity, new VideoCallback() {
            public void onVideoShow() { events.add("shown"); }
            public void onVideoShowFailed(AdErrorCode code) { events.add("failed " + code); }
            public void onVideoClosed(boolean finished) { events.add("closed " + finished); }
            public void onVideoClicked() { events.add("clicked"); }
        });
        idle();
        clickAndClose(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("[shown, clicked, closed true]", events.toString());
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
        assertEquals("[banner ADVERT_ERROR_LOADED_FAILED, native ADVERT_ERROR_LOADED_FAILED]", events.toString());
        assertFalse(Yodo1Advert.nativeIsLoaded(activity));
    }

    @Test
    public void splashActivityShowsTheAdAndFinishesOnClose() throws Exception {
        start("30", "xiaomi:1:-1");
        Yodo1AdvertHelper.getInstance().onCreateApplication(activity.getApplication());
        Activity splash = Robolectric.buildActivity(Yodo1SplashAdActivity.class).setup().get();
        idle();
        ViewGroup content = splash.findViewById(android.R.id.content);
        ViewGroup panel = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(((TextView) panel.getChildAt(0)).getText().toString().contains("unit-ad_mi_splash_id"));
        assertFalse(splash.isFinishing());
        panel.getChildAt(1).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void playlistFollowsTheRatiosAndDropsANetworkAtItsMaxShowTimes() throws Exception {
        start("0", "xiaomi:3:2,other:1:-1");
        Yodo1Advert.showInterstitial(activity, interstitialCallback());
        clickAndClose(ShadowDialog.getLatestDialog());
        // xiaomi had 1 of 1 shows against a share of 3/4, other 0 against 1/4: other goes first
        assertEquals("[other, xiaomi]", playlist().toString());
        Yodo1Advert.showInterstitial(activity, interstitialCallback());
        clickAndClose(ShadowDialog.getLatestDialog());
        assertEquals("[other]", playlist().toString());
        Yodo1Advert.showInterstitial(activity, interstitialCallback());
        assertEquals("[shown, clicked, closed, shown, clicked, closed, failed ADVERT_ERROR_LOADED_FAILED]", events.toString());
    }

    private Object playlist() throws Exception {
        Field field = Yodo1AdvertHelper.class.getDeclaredField("playlist_intersital");
        field.setAccessible(true);
        return field.get(Yodo1AdvertHelper.getInstance());
    }
}
