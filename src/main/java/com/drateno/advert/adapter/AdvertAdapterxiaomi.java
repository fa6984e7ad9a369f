/*
 * Connects the mediation SDK to the shared advert base class for interstitial, reward video and
 * splash ads, with ad unit IDs read from the online config. initSdk runs one SDK init at a time:
 * callers that arrive while it is pending are queued and all answered by its listener. The
 * interstitial and video each follow init, reload and show: init creates a loader, reload asks it
 * for an ad and stores that ad with a loaded flag, and show attaches an interaction listener that
 * turns SDK events into numeric callback events. Splash has no reload step: each show call goes
 * through initSdk and then loads and displays an ad.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YDeviceUtils;

public class AdvertAdapterxiaomi extends AdapterAdvertBase {
    private static final String TAG = "[AdvertAdapterxiaomi] ";

    /**
     * The four keys are looked up in the online config under the channel code; the app id key is
     * tried under the interstitial ad type first, then under the video ad type.
     */
    private static final String KEY_XIAOMI_APP_ID = "ad_mi_appid";
    private static final String KEY_XIAOMI_VIDEO_ID = "ad_mi_video_id";
    private static final String KEY_XIAOMI_INTERSTITIAL_ID = "ad_mi_interstitial_id";
    private static final String KEY_XIAOMI_SPLASH_ID = "ad_mi_splash_id";
    private static final String CHANNEL_CODE = "Xiaomi";
    /**
     * The ad unit IDs are static, so every instance shares them; each init or splash call re-reads
     * its ID from config and overwrites the field, and the show and reload methods only log it.
     */
    private static String INTERSTITIAL_ID;
    private  static String VIDEO_ID;
    private static String SPLASH_ID;

    /**
     * The two loaders are created by the init methods; RewardVideoAd and AdInterstitial hold the
     * last ad those loaders delivered, and only these are shown.
     */
    private MMAdRewardVideo mAdRewardVideo;
    private MMRewardVideoAd RewardVideoAd;
    private MMAdFullScreenInterstitial mmAdInterstitial;
    private MMFullScreenInterstitialAd AdInterstitial;
    /**
     * Callbacks waiting on a single in-flight SDK init. A non-empty list means an init is running.
     * All access synchronizes on the list itself.
     */
    private final List<Yodo1AdInitializeCallback> mPendingInitCallbacks = new ArrayList<>();

    /**
     * Copies and empties the queue under the lock, so the SDK listener can call each callback
     * outside the lock. After a failure, the next initSdk call finds an empty list and starts a
     * fresh init.
     */
    private List<Yodo1AdInitializeCallback> takePendingInitCallbacks() {
        synchronized (mPendingInitCallbacks) {
            List<Yodo1AdInitializeCallback> pending = new ArrayList<>(mPendingInitCallbacks);
            mPendingInitCallbacks.clear();
            return pending;
        }
    }

    @Override
    public String getAdvertCode() {
        return CHANNEL_CODE;
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases the last loaded interstitial, if any; nothing here touches the reward video.
        if(AdInterstitial!=null){
            AdInterstitial.onDestroy();
        }
    }


    @Override
    public void initSdk(final Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        // The base implementation runs before the null checks, so it is reached even when a null
        // argument makes this method return without ever answering the callback.
        super.initSdk(activity, initializeCallback);
        if (null == activity || null == initializeCallback) {
            return;
        }

        // Example: a setup with only video ads configured has no app id under the interstitial
        // type and falls back to the video one. If both are empty, the call fails with event code
        // 5 and the SDK is never touched.
        String appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_XIAOMI_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            appId = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_XIAOMI_APP_ID);
        }
        if (TextUtils.isEmpty(appId)) {
            YLog.d(TAG, "appId is null");
            initializeCallback.onInitializeFailed(5, 0, "appId is null", getAdvertCode());
            return;
        }
        YLog.d(TAG," initSdk appId:" + appId);

        // An earlier successful init is answered at once, without joining the queue.
        if (isInitialized()) {
            YLog.d(TAG," has initedSdk.");
            initializeCallback.onInitializeSuccess(getAdvertCode());
            return;
        }
        // The first caller finds the list empty, adds itself and goes on to start the init. Later
        // callers only add themselves and return. For example, if a splash show and an
        // interstitial setup both call in before the SDK answers, MiMoNewSdk.init runs once and
        // both callbacks are answered from its listener.
        synchronized (mPendingInitCallbacks) {
            boolean initInProgress = !mPendingInitCallbacks.isEmpty();
            mPendingInitCallbacks.add(initializeCallback);
            if (initInProgress) {
                return;
            }
        }
        // Production setup: debug mode and the staging environment are both off.
        MIMOAdSdkConfig build = new MIMOAdSdkConfig.Builder()
                .setDebug(false)
                .setStaging(false) //是否为预发布环境
                .build();
        MiMoNewSdk.init(activity, appId, YAppUtils.getAppName(activity), build, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                // Every initSdk call made while this init was pending is answered here once.
                if(!isInitialized()){
                    YLog.d(TAG," initSdk init success");
                    setInitialized(true);
                    for (Yodo1AdInitializeCallback cb : takePendingInitCallbacks()) {
                        cb.onInitializeSuccess(getAdvertCode());
                    }
                }
                YLog.d(TAG," ..");
            }

            @Override
            public void onFailed(int code) {
                YLog.d(TAG," initSdk init failed,code:" + code);
                // The flag stays false and every queued callback gets event code 0, so the next
                // initSdk call retries the init from scratch.
                setInitialized(false);
                for (Yodo1AdInitializeCallback cb : takePendingInitCallbacks()) {
                    cb.onInitializeFailed(0, 0, "init failed.", getAdvertCode());
                }
            }
        });
    }

    @Override
    public void initInterstitialAd(Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        // Null arguments return silently; the callback is never called.
        if (activity == null || initializeCallback == null) {
            return;
        }
        // A missing interstitial ID fails with event code 5, and no loader is created.
        INTERSTITIAL_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd, CHANNEL_CODE, KEY_XIAOMI_INTERSTITIAL_ID);
        if (TextUtils.isEmpty(INTERSTITIAL_ID)) {
            initializeCallback.onInitializeFailed(5, 0, "INTERSTITIAL_ID is null", getAdvertCode());
            return;
        }
        YLog.d(TAG, "INTERSTITIAL_ID: " + INTERSTITIAL_ID);

        // Any exception while building the loader marks the interstitial as not initialized and
        // reports event code 0. The loader must exist before reloadInterstitialAdvert can load an
        // ad.
        try {
            mmAdInterstitial = new MMAdFullScreenInterstitial(activity, INTERSTITIAL_ID);
            mmAdInterstitial.onCreate();
            setInterInitialized(true);
            initializeCallback.onInitializeSuccess(getAdvertCode());
        } catch (Exception ex) {
            YLog.i(TAG, ex);
            setInterInitialized(false);
            initializeCallback.onInitializeFailed(0, 0, " interstitial init failed.", getAdvertCode());
        }

    }

    @Override
    public void showIntersititalAdvert(Activity activity, final Yodo1AdCallback callback) {
        // The callback is handed to the base class first, whatever the outcome of the show.
        setInterstitialCallback(callback);
        YLog.d(TAG," showIntersititalAdvert.id:" + INTERSTITIAL_ID);
        // Showing needs both a stored ad object and the loaded flag. Otherwise the callback gets
        // error code 2, and nothing is shown.
        if (interstitialAdvertIsLoaded(activity)) {

            // The listener is attached before showAd, so no event of this show is missed. It keeps
            // the callback captured from this call.
            AdInterstitial.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener(){
                @Override
                public void onAdShown(MMFullScreenInterstitialAd ad) {
                    YLog.d(TAG," setInteractionListener onAdShown.id:" + INTERSTITIAL_ID);
                    // A shown interstitial reports event 6 and then event 4, whereas a shown
                    // reward video reports only event 4.
                    callback.onEvent(6, getAdvertCode());
                    callback.onEvent(4, getAdvertCode());
                }
                @Override
                public void onAdClicked(MMFullScreenInterstitialAd ad) {
                    YLog.d(TAG," setInteractionListener onAdClicked.id:" + INTERSTITIAL_ID);
                    callback.onEvent(2, getAdvertCode());
                }
                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                    YLog.d(TAG," setInteractionListener onAdVideoComplete.id:" + INTERSTITIAL_ID);
                    callback.onEvent(3, getAdvertCode());
                }
                @Override
                public void onAdClosed(MMFullScreenInterstitialAd ad) {
                    YLog.d(TAG," setInteractionListener onAdClosed.id:" + INTERSTITIAL_ID);
                    callback.onEvent(0, getAdvertCode());
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                    // A skip is only logged; the callback gets no event.
                    YLog.d(TAG," setInteractionListener onAdVideoSkipped.id:" + INTERSTITIAL_ID);
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg) {
                    YLog.d(TAG," setInteractionListener onAdRenderFail.id:" + INTERSTITIAL_ID);
                    YLog.d(TAG," setInteractionListener onAdRenderFail.code:" + code+" msg:"+msg);
                    // A render failure is passed on as error code 4 with the SDK's message.
                    callback.onAdError(4, msg, getAdvertCode());
                }

            });
            AdInterstitial.showAd(activity);
        } else {
            callback.onAdError(2, " showIntersititalAdvert failed.", getAdvertCode());
        }
        // The loaded flag is cleared on both paths, so each loaded ad can be shown at most once. A
        // reload must succeed before the next show passes the check.
        setInterLoaded(false);
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, final Yodo1ReloadCallback callback) {
        setReloadInterCallback(callback);
        YLog.d(TAG," reloadInterstitialAdvert.id:" + INTERSTITIAL_ID);
        // A reload is refused with failure code 2 while an unshown ad is still loaded, so that ad
        // is never replaced.
        if (interstitialAdvertIsLoaded(activity)) {
            callback.onReloadFailed(2, 0, "", getAdvertCode());
            return;
        }
        // Interstitial request: deeplinks allowed, a 1080x1920 image and a 450x300 view, with the
        // current activity as host.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 450;
        adConfig.viewHeight = 300;
        adConfig.setInsertActivity(activity);
        // Uses the loader from initInterstitialAd, so that call must have succeeded first.
        mmAdInterstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(final MMFullScreenInterstitialAd mmfullAd) {
                // A null ad is only logged: the callback is not answered and the loaded flag is
                // left as it was.
                if (mmfullAd != null) {
                    YLog.d(TAG, " onFullScreenInterstitialAdLoaded" + mmfullAd);
                    AdInterstitial = mmfullAd;
                    setInterLoaded(true);
                    callback.onReloadSuccess(getAdvertCode());
                } else {
                    YLog.d(TAG, " onFullScreenInterstitialAdLoaded List<MMInterstitialAd> is null");
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(final MMAdError mmAdError) {
                YLog.d(TAG, " onFullScreenInterstitialAdLoadError" + mmAdError);
                setInterLoaded(false);
                // A load error clears the flag and reports failure code 6 with the SDK's own error
                // code and message.
                callback.onReloadFailed(6, mmAdError.errorCode, mmAdError.errorMessage, getAdvertCode());
            }
        });
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
    // The ad object is kept after a show, but the show clears the flag, so this returns false
    // until the next successful load.
    return  AdInterstitial!=null && isInterLoaded();
    }

    @Override
    public void initVideoAd(Activity activity, final Yodo1AdInitializeCallback initializeCallback) {
        if (activity == null || initializeCallback == null) {
            return;
        }

        // Same flow as the interstitial: the ID is re-read on each call, and an empty one fails
        // with event code 5.
        VIDEO_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd, CHANNEL_CODE, KEY_XIAOMI_VIDEO_ID);

        if (TextUtils.isEmpty(VIDEO_ID)) {
            initializeCallback.onInitializeFailed(5, 0, "VIDEO_ID is null", getAdvertCode());
            return;
        }

        YLog.d(TAG, " VIDEO_ID: " + VIDEO_ID);


        // A loader failure marks the video as not initialized and reports event code 0.
        // reloadVideoAdvert needs this loader.
        try {
            mAdRewardVideo = new MMAdRewardVideo(activity, VIDEO_ID);
            mAdRewardVideo.onCreate();
            setVideoInitialized(true);
            initializeCallback.onInitializeSuccess(getAdvertCode());
        } catch (Exception ex) {
            YLog.i(TAG, ex);
            setVideoInitialized(false);
            initializeCallback.onInitializeFailed(0, 0, "video init failed.", getAdvertCode());
        }

    }
    @Override
    public void showVideoAdvert(Activity activity, final Yodo1AdCallback callback) {
        setVideoCallback(callback);
        // Same guard as the interstitial: a stored ad plus the loaded flag.
        if (videoAdvertIsLoaded(activity)) {
            // The listener is attached before showAd, so the shown event
            // is not missed.
            RewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    YLog.d(TAG," setInteractionListener onAdShown.id:" + VIDEO_ID);
                    callback.onEvent(4, getAdvertCode());
                }
                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    YLog.d(TAG," setInteractionListener onAdClicked.id:" + VIDEO_ID);
                    callback.onEvent(2, getAdvertCode());
                }
                @Override
                public void onAdError(final MMRewardVideoAd mmRewardVideoAd, final MMAdError mmAdError) {
                    YLog.d(TAG," setInteractionListener onAdError.id:" + VIDEO_ID + " mmAderror:"+mmAdError);
                    callback.onAdError(6, mmAdError.errorMessage, getAdvertCode());
                }
                @Override
                public void onAdVideoComplete(final MMRewardVideoAd mmRewardVideoAd) {
                    YLog.d(TAG," setInteractionListener onAdVideoComplete.id:" + VIDEO_ID);
                    callback.onEvent(5, getAdvertCode());
                }
                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    YLog.d(TAG," setInteractionListener onAdClosed.id:" + VIDEO_ID);
                    callback.onEvent(0, getAdvertCode());
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, final MMAdReward mmAdReward) {
                    YLog.d(TAG," setInteractionListener onAdReward.id:" + VIDEO_ID);
                    // Reward and skip both report event 6, so a receiver cannot tell them apart by
                    // code.
                    callback.onEvent(6, getAdvertCode());
                }
                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    YLog.d(TAG," setInteractionListener onAdVideoSkipped.id:" + VIDEO_ID);
                    callback.onEvent(6, getAdvertCode());
                }
            });
            RewardVideoAd.showAd(activity);

        } else {
            // Without a loaded ad the callback gets error code 2 and nothing is shown.
            callback.onAdError(2, "未成功预加载", getAdvertCode());
        }
        // Cleared on both paths, so every show needs a fresh reload first.
        setVideoLoaded(false);
    }
    @Override
    public void reloadVideoAdvert(Activity activity, final Yodo1ReloadCallback reloadVideoCallback) {
        setReloadVideoCallback(reloadVideoCallback);
        YLog.d(TAG, " reloadVideoAdvert.id:" + VIDEO_ID);
        // Refused with code 2 while a loaded ad is unshown.
        if (videoAdvertIsLoaded(activity)) {
            reloadVideoCallback.onReloadFailed(2, 0, "", getAdvertCode());
            return;
        }
        // Reward request: a full 1080x1920 image and view, a reward count of 5 with an empty
        // reward name, and the device id as the user id.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.rewardName = "";
        adConfig.userId = YDeviceUtils.getDeviceId(activity);
        adConfig.setRewardVideoActivity(activity);

        // Needs the loader created by initVideoAd.
        mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                YLog.d(TAG, " onRewardVideoAdLoaded" + ad);
                // The delivered ad replaces any earlier one and becomes the one the next show
                // uses.
                RewardVideoAd = ad;
                setVideoLoaded(true);
                reloadVideoCallback.onReloadSuccess(getAdvertCode());
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError adError) {
                YLog.d(TAG, " onRewardVideoAdLoadError" + adError);
                setVideoLoaded(false);
                // Same failure code 6 mapping as the interstitial load error.
                reloadVideoCallback.onReloadFailed(6, adError.errorCode, adError.errorMessage, getAdvertCode());
            }
        });

    }

    @Override
    public void showSplashAdvert(final Activity activity, final Yodo1AdCallback callback) {
        // Null arguments return silently with no callback.
        if (activity == null || callback == null) {
            return;
        }
        // The splash ID is read fresh on each call. An empty one reports error code 3 before any
        // SDK work.
        SPLASH_ID = Yodo1OnlineConfigAgent.getKeyConfigParam(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd, CHANNEL_CODE, KEY_XIAOMI_SPLASH_ID);
        if (TextUtils.isEmpty(SPLASH_ID)) {
            callback.onAdError(3, "SPLASH_ID is null", getAdvertCode());
            return;
        }

        YLog.d(TAG, "SPLASH_ID: " + SPLASH_ID);

        // The splash goes through initSdk, so it either shares an init already in flight or gets
        // answered at once when the SDK is already up.
        initSdk(activity, new Yodo1AdInitializeCallback() {
            @Override
            public void onInitializeSuccess(String s) {
                try {
                    // A new splash loader is created on each call and kept only in this local
                    // variable.
                    MMAdSplash mAdSplash = new MMAdSplash(activity, SPLASH_ID);
                    mAdSplash.onCreate();
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.supportDeeplink = true;
                    adConfig.imageHeight = 1920;
                    adConfig.imageWidth = 1080;
                    adConfig.viewWidth = 1080;
                    adConfig.viewHeight = 1920;
                    // Full-screen 1080x1920 request with deeplinks allowed, a load timeout of 3000
                    // and a white slogan.
                    adConfig.splashAdTimeOut = 3000;
                    adConfig.setSplashActivity(activity);
                    // The container is the activity's content root, so the splash is drawn over
                    // whatever that activity already shows.
                    ViewGroup splash_container = activity.findViewById(android.R.id.content);
                    adConfig.setSplashContainer(splash_container);
                    adConfig.sloganColor = Color.WHITE;
                    // load both fetches and displays the splash; its listener reports events
                    // straight to the caller's callback.
                    mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener(){
                        @Override
                        public void onError(MMAdError mmAdError) {
                            YLog.d(TAG, "SplashAd onError, mmAdError: " + mmAdError);
                            callback.onAdError(6, mmAdError.errorMessage, getAdvertCode());
                        }
                        @Override
                        public void onAdShow() {
                            YLog.d(TAG, "SplashAd onAdShow,");
                            callback.onEvent(4, getAdvertCode());

                        }
                        @Override
                        public void onAdClicked() {
                            YLog.d(TAG, "SplashAd onAdClicked,");
                            callback.onEvent(2, getAdvertCode());
                        }
                        @Override
                        public void onAdDismissed() {
                            YLog.d(TAG, "SplashAd onAdDismissed,");
                            callback.onEvent(0, getAdvertCode());
                        }
                        @Override
                        public void onAdSkip() {
                            YLog.d(TAG, "SplashAd onAdSkip");
                            // Skip and dismiss both report event 0, so the caller sees them the
                            // same way.
                            callback.onEvent(0, getAdvertCode());
                        }

                    });

                } catch (Exception ex) {
                    // Any exception while building or loading the splash reports error code 6.
                    YLog.i(TAG, ex);
                    callback.onAdError(6, " splash failed.", getAdvertCode());
                }
            }

            @Override
            public void onInitializeFailed(final int eventCode, final int errorCode, final String errorMsg, final String s) {
                // initSdk's event code is passed on as the error code. Example: a missing app id
                // gives 5 and a failed init gives 0.
                callback.onAdError(eventCode, errorMsg, getAdvertCode());
            }
        });
    }
    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
    // Same rule as the interstitial: a stored ad and a set flag, which the last show cleared.
    return RewardVideoAd != null && isVideoLoaded();
    }
    @Override
    public String getSdkVersion() {
        // getAdapterVersion and getSDKVesion both delegate here, so all three return the same
        // string.
        return "1.7.0.0";
    }

    @Override
    public String getAdapterVersion() {
        return getSdkVersion();
    }

    @Override
    public String getSDKVesion() {
        return getSdkVersion();
    }
}
