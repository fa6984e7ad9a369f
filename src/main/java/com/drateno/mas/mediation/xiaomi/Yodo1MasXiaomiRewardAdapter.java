package com.drateno.mas.mediation.xiaomi;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

/**
 * Rewarded video adapter, in the pattern of the interstitial one. The load stores the ad returned
 * by the SDK, and show attaches the interaction listener and displays it; the reward is earned on
 * onAdReward.
 */
public class Yodo1MasXiaomiRewardAdapter extends Yodo1MasRewardAdapterBase {

    /**
     * Set only by a load callback with a non-null ad. destroy clears it, and close does not.
     */
    private MMRewardVideoAd rewardVideoAd;

    public Yodo1MasXiaomiRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Loaded means both that the SDK handed back an ad object and that the base status agrees.
        return rewardVideoAd != null && super.isRewardAdLoaded();
    }

    @Override
    public void loadRewardAdvert(Activity activity) {
        // The base load runs first, even when the unit id is empty or the SDK is not ready.
        super.loadRewardAdvert(activity);

        //get ad unit id
        String adUnitId = getAdUnitId();
        // An empty ad unit id ends the call silently, with no error callback.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // Before the network is started, the request fails at once with a zero duration and is
        // tracked as a failed request.
        if (!isNetworkInited()) {
            String log = "method: loadRewardAdvert, the xiaomi sdk has not been initialized yet ";
            Yodo1MasLog.d(TAG, log);
            String message = TAG + ":{" + log + "}";
            // Load failures use code -600202, and show failures use -600201.
            Yodo1MasError error = new Yodo1MasError(-600202, message);
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), false, 0, null, "Yodo1Mas Xiaomi network error: the xiaomi sdk has not been initialized yet");
            callbackError(error, 0, "Yodo1Mas Xiaomi network error: the xiaomi sdk has not been initialized yet", adRequestResult);
            return;
        }

        // A load already in progress is not started again.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        String log = "method: loadRewardAdvert, loading reward ad...";
        Yodo1MasLog.d(TAG, log);

        //start loading reward ad
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Marks the start of the load; the duration reported on success or failure is measured
        // from here.
        adLoadStartTimeStamp = System.currentTimeMillis();

        MMAdConfig mMAdConfig = new MMAdConfig();
        mMAdConfig.supportDeeplink = true;
        // Image and view sizes are both 1080 by 1920, a portrait frame.
        mMAdConfig.imageWidth = 1080;
        mMAdConfig.imageHeight = 1920;
        // 全屏广告使用 viewWidth/viewHeight 字段
        mMAdConfig.viewWidth = 1080;
        mMAdConfig.viewHeight = 1920;
        mMAdConfig.setRewardVideoActivity(activity);

        // The loader object is local. Only the ad it delivers is kept, in rewardVideoAd.
        MMAdRewardVideo mMAdRewardVideo = new MMAdRewardVideo(activity, adUnitId);
        mMAdRewardVideo.onCreate();
        mMAdRewardVideo.load(mMAdConfig, adLoadListener);
    }

    @Override
    public void showRewardAdvertFromActivity(Activity activity) {
        // The base show runs even when no ad is loaded.
        super.showRewardAdvertFromActivity(activity);

        //check if the reward ad is loaded
        if (isRewardAdLoaded()) {
            String log = "method: showRewardAdvert, show reward ad...";
            Yodo1MasLog.d(TAG, log);
            // The listener is attached just before display, so show events only flow for an ad
            // that was actually shown.
            rewardVideoAd.setInteractionListener(adShowListener);
            rewardVideoAd.showAd(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardVideoAd != null) {
            // Only the reference is dropped, so isRewardAdLoaded returns false afterwards.
            rewardVideoAd = null;
        }
    }

    /**
     * Both listeners are single fields, so every load and show of this adapter reuses the same
     * instance.
     */
    private final MMAdRewardVideo.RewardVideoAdListener adLoadListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
            Yodo1MasLog.d(TAG, "method: onRewardVideoAdLoaded");
            // A null ad in the success callback is handled as a failed load with error code 0.
            if (ad != null) {
                rewardVideoAd = ad;
                // A successful request is tracked with its load duration and with no error code or
                // message.
                adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
                callbackLoad(adRequestResult);
            } else {
                String log = "method: onRewardVideoAdLoaded, failed to load ad, no ad fill.";
                Yodo1MasLog.d(TAG, log);
                handleAdLoadFailed(0, null, log);
            }
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError mMAdError) {
            // The error object may be null. Then the code is 0 and the code text and message are
            // null.
            int errorCode = mMAdError != null ? mMAdError.errorCode : 0;
            // externalErrorCode only goes into the log text and is not passed on.
            String externalErrorCode = mMAdError != null ? mMAdError.externalErrorCode : null;
            String errorMessage_ = mMAdError != null ? mMAdError.errorMessage : null;
            // With a null error the text reads "reward errorCode: 0 externalErrorCode: null
            // errorMessage: null".
            String errorMessage = "method: onRewardVideoAdLoadError, " + "reward errorCode: " + errorCode + " externalErrorCode: " + externalErrorCode + " errorMessage: " + errorMessage_;
            Yodo1MasLog.d(TAG, errorMessage);
            handleAdLoadFailed(errorCode, errorMessage_, errorMessage);
        }
    };

    /**
     * Turns a load failure into an error callback and a tracked failed request. The code is
     * tracked as text, for example 0 becomes "0". The short SDK message goes to the callback, and
     * the full text goes into the error.
     */
    private void handleAdLoadFailed(int errorCode, String errorMessage_, String errorMessage) {
        Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + errorMessage + "}");
        adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward, advertCode, getAdUnitId(), false, getAdLoadDuration(), errorCode + "", errorMessage_);
        callbackError(error, errorCode, errorMessage_, adRequestResult);
    }

    private final MMRewardVideoAd.RewardVideoAdInteractionListener adShowListener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
        @Override
        public void onAdShown(MMRewardVideoAd mMRewardVideoAd) {
            Yodo1MasLog.d(TAG, "method: onAdShown");
            callbackOpen();
        }

        @Override
        public void onAdClicked(MMRewardVideoAd mMRewardVideoAd) {
            Yodo1MasLog.d(TAG, "method: onAdClicked");
            callbackClick();
        }

        @Override
        public void onAdError(MMRewardVideoAd mMRewardVideoAd, MMAdError mMAdError) {
            int errorCode = mMAdError != null ? mMAdError.errorCode : 0;
            String errorMessage = mMAdError != null ? mMAdError.errorMessage : null;
            String errorMsg_h = "method: onAdError, reward, AdUnitId: " + getAdUnitId()
                    + ", errorCode: " + errorCode + " errorMessage: " + errorMessage;
            Yodo1MasLog.d(TAG, errorMsg_h);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + errorMsg_h + "}");
            // A show error passes no request result, unlike the load failures.
            callbackError(error, errorCode, errorMessage, null);
        }

        @Override
        public void onAdVideoComplete(MMRewardVideoAd mMRewardVideoAd) {
            // Only logged. The video completing does not call callbackEarned.
            Yodo1MasLog.d(TAG, "method: onAdVideoComplete");
        }

        @Override
        public void onAdClosed(MMRewardVideoAd mMRewardVideoAd) {
            Yodo1MasLog.d(TAG, "method: onAdClosed");
            // rewardVideoAd is kept after close. Only destroy or the next successful load replaces
            // it.
            callbackClose();
        }

        @Override
        public void onAdReward(MMRewardVideoAd mMRewardVideoAd, MMAdReward mMAdReward) {
            Yodo1MasLog.d(TAG, "method: onAdReward");
            callbackEarned();
        }

        @Override
        public void onAdVideoSkipped(MMRewardVideoAd mMRewardVideoAd) {
            // Only logged. A skip sends no close callback; that comes from onAdClosed.
            Yodo1MasLog.d(TAG, "method: onAdVideoSkipped");
        }
    };

}
