package com.drateno.advert.open;

import android.app.Activity;
import android.app.Application;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.factory.AdvertActivityObserver;
import com.drateno.advert.helper.Yodo1AdvertHelper;

/**
 * The public entry of the advert layer.
 */
public class Yodo1Advert {
    /**
     * Whether video ads are also preloaded on a mobile (not WiFi) connection.
     */
    public static boolean loadAdForTypeMobile = false;

    /**
     * Orders the splash list and forwards the main activity's lifecycle to the ad adapters.
     */
    public static void onCreateApplication(Application application) {
        // The helper is set up before the observer exists, so no lifecycle event reaches the
        // observer first.
        Yodo1AdvertHelper.getInstance().onCreateApplication(application);
        // Each call registers another observer, so calling this twice forwards every activity
        // event twice.
        application.registerActivityLifecycleCallbacks(new AdvertActivityObserver());
    }

    public static void initSDK(Activity activity, String gameAppKey) {
        Yodo1AdvertHelper.getInstance().init(activity, gameAppKey);
    }

    public static boolean showInterstitial(Activity activity, InterstitialCallback callback) {
        // Returns the helper's answer unchanged. The outcome of the show itself arrives through
        // the callback.
        return Yodo1AdvertHelper.getInstance().showInterstitialAd(activity, callback);
    }

    public static boolean interstitialIsLoaded(Activity activity) {
        return Yodo1AdvertHelper.getInstance().interstitialAdIsLoaded(activity);
    }

    public static boolean showVideo(Activity activity, VideoCallback callback) {
        return Yodo1AdvertHelper.getInstance().showVideoAd(activity, callback);
    }

    public static boolean videoIsLoaded(Activity activity) {
        return Yodo1AdvertHelper.getInstance().videoAdIsLoaded(activity);
    }

    public static void showBanner(Activity activity, BannerCallback callback) {
        // The banner calls return nothing, so results arrive only through the callback.
        Yodo1AdvertHelper.getInstance().ShowBanner(activity, callback);
    }

    public static void hideBanner(Activity activity) {
        Yodo1AdvertHelper.getInstance().HideBanner1(activity);
    }

    public static void removeBanner(Activity activity) {
        Yodo1AdvertHelper.getInstance().RemoveBanner1(activity);
    }

    public static void setBannerAlign(Activity activity, int align) {
        Yodo1AdvertHelper.getInstance().SetBannerAlign(activity, align);
    }

    public static boolean showNative(Activity activity, float px, float py, float pw, float ph, NativeCallback callback) {
        // px, py, pw and ph pass to the helper unchanged and give the native ad's position and
        // size.
        return Yodo1AdvertHelper.getInstance().showNativeAd(activity, px, py, pw, ph, callback);
    }

    public static void removeNative(Activity activity) {
        Yodo1AdvertHelper.getInstance().removeNativeAd(activity);
    }

    public static boolean nativeIsLoaded(Activity activity) {
        return Yodo1AdvertHelper.getInstance().nativeAdIsLoaded(activity);
    }

    public static void showSplash(Activity activity, SplashCallback callback) {
        // No return value here. The result comes only through SplashCallback.
        Yodo1AdvertHelper.getInstance().showSplashAd(activity, callback);
    }
}
