/*
 * Tracks the state of one rewarded ad unit and passes its events to a single listener.
 * loadRewardAdvert clears the per-load flags. The callback methods then record each outcome in
 * rewardStatus, call the matching Callback method when one is set and, for load results, send
 * analytics. isLoadResponsed is set by the first success or first error -600202 of a load, so a
 * repeat of that error is dropped. The ad id accessors all read the unitId given to the
 * constructor and return null when it is null.
 */
package com.drateno.mas.reward;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

public class Yodo1MasRewardAdapterBase extends Yodo1MasAdAdapterBase {
    /**
     * Receives every event below; when null, events still update state and analytics but are
     * passed to no one.
     */
    public Callback callback;
    /**
     * Built from the runtime class, so a subclass named X logs as "[X]".
     */
    protected final String TAG = String.format("[%s]", getClass().getSimpleName());

    /**
     * Becomes LOADED on load, ERROR on failure, OPENED on open and NONE on close or destroy; only
     * LOADED makes isRewardAdLoaded true.
     */
    protected Yodo1MasAdapterBase.AdvertStatus rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    protected boolean rewardOpenAction = false;

    protected long adLoadStartTimeStamp;
    /**
     * True once the current load has had its first answer; cleared again when a new load starts.
     */
    protected boolean isLoadResponsed = false;

    public Yodo1MasRewardAdapterBase(Yodo1MasAdapterBase.AdId unitId) {
        this.unitId = unitId;
        this.adType = Yodo1Mas.AdType.Reward;
    }

    //region init
    public boolean isNetworkInited() {
        // Finds the network adapter by unitId's network name, or by null when unitId is null; no
        // adapter found counts as not initialised.
        Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter(unitId == null ? null : unitId.networkName);
        if (adapter != null) {
            return adapter.isInitSDK();
        }
        return false;
    }
    //endregion

    //region ad id info
    public Yodo1MasAdapterBase.AdId getAdId() {
        return unitId;
    }

    public String getAppId() {
        return unitId == null ? null : unitId.appId;
    }

    public String getBusinessId() {
        return unitId == null ? null : unitId.businessId;
    }

    public String getApoKey() {
        return unitId == null ? null : unitId.appKey;
    }

    public String getAdUnitId() {
        return unitId == null ? null : unitId.adId;
    }

    /**
     * Reading the duration also restarts the clock, so a second call right after returns about 0.
     */
    public long getAdLoadDuration() {
        // If the start was 1000 ms and now is 3500 ms, this returns 2500 and the start moves to
        // about 3500.
        long duration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = System.currentTimeMillis();
        return duration;
    }
    //endregion

    //region methods
    public void destroy() {
        // Back to the unloaded state, so isRewardAdLoaded stays false until a later load succeeds.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        rewardOpenAction = false;
    }

    public void loadRewardAdvert(Activity activity) {
        // Clearing the flag lets the first -600202 error of this new load be tracked and reported
        // again.
        isLoadResponsed = false;
        rewardOpenAction = false;
    }

    public boolean isRewardAdLoaded() {
        return rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED;
    }

    public void showRewardAdvertFromActivity(Activity activity) {

    }
    //endregion

    //region callback
    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo requestResultInfo) {
        super.callbackLoad(requestResultInfo);
        // Marks this load answered, so a later -600202 error for it is neither tracked nor passed
        // to the listener.
        isLoadResponsed = true;
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (this.callback != null) {
            this.callback.onRewardAdvertLoad(this);
        }
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.Reward, adSource);
    }

    @Override
    public void callbackError(Yodo1MasError error, int errorCode, String errorMsg, Yodo1MasAdRequestResultInfo requestResultInfo) {
        super.callbackError(error, errorCode, errorMsg, requestResultInfo);
        // A zero network code is reported as an empty string; 3 becomes "3".
        String adNetworkCode = errorCode != 0 ? String.valueOf(errorCode) : "";
        adSource = "";
        // This code is tracked as a request failure at most once per load; on a repeat the status
        // still turns to ERROR but the method returns before the listener hears of it. Any other
        // code sets ERROR and goes straight to the listener.
        if (error.getCode() == -600202) {
            rewardStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            if (isLoadResponsed) {
                return;
            }
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.Reward, adNetworkCode, errorMsg);
            isLoadResponsed = true;
        } else {
            rewardStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
        }
        if (this.callback != null) {
            this.callback.onRewardAdvertError(this, error);
        }
    }

    @Override
    public void callbackOpen() {
        super.callbackOpen();
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (this.callback != null) {
            this.callback.onRewardAdvertOpened(this);
        }
    }

    @Override
    public void callbackEarned() {
        super.callbackEarned();
        // Earning a reward changes no state here; the event is only passed on.
        if (this.callback != null) {
            this.callback.onRewardAdvertEarned(this);
        }
    }

    @Override
    public void callbackClose() {
        super.callbackClose();
        // After a close the ad must load again before isRewardAdLoaded is true.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        rewardOpenAction = false;
        if (this.callback != null) {
            this.callback.onRewardAdvertClosed(this);
        }
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (this.callback != null) {
            this.callback.onRewardAdvertClicked(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (this.callback != null) {
            this.callback.onRewardAdPayRevenue(this);
        }
    }
    //endregion

    //region callback interface
    public interface Callback {
        /**
         * Each method gets the adapter that raised the event and is called after that adapter has
         * updated its status.
         */
        void onRewardAdvertLoad(Yodo1MasRewardAdapterBase ad);

        void onRewardAdvertError(Yodo1MasRewardAdapterBase ad, Yodo1MasError error);

        void onRewardAdvertOpened(Yodo1MasRewardAdapterBase ad);

        void onRewardAdvertEarned(Yodo1MasRewardAdapterBase ad);

        void onRewardAdvertClosed(Yodo1MasRewardAdapterBase ad);

        void onRewardAdvertClicked(Yodo1MasRewardAdapterBase ad);

        void onRewardAdPayRevenue(Yodo1MasRewardAdapterBase adapter);
    }
    //endregion
}
