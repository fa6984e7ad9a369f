package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

import com.drateno.android.sdk.kit.YPrivacy;

/**
 * Base of the advert adapters (com.drateno.advert.adapter.AdvertAdapter + code). An adapter that
 * has no banner or native ad keeps the defaults here, which report a failure.
 */
public abstract class AdapterAdvertBase {
    /**
     * These flags and callbacks change only through the setters below. Nothing in this class sets
     * them on its own.
     */
    private boolean initialized = false;
    private boolean interInitialized = false;
    private boolean interLoaded = false;
    private boolean videoInitialized = false;
    private boolean videoLoaded = false;
    private Yodo1AdCallback interstitialCallback;
    private Yodo1AdCallback videoCallback;
    private Yodo1ReloadCallback reloadInterCallback;
    private Yodo1ReloadCallback reloadVideoCallback;

    /**
     * This code comes back as advertCode in every callback of this adapter, including the default
     * failures below.
     */
    public abstract String getAdvertCode();

    public abstract String getSdkVersion();

    public abstract String getAdapterVersion();

    public abstract String getSDKVesion();

    /**
     * The hooks up to initSdk do nothing by default, so an adapter overrides only the ones its
     * network needs.
     */
    public void setPrivacy(YPrivacy privacy, Activity activity) {
    }

    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * The default never calls initializeCallback, neither success nor failure.
     */
    public void initSdk(Activity activity, Yodo1AdInitializeCallback initializeCallback) {
    }

    public abstract void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback initializeCallback);

    public abstract void initVideoAd(Activity activity, Yodo1AdInitializeCallback initializeCallback);

    public abstract void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback);

    public abstract void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback);

    public abstract boolean interstitialAdvertIsLoaded(Activity activity);

    public abstract void showVideoAdvert(Activity activity, Yodo1AdCallback callback);

    public abstract void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback);

    public abstract boolean videoAdvertIsLoaded(Activity activity);

    public abstract void showSplashAdvert(Activity activity, Yodo1AdCallback callback);

    public void setBannerAlign(Activity activity, int align) {
    }

    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        // This fails at once with code 0. A null callback throws NullPointerException here.
        callback.onAdError(0, "banner is not supported", getAdvertCode());
    }

    /**
     * Always false by default, matching the unsupported showBanner above.
     */
    public boolean hasLoadBanner() {
        return false;
    }

    public void hideBanner(Activity activity) {
    }

    public void removeBanner(Activity activity) {
    }

    public void showNativeAdvert(Activity activity, float px, float py, float pw, float ph, Yodo1AdCallback callback) {
        // This fails at once with code 0, as showBanner does.
        callback.onAdError(0, "native is not supported", getAdvertCode());
    }

    public boolean nativeAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) {
        // Both loadType and errorCode are 0 for this unsupported reload.
        callback.onReloadFailed(0, 0, "native is not supported", getAdvertCode());
    }

    public void removeNativeAdvert(Activity activity) {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setInterInitialized(boolean interInitialized) {
        this.interInitialized = interInitialized;
    }

    public boolean isInterLoaded() {
        return interLoaded;
    }

    public void setInterLoaded(boolean interLoaded) {
        this.interLoaded = interLoaded;
    }

    public void setVideoInitialized(boolean videoInitialized) {
        this.videoInitialized = videoInitialized;
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    public void setVideoLoaded(boolean videoLoaded) {
        this.videoLoaded = videoLoaded;
    }

    public void setInterstitialCallback(Yodo1AdCallback interstitialCallback) {
        this.interstitialCallback = interstitialCallback;
    }

    public void setVideoCallback(Yodo1AdCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void setReloadInterCallback(Yodo1ReloadCallback reloadInterCallback) {
        this.reloadInterCallback = reloadInterCallback;
    }

    public void setReloadVideoCallback(Yodo1ReloadCallback reloadVideoCallback) {
        this.reloadVideoCallback = reloadVideoCallback;
    }
}
