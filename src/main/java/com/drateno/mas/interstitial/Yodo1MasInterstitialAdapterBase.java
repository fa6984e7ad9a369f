/*
 * Base for one network's interstitial adapter: it keeps a status (NONE, LOADED, OPENED, ERROR),
 * turns each network event into a state change, and then forwards that event to the registered
 * Callback. Each callbackX method calls super first, then updates state, then notifies the
 * callback. Load results are reported to Yodo1MasDataAnalytics. isLoadResponsed links
 * loadInterstitialAdvert to the result handlers, so only the first load result after each load
 * call is tracked.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;

public class Yodo1MasInterstitialAdapterBase extends Yodo1MasAdAdapterBase {
    /**
     * The tag is built from the runtime class name, so a subclass logs under its own name in
     * brackets.
     */
    protected final String TAG = String.format("[%s]", getClass().getSimpleName());
    protected AdvertStatus interstitialStatus = AdvertStatus.NONE;
    protected boolean interstitialOpenAction = false;
    /**
     * Becomes true when the first load result (success or load error) arrives, and
     * loadInterstitialAdvert clears it again. It stops repeated load errors from being tracked or
     * forwarded.
     */
    protected boolean isLoadResponsed = false;
    /**
     * In this class it is only read and overwritten by getAdLoadDuration.
     */
    protected long adLoadStartTimeStamp;

    public interface Callback {
        void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase adapterBase);

        void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase adapterBase, Yodo1MasError error);

        void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase adapterBase);

        void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase adapterBase);

        void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase adapterBase);

        void onInterstitialAdvertPayRevenue(Yodo1MasInterstitialAdapterBase adapterBase);
    }

    public Callback callback;

    public Yodo1MasInterstitialAdapterBase(AdId adId) {
        this.unitId = adId;
        this.adType = Yodo1Mas.AdType.Interstitial;
    }

    /**
     * Returns the AdId's appKey, or null when the adapter was built with a null AdId; the other
     * getters below follow the same pattern.
     */
    public String getApoKey() {
        return unitId != null ? unitId.appKey : null;
    }

    public String getAppId() {
        return unitId != null ? unitId.appId : null;
    }

    public String getBusinessId() {
        return unitId != null ? unitId.businessId : null;
    }

    public AdId getAdId() {
        return unitId;
    }

    public String getAdUnitId() {
        return unitId != null ? unitId.adId : null;
    }

    public boolean isInterstitialAdLoaded() {
        return interstitialStatus == AdvertStatus.LOADED;
    }

    /**
     * Only clears the per-load flags, so the coming result is tracked afresh. interstitialStatus
     * is left unchanged.
     */
    public void loadInterstitialAdvert(Activity activity) {
        isLoadResponsed = false;
        interstitialOpenAction = false;
    }

    public void showInterstitialAdvertFromActivity(Activity activity) {

    }

    /**
     * Resetting the status to NONE makes isInterstitialAdLoaded return false after destroy.
     */
    public void destroy() {
        interstitialStatus = AdvertStatus.NONE;
        interstitialOpenAction = false;
    }

    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo info) {
        super.callbackLoad(info);
        // Marking the load as answered means a later load error for the same request is dropped at
        // the isLoadResponsed check in callbackError.
        isLoadResponsed = true;
        interstitialStatus = AdvertStatus.LOADED;
        if (callback != null) {
            callback.onInterstitialAdvertLoad(this);
        }
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.Interstitial, adSource);
    }

    @Override
    public void callbackError(Yodo1MasError error, int code, String msg, Yodo1MasAdRequestResultInfo info) {
        super.callbackError(error, code, msg, info);
        // A code of 0 is reported to analytics as an empty string rather than "0".
        String sCode = code != 0 ? String.valueOf(code) : "";
        // load error: the failed request is tracked only once per load
        if (error.getCode() == -600202) {
            interstitialStatus = AdvertStatus.ERROR;
            // Status is set to ERROR before this check, so a duplicate load error still marks the
            // ad unusable but gets no analytics event and no callback. Example: callbackLoad ran,
            // then a -600202 error arrives, so the status becomes ERROR and nothing is forwarded.
            if (isLoadResponsed) {
                return;
            }
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.Interstitial, sCode, msg);
            isLoadResponsed = true;
        } else {
            // Errors with any other code are always forwarded and never tracked here.
            interstitialStatus = AdvertStatus.ERROR;
        }
        if (callback != null) {
            callback.onInterstitialAdvertError(this, error);
        }
    }

    @Override
    public void callbackOpen() {
        super.callbackOpen();
        interstitialStatus = AdvertStatus.OPENED;
        if (callback != null) {
            callback.onInterstitialAdvertOpened(this);
        }
    }

    @Override
    public void callbackClose() {
        super.callbackClose();
        // Closing returns the status to NONE, so isInterstitialAdLoaded is false until the next
        // successful load.
        interstitialStatus = AdvertStatus.NONE;
        interstitialOpenAction = false;
        if (callback != null) {
            callback.onInterstitialAdvertClosed(this);
        }
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (callback != null) {
            callback.onInterstitialAdvertClicked(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (callback != null) {
            callback.onInterstitialAdvertPayRevenue(this);
        }
    }

    /**
     * Finds the network-level adapter registered under this unit's networkName and asks whether
     * its SDK is initialised. Returns false when no such adapter exists.
     */
    public boolean isNetworkInited() {
        String networkName = unitId != null ? unitId.networkName : null;
        Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(networkName);
        if (adapterBase != null) {
            return adapterBase.isInitSDK();
        }
        return false;
    }

    /**
     * Returns the milliseconds since the stored timestamp and restarts the clock, so consecutive
     * calls measure consecutive intervals. Example: stored 1000, now 3500, so it returns 2500 and
     * stores about 3500.
     */
    public long getAdLoadDuration() {
        long duration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = System.currentTimeMillis();
        return duration;
    }
}
