/*
 * Base class for banner ad adapters. It keeps a sorted list of placement ids and steps through
 * them one at a time, tracking the current index, the price of the request in flight and the
 * adapter's load state. The three-argument loadBannerAdvert stores a config, an event callback and
 * a load-finished callback, finds an activity, and passes it to the activity overload that
 * subclasses override. Subclasses report progress through callback(int, String),
 * callback(Yodo1MasError) and callbackDisplayError, which forward banner events to the event
 * callback. handleNetworkNotInited and handlePricyNotAbaliable mark the load FAILED and notify the
 * load-finished callback, while getBannerAdId and nextBanner keep the inherited unitId matched to
 * the selected placement.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.ad.Yodo1MasAdPriceType;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Yodo1MasBannerAdapterBase extends Yodo1MasAdAdapterBase {
    /**
     * State reported to the coordinator through advertAdapterCallback; in this class only FAILED
     * is ever assigned, by the two handle methods.
     */
    public enum AdvertAdapterState {
        NONE,
        LOADING,
        LOADED,
        FAILED
    }

    /**
     * Receives each Banner-typed event forwarded by the private callback; the default body does
     * nothing.
     */
    public static abstract class AdvertCallback {
        public void onAdvertEvent(Yodo1MasBannerAdapterBase adapter, Yodo1MasAdEvent event, Yodo1MasNetworkError error) {

        }
    }

    /**
     * Invoked by callbackAdapterState with the stored config and this adapter, so the receiver can
     * read getAdvertAdapterState.
     */
    public static abstract class AdvertAdapterCallback {
        public void onLoadFinished(Yodo1MasBannerConfig config, Yodo1MasBannerAdapterBase adapter) {

        }
    }

    protected final String TAG = String.format("[%s]", getClass().getSimpleName());

    /**
     * Sorted once in the constructor by AdId's natural order; currentBannerAdIdIndex indexes into
     * this list.
     */
    protected final List<AdId> bannerAdIds = new ArrayList<>();

    /**
     * -1 means no price has been accepted; isPriceValuable sets it and dismissBannerAdvert(true)
     * resets it.
     */
    public double curRequestPrice = -1f;

    public Yodo1MasAdapterBase relateAdapter;

    protected Yodo1MasBannerConfig bannerConfig;
    protected AdvertAdapterCallback advertAdapterCallback;
    protected AdvertCallback bannerCallback;

    protected AdvertState bannerState = AdvertState.NONE;

    protected AdvertAdapterState advertAdapterState = AdvertAdapterState.NONE;

    /**
     * Stays -1 until a placement is selected; getBannerAdId and nextBanner clamp it to 0, and
     * isLastPlacement treats -1 as not last.
     */
    private int currentBannerAdIdIndex = -1;
    /**
     * A zero delay still queues the load on the main looper instead of running it inline.
     */
    private final static long DELAYED_TIME = 0;

    public Yodo1MasBannerAdapterBase(List<AdId> adIds) {
        // A null list leaves the adapter with no placements, so getBannerAdId later returns null.
        if (adIds != null) bannerAdIds.addAll(adIds);
        Collections.sort(bannerAdIds);
        adType = Yodo1Mas.AdType.Banner;
    }

    /**
     * Drops events whose type is not Banner and any event that arrives before a callback has been
     * set.
     */
    private void callback(Yodo1MasAdEvent event, Yodo1MasNetworkError error) {
        Yodo1MasLog.d(TAG, "call method: isCanShow, event: " + event.getCode() + ", type: " + event.getType());
        if (event.getType() == Yodo1Mas.AdType.Banner && bannerCallback != null) {
            bannerCallback.onAdvertEvent(this, event, error);
        }
    }

    public View getBannerView() {
        return null;
    }

    public boolean isMax() {
        return false;
    }

    public boolean isSupportMultipleInstance() {
        return false;
    }

    public boolean isLastPlacement() {
        // With three ids, index 2 gives true; before any selection (index -1) it gives false even
        // when there is one id; the -1 check also covers an empty list where size() - 1 is -1.
        return currentBannerAdIdIndex != -1 && currentBannerAdIdIndex == bannerAdIds.size() - 1;
    }

    public void dismissBannerAdvert(boolean isReset) {
        // A reset sets the index to 0, not -1, so with a single placement isLastPlacement is true
        // right after a reset; without a reset the index and price carry over to the next load.
        if (isReset) {
            currentBannerAdIdIndex = 0;
            curRequestPrice = -1f;
            unitId = null;
        }
    }

    /**
     * Posts the ad load to the main thread.
     */
    public void loadBannerAdvertDelayed() {
        Yodo1MasLog.d(TAG, "call method: loadBannerAdvertDelayed");
        // Creates a new main-looper Handler on each call, so loadBannerAdvert() runs on the main
        // thread even when called from a background thread.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadBannerAdvert, DELAYED_TIME);
    }

    public void loadBannerAdvert() {
        Activity activity = getCurrentActivity();
        // Without an activity the load is skipped and no callback fires.
        if (activity != null) {
            loadBannerAdvert(activity);
        }
    }

    public void loadBannerAdvert(Activity activity) {
        Yodo1MasLog.d(TAG, "call method: loadBannerAdvert");
    }

    public boolean isBannerAdvertLoaded() {
        Yodo1MasLog.d(TAG, "call method: isBannerAdvertLoaded");
        return false;
    }

    public void setAdvertAdapterCallback(AdvertAdapterCallback advertAdapterCallback) {
        this.advertAdapterCallback = advertAdapterCallback;
    }

    public void loadBannerAdvert(Yodo1MasBannerConfig config, AdvertCallback callback, AdvertAdapterCallback advertAdapterCallback) {
        // The callbacks are stored before loading so events raised during the load reach them;
        // they replace any earlier ones.
        this.bannerConfig = config;
        this.bannerCallback = callback;
        this.advertAdapterCallback = advertAdapterCallback;
        loadBannerAdvert();
    }

    public void trackAdRequestFailed(int code, String errorMessage) {
        trackAdRequestFailed("" + code, errorMessage);
    }

    public void trackAdRequestFailed(String code, String errorMessage) {
        Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.Banner, code, errorMessage);
    }

    public void trackAdRequestSuccessed() {
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.Banner, adSource);
    }

    public void logAdIdInfo(AdId adId) {
        double price = getPlacementPrice(adId);
        Yodo1MasLog.d(TAG, "method: logAdIdInfo(): cur banner placement adId:" + adId.adId + " + price: " + price);
    }

    public boolean isPriceValuable(AdId adId) {
        double price = getPlacementPrice(adId);
        // The comparison is strict: with a current show price of 0.5, a 0.8 placement is accepted
        // and becomes curRequestPrice, while a 0.5 placement is rejected; a null config always
        // rejects and leaves curRequestPrice unchanged.
        boolean isValuable = bannerConfig != null && (price > bannerConfig.getCurrentShowPrice());
        if (isValuable) {
            curRequestPrice = price;
        }
        return isValuable;
    }

    private double getPlacementPrice(AdId adId) {
        // Ids whose object is not a network placement, and null ids, are priced at 0.
        if (adId != null && adId.object instanceof Yodo1MasNetworkPlacement) {
            return ((Yodo1MasNetworkPlacement) adId.object).price;
        }
        return 0;
    }

    public boolean isRtbPlacement() {
        boolean isRtb = false;
        // Only the first id after sorting is checked; a "bidding" placement counts as RTB only
        // when its price is exactly 0.
        if (bannerAdIds.size() > 0) {
            AdId adId = bannerAdIds.get(0);
            if (adId != null && adId.object instanceof Yodo1MasNetworkPlacement) {
                String priceType = ((Yodo1MasNetworkPlacement) adId.object).price_type;
                double price = ((Yodo1MasNetworkPlacement) adId.object).price;
                isRtb = (TextUtils.equals("bidding", priceType)) && (price == 0);
            }
        }
        return isRtb;
    }

    public Activity getCurrentActivity() {
        // Prefers the related network adapter's activity and falls back to the helper's.
        Activity activity = relateAdapter != null ? relateAdapter.getCurrentActivity() : null;
        return activity != null ? activity : Yodo1MasHelper.getInstance().getCurrentActivity();
    }

    public boolean isNetworkInited() {
        // getBannerAdId has side effects here: it may clamp the index and it updates unitId.
        AdId adId = getBannerAdId();
        String networkName = adId != null ? adId.networkName : null;
        Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter(networkName);
        return adapter != null && adapter.isInitSDK();
    }

    public void handleNetworkNotInited() {
        Yodo1MasLog.d(TAG, "method: handleNetworkNotInited() : cur network sdk is not inited");
        advertAdapterState = AdvertAdapterState.FAILED;
        callbackAdapterState();
    }

    public void handlePricyNotAbaliable() {
        Yodo1MasLog.d(TAG, "method: handlePricyNotAbaliable() : cur banner placement pricy is not avaliable");
        advertAdapterState = AdvertAdapterState.FAILED;
        callbackAdapterState();
    }

    public void callbackAdapterState() {
        if (advertAdapterCallback != null) {
            advertAdapterCallback.onLoadFinished(bannerConfig, this);
        }
    }

    public AdId getBannerAdId() {
        // An index of -1 or past the end is reset to 0, so this never throws; an empty list
        // returns null and sets unitId to null.
        if (currentBannerAdIdIndex >= bannerAdIds.size() || currentBannerAdIdIndex < 0) {
            currentBannerAdIdIndex = 0;
        }

        AdId adId = null;
        if (bannerAdIds.size() > currentBannerAdIdIndex) {
            adId = bannerAdIds.get(currentBannerAdIdIndex);
        }

        unitId = adId;

        return adId;
    }

    public String getAdUnitId() {
        AdId adId = getBannerAdId();
        return adId != null ? adId.adId : null;
    }

    public void nextBanner() {
        // The first call moves from -1 to 0, not 1; with three ids the index runs 0, 1, 2 and then
        // wraps back to 0.
        if (currentBannerAdIdIndex < 0) {
            currentBannerAdIdIndex = 0;
        } else {
            currentBannerAdIdIndex++;
        }

        if (currentBannerAdIdIndex >= bannerAdIds.size()) {
            currentBannerAdIdIndex = 0;
        }

        unitId = getBannerAdId();
    }

    public AdvertAdapterState getAdvertAdapterState() {
        return advertAdapterState;
    }

    private void handleLoadedTrackEvent() {
        View view = getBannerView();
        // The banner counts as shown only when its view is attached to a parent; for non-Mediation
        // price types, revenue and open are reported as soon as the load finishes.
        boolean isLoaded = view != null && view.getParent() != null;
        if (isLoaded && getPriceType() != Yodo1MasAdPriceType.Mediation) {
            callbackPayRevenue();
            callbackOpen();
        }
    }

    private void handlePayRevTrackEvent() {
        View view = getBannerView();
        boolean isLoaded = view != null && view.getParent() != null;
        // For the Mediation price type, open is reported after the pay-revenue event instead of at
        // load.
        if (isLoaded && getPriceType() == Yodo1MasAdPriceType.Mediation) {
            callbackOpen();
        }
    }

    public void callbackDisplayError(Yodo1MasError error, int responseCode, String responseMessage) {
        callbackDisplayError(error, responseCode + "", responseMessage);
    }

    public void callbackDisplayError(Yodo1MasError error, String responseCode, String responseMessage) {

        Yodo1MasNetworkError advertError = null;

        // A network error is built unless both code and message are empty, so a message with no
        // code still produces one.
        if (!(TextUtils.isEmpty(responseCode) && TextUtils.isEmpty(responseMessage))) {
            advertError = new Yodo1MasNetworkError(responseCode, responseMessage);
        }

        if (error != null) {
            // Only -600201 is also sent to callbackError; the display-error event is forwarded in
            // every case.
            if (error.getCode() == -600201) {
                callbackError(error, responseCode, responseMessage);
            }
        }
        int eventType = 1005;
        callback(new Yodo1MasAdEvent(eventType, Yodo1Mas.AdType.Banner, error), advertError);
    }

    public void callback(Yodo1MasError error) {
        if (error != null) {
            // Only -600202 also goes to callbackError; the forwarded event always has a null
            // network error because code and message are both null.
            if (-600202 == error.getCode()) {
                callbackError(error, null, null);
            }
        }
        callbackDisplayError(error, null, null);
    }

    public void callback(int eventType, String responseMessage) {
        // Codes 1003, 2002 and 1002 trigger extra base callbacks first; every code, including
        // unknown ones, is still forwarded with its message and no network error.
        switch (eventType) {
            case 1003: {
                callbackLoad();
                handleLoadedTrackEvent();
                break;
            }
            case 2002: {
                callbackPayRevenue();
                handlePayRevTrackEvent();
                break;
            }
            case 1002: {
                callbackClose();
                break;
            }
            default: {
                break;
            }
        }

        callback(new Yodo1MasAdEvent(eventType, Yodo1Mas.AdType.Banner, responseMessage), null);
    }
}
