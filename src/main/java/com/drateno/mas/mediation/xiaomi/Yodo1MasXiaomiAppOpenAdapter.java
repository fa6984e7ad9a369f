/*
 * Serves app open ads through the SDK's splash ad. loadAppOpenAdvert checks the ad unit id and SDK
 * init, marks the status LOADING and reports a successful load right away, without requesting
 * anything from the SDK. The splash itself is created and requested only in
 * showAppOpenAdvertFromActivity, which renders it into the activity's content view. The shared
 * appOpenListener then maps SDK events onto the base callbacks: a shown ad maps to open, a click
 * to click, and both dismiss and skip map to close.
 */
package com.drateno.mas.mediation.xiaomi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasXiaomiAppOpenAdapter extends Yodo1MasAppOpenAdapterBase {

    private MMAdSplash appOpenAd;

    public Yodo1MasXiaomiAppOpenAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isAppOpenAdLoaded() {
        return super.isAppOpenAdLoaded();
    }

    @Override
    public void loadAppOpenAdvert(Activity activity) {
        super.loadAppOpenAdvert(activity);

        //get ad unit id
        String adUnitId = getAdUnitId();
        // An empty ad unit id returns silently, and no callback is fired.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // Without SDK init, the error is reported with code -600202 and a failed tracking result
        // whose load duration is 0.
        if (!isNetworkInited()) {
            String log = "method: loadAppOpenAdvert, the xiaomi sdk has not been initialized yet ";
            Yodo1MasLog.d(TAG, log);
            String message = TAG + ":{" + log + "}";
            Yodo1MasError error = new Yodo1MasError(-600202, message);
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, getAdUnitId(), false, 0, null, "Yodo1Mas xiaomi network error: the xiaomi sdk has not been initialized yet");
            callbackError(error, 0, "Yodo1Mas xiaomi network error: the xiaomi sdk has not been initialized yet", adRequestResult);
            return;
        }

        // While the status is LOADING, repeated calls return without firing any callback.
        if (appOpenStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        String log = "method: loadAppOpenAdvert";
        Yodo1MasLog.d(TAG, log);

        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // The start time is recorded just before the tracking result is built with
        // getAdLoadDuration().
        adLoadStartTimeStamp = System.currentTimeMillis();

        // The success result has null error code and message fields and is handed to callbackLoad.
        adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, adUnitId, true, getAdLoadDuration(), null, null);
        callbackLoad(adRequestResult);

        String log_ = "method: onAdLoaded, appOpenAd, AdUnitId: " + adUnitId;
        Yodo1MasLog.d(TAG, log_);
    }

    @Override
    public void showAppOpenAdvertFromActivity(Activity activity) {
        super.showAppOpenAdvertFromActivity(activity);

        // android.R.id.content is the activity's root content view, and the splash is drawn inside
        // it.
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);

        final MMAdConfig mMAdConfig = new MMAdConfig();
        mMAdConfig.supportDeeplink = true;
        // A fixed 1080 by 1920 image size is requested, whatever the device's screen size.
        mMAdConfig.imageHeight = 1920;
        mMAdConfig.imageWidth = 1080;
        mMAdConfig.setSplashActivity(activity);
        mMAdConfig.setSplashContainer(container);

        // Each show builds a new splash object and replaces any earlier reference. onCreate must
        // run before load.
        this.appOpenAd = new MMAdSplash(activity, getAdUnitId());
        this.appOpenAd.onCreate();
        // The splash is loaded and displayed at this point, and all of its results come back
        // through appOpenListener.
        appOpenAd.load(mMAdConfig, appOpenListener);
    }


    @Override
    public void destroy() {
        super.destroy();

        if (appOpenAd != null) {
            this.appOpenAd = null;
        }
    }

    /**
     * One listener instance is shared by every splash this adapter creates.
     */
    private final MMAdSplash.SplashAdInteractionListener appOpenListener = new MMAdSplash.SplashAdInteractionListener() {
        @Override
        public void onError(MMAdError mMAdError) {
            String message = "method:onSplashLoadFailed, "
                    + "errorCode: " + mMAdError.errorCode
                    + " externalErrorCode: " + mMAdError.externalErrorCode
                    + " errorMessage: " + mMAdError.errorMessage;
            Yodo1MasLog.d(TAG, message);

            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // The SDK's own code and message are forwarded under code -600201, with no tracking
            // result.
            callbackError(error, mMAdError.errorCode, mMAdError.errorMessage, null);
        }

        @Override
        public void onAdShow() {
            String message = "method:onAdShow:";
            Yodo1MasLog.d(TAG, message);
            callbackOpen();
        }

        @Override
        public void onAdClicked() {
            String message = "method:onAdClicked:";
            Yodo1MasLog.d(TAG, message);
            callbackClick();
        }

        @Override
        public void onAdDismissed() {
            String message = "method:onAdDismissed:";
            Yodo1MasLog.d(TAG, message);
            callbackClose();
        }

        @Override
        public void onAdSkip() {
            String message = "method:onAdSkip:";
            Yodo1MasLog.d(TAG, message);
            // A skip is reported as a close, just like a dismiss.
            callbackClose();
        }
    };
}
