/*
 * Base for per-network native adapters. It holds the list of unit IDs to cycle through, the load
 * state, and the size, placement and layout inputs that the native ad view copies in before
 * loading. Network code calls the callback* methods, which update state, record analytics and
 * forward events to the registered Callback. In this class the load methods are empty and
 * getNativeAdView returns null.
 */
package com.drateno.mas.nativeads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.ad.Yodo1MasAdPriceType;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.lang.reflect.Constructor;
import java.util.List;

public class Yodo1MasNativeAdapterBase extends Yodo1MasAdAdapterBase {
    protected final String TAG = String.format("[%s]", this.getClass().getSimpleName());

    /**
     * AD 大小
     */
    public String adSize;
    /**
     * Set to LOADED by callbackLoad and back to NONE by destroyNative; isNativeAdLoaded reads it.
     */
    protected Yodo1MasAdapterBase.AdvertState nativeState;
    private Callback callback;
    public Yodo1MasNativeAdViewBuilder builder;

    public int containerWidthPx;
    public int containerHeightPx;

    /**
     * Index into unitIds; getAdId resets it to 0 when it is out of range, and getAdUniId advances
     * it.
     */
    private int currentUniIdIndex = 0;
    private final List<Yodo1MasAdapterBase.AdId> unitIds;

    public Yodo1MasNativeAdapterBase(List<Yodo1MasAdapterBase.AdId > unitIds) {
        super();
        this.unitIds = unitIds;
        this.adType = Yodo1Mas.AdType.Native;
    }

    /**
     * For price types other than Mediation, revenue and the open event are reported at load time,
     * but only if the view is already attached to a parent.
     */
    private void handleLoadedTrackEvent() {
        if (getNativeAdView() != null && getNativeAdView().getParent() != null) {
            if (getPriceType() != Yodo1MasAdPriceType.Mediation) {
                callbackPayRevenue();
                callbackOpen();
            }
        }
    }

    /**
     * For the Mediation price type, the open event is reported when revenue arrives instead, again
     * only if the view is attached.
     */
    private void handlePayRevTrackEvent() {
        if (getNativeAdView() != null && getNativeAdView().getParent() != null) {
            if (getPriceType() == Yodo1MasAdPriceType.Mediation) {
                callbackOpen();
            }
        }
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (callback != null) {
            callback.onNativeAdClicked(this, getNativeAdView());
        }
    }

    @Override
    public void callbackError(Yodo1MasError error, String stackMessage, String otherErrorMsg) {
        super.callbackError(error, stackMessage, otherErrorMsg);
        if (callback != null) {
            callback.onNativeAdLoadFail(this, error);
        }
        // Only error code -600202 leads to a fallback: the next unit ID is tried unless the
        // current one is the last, and then the request failure is tracked. The callback has
        // already been told of the failure before that retry starts.
        if (error.getCode() == -600202) {
            if (!isLastPlacement()) {
                loadNextNativeAd();
            }else {
                trackAdRequestFailed(stackMessage, otherErrorMsg);
            }
        }
    }

    @Override
    public void callbackLoad() {
        super.callbackLoad();
        // The state is set before the callback so that the view's refreshView sees this adapter as
        // loaded.
        this.nativeState = Yodo1MasAdapterBase.AdvertState.LOADED;
        if (callback != null) {
            callback.onNativeAdLoad(this, getNativeAdView());
        }
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode,sdkVersion, Yodo1Mas.AdType.Native,adSource);
        handleLoadedTrackEvent();
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        // The open event is tracked before the view's revenue listener is notified.
        handlePayRevTrackEvent();
        if (callback != null) {
            callback.onNativeAdPayRevenue(this);
        }
    }

    public void destroyNative() {
        this.nativeState = Yodo1MasAdapterBase.AdvertState.NONE;
    }

    /**
     * Builds a view by reflection through its one-argument Context constructor; returns null if
     * the class has no such constructor or construction throws.
     */
    public View generateView(Class<? extends View> clazz, Context context) {
        View nativeAdView = null;
        try {
            Constructor constructor = clazz.getDeclaredConstructor(Context.class);
            nativeAdView = (View) constructor.newInstance(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeAdView;
    }

    public Yodo1MasAdapterBase.AdId getAdId() {
        // With two unit IDs and index 2, the index resets to 0 and the first ID is returned; an
        // empty list gives null.
        if (currentUniIdIndex >= unitIds.size() || currentUniIdIndex < 0) {
            currentUniIdIndex = 0;
        }
        return unitIds.size() > currentUniIdIndex ? unitIds.get(currentUniIdIndex) : null;
    }

    /**
     * With switchPlacement the index moves round-robin; with three IDs, index 2 wraps to 0. The
     * chosen AdId is also stored in unitId before its adId string is returned.
     */
    public String getAdUniId(boolean switchPlacement) {
        if (unitIds == null || unitIds.size() == 0) {
            return null;
        }

        if (switchPlacement){
            if (currentUniIdIndex < unitIds.size() -1 ) {
                currentUniIdIndex++;
            }else {
                currentUniIdIndex = 0;
            }
        }

        unitId = unitIds.get(currentUniIdIndex);
        return unitId.adId;
    }

    /**
     * True when the index points at the final unit ID; with a single ID, index 0 is already the
     * last.
     */
    public boolean isLastPlacement() {
        if (currentUniIdIndex == -1 ) return false;
        return currentUniIdIndex == unitIds.size() - 1;
    }

    /**
     * Returns null in this class, which makes the attached-view checks in both track helpers fail.
     */
    public View getNativeAdView() {
        return null;
    }

    public boolean isNativeAdLoaded() {
        return nativeState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    /**
     * Looks up the mediation adapter by the current AdId's networkName; returns false when there
     * is no AdId or no adapter.
     */
    public boolean isNetworkInited() {
        Yodo1MasAdapterBase.AdId Id = getAdId();
        String platform = Id != null ? Id.networkName : null;
        Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(platform);
        if (adapterBase != null) {
            return adapterBase.isInitSDK();
        } else {
            return false;
        }
    }

    public void loadNativeAd(Activity context) {
    }

    public void loadNativeAd(Activity context, int layoutId) {
    }

    public void loadNativeAd(Activity context, Class<? extends View> view) {
    }

    public void loadNextNativeAd() {
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void trackAdRequestFailed(String errorMsg,String stackMessage) {
        Yodo1MasDataAnalytics.trackAdRequestFail(advertCode,sdkVersion, Yodo1Mas.AdType.Native,errorMsg,stackMessage);
    }

    /**
     * Implemented by the native ad view to receive events from each adapter.
     */
    public interface Callback {
        void onNativeAdClicked(Yodo1MasNativeAdapterBase adapterBase, View nativeAdView);

        void onNativeAdLoad(Yodo1MasNativeAdapterBase adapterBase, View nativeAdView);

        void onNativeAdLoadFail(Yodo1MasNativeAdapterBase adapterBase, Yodo1MasError error);

        void onNativeAdPayRevenue(Yodo1MasNativeAdapterBase adapterBase);
    }
}
