/*
 * Loads and shows full-screen interstitial ads through the Xiaomi SDK. loadInterstitialAdvert
 * checks the ad unit id, SDK init and the LOADING status. It then builds an MMAdConfig that
 * matches the device's current orientation and starts a load on a fresh loader object.
 * adLoadListener stores the returned ad in interstitialAd and reports callbackLoad. A null ad and
 * SDK load errors both go through handleAdLoadFailed. showInterstitialAdvertFromActivity works
 * only once an ad is stored; it attaches adShowListener, which turns show, click, close and render
 * failures into base callbacks. destroy releases the stored ad.
 */
package com.drateno.mas.mediation.xiaomi;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.drateno.mas.utils.Yodo1MasSystemUtil;

public class Yodo1MasXiaomiInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    private MMFullScreenInterstitialAd interstitialAd;

    public Yodo1MasXiaomiInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // An ad counts as loaded only if one is stored and the base also reports it as loaded.
        return interstitialAd != null && super.isInterstitialAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        //get ad unit id
        String adUnitId = getAdUnitId();
        // An empty ad unit id returns silently, and no callback is fired.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // Without SDK init, the load fails at once with code -600202 and a failed tracking result
        // whose load duration is 0.
        if (!isNetworkInited()) {
            String log = "method: loadInterstitialAdvert, the xiaomi sdk has not been initialized yet ";
            Yodo1MasLog.d(TAG, log);
            String message = TAG + ":{" + log + "}";
            Yodo1MasError error = new Yodo1MasError(-600202, message);
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, 0, null, "Yodo1Mas Xiaomi network error: the xiaomi sdk has not been initialized yet");
            callbackError(error, 0, "Yodo1Mas Xiaomi network error: the xiaomi sdk has not been initialized yet", adRequestResult);
            return;
        }

        // While a load is in flight, further calls return without starting a second request.
        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        String log = "method: loadInterstitialAdvert, loading interstitial ad...";
        Yodo1MasLog.d(TAG, log);

        //start loading interstitial ad
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // This timestamp is the start point for the duration reported when the load finishes,
        // whether it succeeds or fails.
        adLoadStartTimeStamp = System.currentTimeMillis();

        MMAdConfig mMAdConfig = new MMAdConfig();
        // Deeplinks are enabled, and a fixed 1080 by 1920 size is given for both the image and the
        // view fields.
        mMAdConfig.supportDeeplink = true;
        mMAdConfig.imageWidth = 1080;
        mMAdConfig.imageHeight = 1920;
        // 全屏广告使用 viewWidth/viewHeight 字段
        mMAdConfig.viewWidth = 1080;
        mMAdConfig.viewHeight = 1920;
        // Landscape selects the horizontal layout. Any other orientation value, including portrait
        // or undefined, selects the vertical one.
        if (Yodo1MasSystemUtil.getCurOrientation(activity.getApplicationContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            mMAdConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        } else {
            mMAdConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        }
        mMAdConfig.setInsertActivity(activity);

        // The loader is a local object. Only the ad that the listener delivers is kept, in
        // interstitialAd.
        MMAdFullScreenInterstitial mMAdFullScreenInterstitial = new MMAdFullScreenInterstitial(activity, adUnitId);
        mMAdFullScreenInterstitial.onCreate();
        mMAdFullScreenInterstitial.load(mMAdConfig, adLoadListener);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        //check if the interstitial ad is loaded
        if (isInterstitialAdLoaded()) {
            String log = "method: showInterstitialAdvert, show interstitial ad...";
            Yodo1MasLog.d(TAG, log);
            // The show listener is attached right before each show, so the close and click
            // callbacks reach this adapter.
            interstitialAd.setInteractionListener(adShowListener);
            // If no ad is loaded, the call does nothing and fires no callback.
            interstitialAd.showAd(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            // The SDK ad is released before the reference is cleared, so a later
            // isInterstitialAdLoaded() returns false.
            interstitialAd.onDestroy();
            interstitialAd = null;
        }
    }

    private final MMAdFullScreenInterstitial.FullScreenInterstitialAdListener adLoadListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
        @Override
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
            Yodo1MasLog.d(TAG, "method: onFullScreenInterstitialAdLoaded");
            // A null ad is treated as no fill and reported with error code 0 and a null SDK
            // message.
            if (ad != null) {
                interstitialAd = ad;
                adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
                callbackLoad(adRequestResult);
            } else {
                String log = "method: onFullScreenInterstitialAdLoaded, failed to load ad, no ad fill.";
                Yodo1MasLog.d(TAG, log);
                handleAdLoadFailed(0, null, log);
            }
        }

        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError mMAdError) {
            // Each field is read null-safely: a null error becomes code 0 with null external code
            // and message.
            int errorCode = mMAdError != null ? mMAdError.errorCode : 0;
            String externalErrorCode = mMAdError != null ? mMAdError.externalErrorCode : null;
            String errorMessage_ = mMAdError != null ? mMAdError.errorMessage : null;
            String errorMessage = "method: onFullScreenInterstitialAdLoadError, " + "interstitial errorCode: " + errorCode + " externalErrorCode: " + externalErrorCode + " errorMessage: " + errorMessage_;
            Yodo1MasLog.d(TAG, errorMessage);
            handleAdLoadFailed(errorCode, errorMessage_, errorMessage);
        }
    };

    /**
     * Builds a -600202 error that wraps the full log text. The failed tracking result stores the
     * code as a string, so code 0 becomes "0". The callback gets the SDK's raw message, which may
     * be null.
     */
    private void handleAdLoadFailed(int errorCode, String errorMessage_, String errorMessage) {
        Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + errorMessage + "}");
        // The duration runs from adLoadStartTimeStamp, which was set when the load began.
        adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, getAdLoadDuration(), errorCode + "", errorMessage_);
        callbackError(error, errorCode, errorMessage_, adRequestResult);
    }

    private final MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener adShowListener = new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
        @Override
        public void onAdShown(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
            Yodo1MasLog.d(TAG, "method: onAdShown");
            callbackOpen();
        }

        @Override
        public void onAdClicked(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
            Yodo1MasLog.d(TAG, "method: onAdClicked");
            callbackClick();
        }

        // Video completion is only logged. The close callback comes from onAdClosed.
        @Override
        public void onAdVideoComplete(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
            Yodo1MasLog.d(TAG, "method: onAdVideoComplete");
        }

        @Override
        public void onAdClosed(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
            Yodo1MasLog.d(TAG, "method: onAdClosed");
            callbackClose();
        }

        @Override
        public void onAdVideoSkipped(MMFullScreenInterstitialAd mMFullScreenInterstitialAd) {
            // A skipped video is only logged and does not close the ad by itself.
            Yodo1MasLog.d(TAG, "method: onAdVideoSkipped");
        }

        @Override
        public void onAdRenderFail(MMFullScreenInterstitialAd mMFullScreenInterstitialAd, int errorCode, String errorMessage) {
            // The message includes the ad's id from the SDK object, along with the render error
            // code and text.
            String errorMsg_h = "method: onAdError, "
                    + "reward, AdUnitId: " + mMFullScreenInterstitialAd.getAdId()
                    + ", errorCode: " + errorCode + " errorMessage: " + errorMessage;
            Yodo1MasLog.d(TAG, errorMsg_h);

            String message = TAG + ":{" + errorMsg_h + "}";
            // Render failures use code -600201, unlike load failures, which use -600202. No
            // tracking result is attached.
            Yodo1MasError error = new Yodo1MasError(-600201, message);
            callbackError(error, errorCode, errorMessage, null);
        }
    };

}
