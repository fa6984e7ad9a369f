/*
 * Runs one rewarded interstitial over a sorted list of ad ids and moves to the next id when a load
 * fails. The constructor copies and sorts the ids, and getAdId walks them with a wrapping index,
 * writing the chosen id into unitId. loadRewardedInterstitialAdvert saves the Activity. On error
 * -600202, callbackError uses it to try the next id through loadNextRewardedInterstitial until the
 * last id has failed, and only then tells the listener. The other callbacks update
 * rewardedInterstitialStatus and forward to Callback. compareTo orders adapters by their lowest
 * id.
 */
package com.drateno.mas.rewardedinterstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Yodo1MasRewardedInterstitialAdapterBase extends Yodo1MasAdAdapterBase implements Comparable<Yodo1MasRewardedInterstitialAdapterBase> {
    public Callback callback;
    protected final String TAG = String.format("[%s]", getClass().getSimpleName());

    /**
     * Sorted by AdId's natural order; index 0 is tried first and also decides compareTo.
     */
    private final List<Yodo1MasAdapterBase.AdId> unitIds = new ArrayList<>();
    /**
     * Saved at load time so that retries started from callbackError use the same Activity; cleared
     * by destroy.
     */
    private Activity activity;
    protected Yodo1MasAdapterBase.AdvertStatus rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;

    /**
     * Position in unitIds; it stays 0 when the list has zero or one id.
     */
    private int currentUnitIdIndex = 0;

    public Yodo1MasRewardedInterstitialAdapterBase(List<Yodo1MasAdapterBase.AdId> ids) {
        // A null or empty list leaves unitIds empty, and getAdId then returns null.
        if (ids != null && !ids.isEmpty()) {
            this.unitIds.addAll(ids);
        }
        if (!this.unitIds.isEmpty()) {
            Collections.sort(this.unitIds);
        }
        this.adType = Yodo1Mas.AdType.RewardedInterstitial;
    }

    public void destroy() {
        rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        // The next load starts again from the first, lowest id.
        currentUnitIdIndex = 0;
        activity = null;
    }

    //region ad id info
    public Yodo1MasAdapterBase.AdId getAdId(boolean isNext) {
        // With three ids the index goes 0, 1, 2, 0; when isNext is false the current id is only
        // read again.
        if (isNext) {
            if (currentUnitIdIndex < unitIds.size() - 1) {
                currentUnitIdIndex++;
            } else {
                currentUnitIdIndex = 0;
            }
        }
        if (!unitIds.isEmpty() && currentUnitIdIndex < unitIds.size()) {
            // Writing unitId makes the chosen id the one the base class uses.
            unitId = unitIds.get(currentUnitIdIndex);
        } else {
            unitId = null;
        }
        return unitId;
    }

    public String getAdUnitId(boolean isNext) {
        Yodo1MasAdapterBase.AdId adId = getAdId(isNext);
        return adId != null ? adId.adId : null;
    }
    //endregion

    //region methods
    public void loadRewardedInterstitialAdvert(Activity activity) {
        this.activity = activity;
    }

    public void loadNextRewardedInterstitial(Activity activity) {
        // The first read keeps the index and the second moves it on, so the order matters. With
        // ids A and B at index 0, A and B differ and a load starts. With a single id the two reads
        // match and nothing is loaded.
        String adUnitId = getAdUnitId(false);
        String nextAdUnitId = getAdUnitId(true);
        if (TextUtils.isEmpty(nextAdUnitId) || !nextAdUnitId.equals(adUnitId)) {
            loadRewardedInterstitialAdvert(activity);
        }
    }

    public boolean isRewardedInterstitialAdLoaded() {
        return rewardedInterstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED;
    }

    public void showRewardedInterstitialAdvertFromActivity(Activity activity) {

    }
    //endregion

    //region callback
    @Override
    public void callbackLoad() {
        // The status becomes LOADED before the listener and analytics are told.
        super.callbackLoad();
        rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertLoad(this);
        }
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.RewardedInterstitial, adSource);
    }

    @Override
    public void callbackError(Yodo1MasError error, int errorCode, String errorMsg) {
        super.callbackError(error, errorCode, errorMsg);
        // Zero becomes an empty string, and any other code becomes its decimal text.
        String adNetworkCode = errorCode != 0 ? String.valueOf(errorCode) : "";
        if (error.getCode() == -600202) {
            // Retries while the current id is not the last. With ids A, B and C, a failure on A
            // sets NONE and loads B, while a failure on C sets ERROR and tells the listener. Each
            // of these failures is tracked, and an empty list goes straight to ERROR.
            if (!unitIds.isEmpty() && currentUnitIdIndex != unitIds.size() - 1) {
                rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
                loadNextRewardedInterstitial(activity);
            } else {
                rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
                if (this.callback != null) {
                    this.callback.onRewardedInterstitialAdvertError(this, error);
                }
            }
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.RewardedInterstitial, adNetworkCode, errorMsg);
        } else {
            // Other error codes skip the fallback and analytics and only set ERROR and notify.
            rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            if (this.callback != null) {
                this.callback.onRewardedInterstitialAdvertError(this, error);
            }
        }
    }

    @Override
    public void callbackOpen() {
        super.callbackOpen();
        rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertOpened(this);
        }
    }

    @Override
    public void callbackEarned() {
        super.callbackEarned();
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertEarned(this);
        }
    }

    @Override
    public void callbackClose() {
        super.callbackClose();
        // Closing returns to NONE, so isRewardedInterstitialAdLoaded is false until the next load
        // succeeds.
        rewardedInterstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertClosed(this);
        }
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdvertClicked(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (this.callback != null) {
            this.callback.onRewardedInterstitialAdPayRevenue(this);
        }
    }
    //endregion

    //region callback interface
    public interface Callback {
        void onRewardedInterstitialAdvertLoad(Yodo1MasRewardedInterstitialAdapterBase ad);

        void onRewardedInterstitialAdvertError(Yodo1MasRewardedInterstitialAdapterBase ad, Yodo1MasError error);

        void onRewardedInterstitialAdvertOpened(Yodo1MasRewardedInterstitialAdapterBase ad);

        void onRewardedInterstitialAdvertEarned(Yodo1MasRewardedInterstitialAdapterBase ad);

        void onRewardedInterstitialAdvertClosed(Yodo1MasRewardedInterstitialAdapterBase ad);

        void onRewardedInterstitialAdvertClicked(Yodo1MasRewardedInterstitialAdapterBase ad);

        void onRewardedInterstitialAdPayRevenue(Yodo1MasRewardedInterstitialAdapterBase adapter);
    }
    //endregion

    @Override
    public int compareTo(Yodo1MasRewardedInterstitialAdapterBase adapterBase) {
        // A null or id-less other adapter gives -1, so this one sorts first. If only this adapter
        // has no ids, it sorts last. Otherwise the lowest id of each adapter decides the order.
        if (adapterBase == null || adapterBase.unitIds.isEmpty()) {
            return -1;
        } else if (unitIds.isEmpty()) {
            return 1;
        } else {
            return unitIds.get(0).compareTo(adapterBase.unitIds.get(0));
        }
    }
}
