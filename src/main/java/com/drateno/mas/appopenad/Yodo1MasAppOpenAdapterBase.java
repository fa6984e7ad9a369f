package com.drateno.mas.appopenad;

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

/**
 * Base for one network's app-open (splash) unit, like the interstitial one. Subclasses load and show the ad and report back
 * through the callbackX methods, which keep appOpenStatus current and forward each event to
 * callback.
 */
public class Yodo1MasAppOpenAdapterBase extends Yodo1MasAdAdapterBase {
    /**
     * The tag comes from the runtime class, so a subclass named X logs as "[X]" and not under this
     * base class.
     */
    protected final String TAG = String.format("[%s]", getClass().getSimpleName());
    /**
     * Only callbackLoad sets LOADED. callbackClose and destroy both put it back to NONE, and any
     * error leaves ERROR.
     */
    protected AdvertStatus appOpenStatus = AdvertStatus.NONE;
    /**
     * This class only clears the flag: on each new load, on close and on destroy.
     */
    protected boolean appOpenOpenAction = false;
    /**
     * Set on the first load success or load error, and cleared by each new load. It makes a failed
     * request count only once per load attempt.
     */
    protected boolean isLoadResponsed = false;
    /**
     * Epoch milliseconds. getAdLoadDuration measures from this value and then moves it to the time
     * of that call.
     */
    protected long adLoadStartTimeStamp;

    /**
     * Each event reaches the listener only after the callbackX method has updated appOpenStatus,
     * and only while callback is not null.
     */
    public interface Callback {
        void onAppOpenAdvertLoad(Yodo1MasAppOpenAdapterBase adapterBase);

        void onAppOpenAdvertError(Yodo1MasAppOpenAdapterBase adapterBase, Yodo1MasError error);

        void onAppOpenAdvertOpened(Yodo1MasAppOpenAdapterBase adapterBase);

        void onAppOpenAdvertClosed(Yodo1MasAppOpenAdapterBase adapterBase);

        void onAppOpenAdvertClicked(Yodo1MasAppOpenAdapterBase adapterBase);

        void onAppOpenAdvertPayRevenue(Yodo1MasAppOpenAdapterBase adapterBase);
    }

    /**
     * This may stay null. Status changes and analytics tracking still happen without it.
     */
    public Callback callback;

    /**
     * The ad type is fixed to AppOpen here, so subclasses need only the AdId, which may be
     * null. Every getter below then returns null instead of throwing.
     */
    public Yodo1MasAppOpenAdapterBase(AdId adId) {
        this.unitId = adId;
        this.adType = Yodo1Mas.AdType.AppOpen;
    }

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

    public boolean isAppOpenAdLoaded() {
        return appOpenStatus == AdvertStatus.LOADED;
    }

    /**
     * Subclasses must call this before starting a request. Otherwise a stale isLoadResponsed from
     * the last load would suppress error tracking and the error callback.
     */
    public void loadAppOpenAdvert(Activity activity) {
        isLoadResponsed = false;
        appOpenOpenAction = false;
    }

    /**
     * This does nothing in the base class. The container activity calls it with itself as the
     * activity that shows the ad.
     */
    public void showAppOpenAdvertFromActivity(Activity activity) {

    }

    /**
     * This resets the status and the open flag only. isLoadResponsed and callback keep their
     * values.
     */
    public void destroy() {
        appOpenStatus = AdvertStatus.NONE;
        appOpenOpenAction = false;
    }

    /**
     * Status becomes LOADED before the listener runs, so isAppOpenAdLoaded() is already true
     * inside onAppOpenAdvertLoad.
     */
    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo info) {
        super.callbackLoad(info);
        isLoadResponsed = true;
        appOpenStatus = AdvertStatus.LOADED;
        if (callback != null) {
            callback.onAppOpenAdvertLoad(this);
        }
        // Tracking runs after the listener returns, so a listener that throws means the success is
        // not tracked.
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.AppOpen, adSource);
    }

    /**
     * The error must not be null, since getCode() is called on it. A code of 0 is tracked as an
     * empty string, not "0".
     */
    @Override
    public void callbackError(Yodo1MasError error, int code, String msg, Yodo1MasAdRequestResultInfo info) {
        super.callbackError(error, code, msg, info);
        String sCode = code != 0 ? String.valueOf(code) : "";
        // load error: the failed request is tracked only once per load
        if (error.getCode() == -600202) {
            appOpenStatus = AdvertStatus.ERROR;
            // A second load error after a response was already handled returns early. It is
            // neither tracked nor passed to the callback, though the status still becomes ERROR.
            if (isLoadResponsed) {
                return;
            }
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.AppOpen, sCode, msg);
            isLoadResponsed = true;
        } else {
            // Any other error, such as one while showing, always reaches the callback and is never
            // tracked as a request failure.
            appOpenStatus = AdvertStatus.ERROR;
        }
        if (callback != null) {
            callback.onAppOpenAdvertError(this, error);
        }
    }

    @Override
    public void callbackOpen() {
        super.callbackOpen();
        // Once the ad is shown, isAppOpenAdLoaded() is false, so the same load cannot be shown
        // twice through that check.
        appOpenStatus = AdvertStatus.OPENED;
        if (callback != null) {
            callback.onAppOpenAdvertOpened(this);
        }
    }

    /**
     * Closing resets the unit to NONE, so it reports not loaded until a new load succeeds.
     */
    @Override
    public void callbackClose() {
        super.callbackClose();
        appOpenStatus = AdvertStatus.NONE;
        appOpenOpenAction = false;
        if (callback != null) {
            callback.onAppOpenAdvertClosed(this);
        }
    }

    /**
     * Clicks and revenue leave appOpenStatus as it is.
     */
    @Override
    public void callbackClick() {
        super.callbackClick();
        if (callback != null) {
            callback.onAppOpenAdvertClicked(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (callback != null) {
            callback.onAppOpenAdvertPayRevenue(this);
        }
    }

    /**
     * This is false when unitId or its network name has no registered adapter, or when that
     * adapter has not finished init.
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
     * This returns the time since the last call or load start and restarts the clock. For example,
     * a start at 1000 ms and a call at 4500 ms return 3500. A second call right after returns
     * about 0.
     */
    public long getAdLoadDuration() {
        // The clock is read twice, so the new start can be a millisecond or two later than the end
        // used here.
        long duration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = System.currentTimeMillis();
        return duration;
    }
}
