/*
 * Runs one interstitial ad request at a time across mediation adapters, picks the best-priced
 * loaded ad, and shows it subject to daily capping and pacing. loadAd tags every usable adapter
 * with a fresh session id and splits them into bidders and a waterfall. It starts all bidders at
 * once, starts the waterfall one adapter at a time, and arms a 60-second timeout. Adapter events
 * arrive through one shared callback, which counts bidder replies and advances the waterfall. When
 * both sides are done, or the timer fires, getWinAdapterLogic fixes winAdapter and the listener
 * hears of it. Load failures are reported after a delay that backs off, and reset reopens the
 * object for the next loadAd.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasSPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Yodo1MasInterstitialAd extends Yodo1MasAdBase {

    /**
     * Shared-preference keys for the number of interstitials opened on the stored day and the
     * wall-clock millis of the last open; updatePlayedInfo writes them and
     * isSuitForCappingAndPacing reads them.
     */
    private static final String KEY_INTER_PLAYED_NUMBER = "DRATENO_INTER_PLAYED_NUMBER";
    private static final String KEY_INTER_LASTPLAYED_TIMESTAMP = "DRATENO_INTER_LASTPLAYED_TIMESTAMP";

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Activity from the latest loadAd or showAd, reused for deferred loads, auto-show and posting
     * listener calls to the UI thread.
     */
    private Activity activity;
    private String adPlacement;
    /**
     * True while a loadAd is waiting for SDK initialization; the broadcast receiver consumes it.
     */
    private boolean autoLoad;
    /**
     * Set by loadAndShowAd and consumed once when a winner is chosen.
     */
    private boolean autoShow;
    /**
     * True from the start of a request until reset; a second loadAd in between is refused.
     */
    private boolean hasLoad;
    /**
     * Once the ad has been shown, late load callbacks are ignored.
     */
    private boolean hasShow;
    /**
     * Set when consecutive auto-delayed failures reach the limit; nothing in this class sets it
     * back to false, so every later loadAd fails.
     */
    private boolean isAdServingLimited;
    /**
     * A side with no adapters starts as done; winner selection waits until both flags are true.
     */
    private boolean isWaterfallAdRequestDone;
    private boolean isBidderAdRequestDone;
    /**
     * Set by the timeout; load callbacks and further waterfall steps are ignored after it.
     */
    private boolean isRequstTimeout;
    private int retryAttempt;

    /**
     * Highest positive price reported by a loaded bidder this round; waterfall adapters priced at
     * or below it are not tried.
     */
    private double bidderPrice;
    /**
     * Copied from the ad times settings on each loadAd; a zero value disables that check, and
     * pacing is in seconds.
     */
    private double cappingDayLimit;
    private double pacingFrequency;

    private Timer timer;
    /**
     * Main-thread handler for delayed failure reports and for the auto-show that follows a
     * timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Yodo1MasInterstitialAdapterBase winAdapter;
    private TimeoutCheckTimerImpl timeoutCheckTimerTask;
    private Yodo1MasInterstitialAdListener listener;
    private Yodo1MasInterstitialAdRevenueListener revenueListener;

    /**
     * Both lists are cleared and rebuilt by every loadAd that reaches adapter selection.
     */
    private final List<Yodo1MasInterstitialAdapterBase> waterfallAdapters = new ArrayList<>();
    private final List<Yodo1MasInterstitialAdapterBase> bidderAdapters = new ArrayList<>();

    /**
     * When true, an all-failed round goes through the backoff path with a limit of 20; when false,
     * it is reported at once.
     */
    public boolean autoDelayIfLoadFail = true;

    /**
     * Registered by loadAd before the SDK is initialized; the first broadcast retries loadAd, then
     * clears autoLoad and unregisters itself so later broadcasts do nothing.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (autoLoad) {
                loadAd(activity);
                autoLoad = false;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    };

    /**
     * Used only by HelperHolder to build the shared instance.
     */
    private Yodo1MasInterstitialAd() {

    }

    /**
     * Index into waterfallAdapters of the adapter currently loading.
     */
    private int curWaterfallIndex = 0;
    /**
     * Bidder replies (loads and load errors) counted this round, compared with
     * bidderAdapters.size().
     */
    private volatile int bidderResponsedNum = 0;
    /**
     * One callback object is attached to every adapter of the round, so all their events converge
     * here.
     */
    private final Yodo1MasInterstitialAdapterBase.Callback callback = new Yodo1MasInterstitialAdapterBase.Callback() {
        @Override
        public void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase adapter) {
            if (hasShow) {
                return;
            }

            // Adapters from an earlier loadAd still carry the old session id; their results are
            // dropped so they cannot complete this round.
            if (adSessionId != null && !TextUtils.equals(adSessionId, adapter.adSessionId)) {
                return;
            }

            if (isRequstTimeout) {
                return;
            }

            // The count is updated under a lock on this callback object; for example, with three
            // bidders the third reply marks the bidder side done.
            if (adapter.isBidder()) {
                synchronized (this) {
                    bidderResponsedNum += 1;
                    if (bidderResponsedNum == bidderAdapters.size()) {
                        isBidderAdRequestDone = true;
                    }

                    updateBidderPrice(adapter.getPrice());
                }
            } else {
                // The first waterfall load ends the waterfall side, so later waterfall entries are
                // never loaded.
                isWaterfallAdRequestDone = true;
            }

            checkAdRequestProcess(adapter.adRequestResult);
        }

        @Override
        public void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasError error) {
            // A load error passes the same session and timeout filters as a load before it is
            // counted.
            if (error.getCode() == -600202) {
                if (adSessionId != null && !TextUtils.equals(adSessionId, adapter.adSessionId)) {
                    return;
                }

                if (isRequstTimeout) {
                    return;
                }

                if (adapter.isBidder()) {
                    synchronized (this) {
                        bidderResponsedNum += 1;
                        if (bidderResponsedNum == bidderAdapters.size()) {
                            isBidderAdRequestDone = true;
                        }
                    }
                } else {
                    // Moves to the next waterfall entry; with three adapters, an error at index 2
                    // makes the index 3, which ends the waterfall.
                    curWaterfallIndex += 1;
                    if (curWaterfallIndex <= waterfallAdapters.size() - 1) {
                        nextworkAdpterLoadAd(curWaterfallIndex);
                    } else {
                        isWaterfallAdRequestDone = true;
                    }
                }

                // Runs on every counted error, so the round can finish even when every adapter
                // fails.
                checkAdRequestProcess(adapter.adRequestResult);

            } else if (error.getCode() == -600201) {
                // A -600201 error is reported as a failure to open, and reset makes a new loadAd
                // acceptable.
                reset();
                if (listener != null) {
                    listener.onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd.this, error);
                }
            }
            // A load failure (-600202) leaves the full-screen flag as it is; other errors clear it.
            if (error.getCode() != -600202) {
                Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
            }
        }

        @Override
        public void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase adapter) {
            if (listener != null) {
                listener.onInterstitialAdOpened(Yodo1MasInterstitialAd.this);
            }
            // Marks a full-screen ad as visible and records the open for capping and pacing.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
            updatePlayedInfo();
        }

        // Clicks are not forwarded to the listener.
        @Override
        public void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase adapter) {
        }

        @Override
        public void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase adapter) {
            // Clearing state on close empties winAdapter, so isLoaded turns false and the next
            // loadAd is accepted.
            reset();
            if (listener != null) {
                listener.onInterstitialAdClosed(Yodo1MasInterstitialAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onInterstitialAdvertPayRevenue(Yodo1MasInterstitialAdapterBase adapter) {
            if (revenueListener != null) {
                revenueListener.onInterstitialAdPayRevenue(Yodo1MasInterstitialAd.this, adapter.adValue());
            }
        }
    };

    /**
     * The holder class creates the instance the first time this is called.
     */
    public static Yodo1MasInterstitialAd getInstance() {
        return Yodo1MasInterstitialAd.HelperHolder.helper;
    }

    /**
     * Resets flags, cancels the timeout and destroys every adapter of the last round; the lists
     * keep their entries until the next loadAd clears them.
     */
    public void destroy() {
        reset();
        stopTimeroutCheckTimer();
        if (!waterfallAdapters.isEmpty()) {
            for (Yodo1MasInterstitialAdapterBase adapter : waterfallAdapters) {
                adapter.destroy();
            }
        }

        if (!bidderAdapters.isEmpty()) {
            for (Yodo1MasInterstitialAdapterBase adapter : bidderAdapters) {
                adapter.destroy();
            }
        }
    }

    public void loadAd(Activity activity) {
        // Returns without any listener callback when called off the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }

        // This failure uses the fixed 30-second delay, because autoDelay is false.
        if (isAdServingLimited) {
            Yodo1MasLog.e(TAG, "loadAd: The ad serving is limited due to more than 20 consecutive failed requests during this session. Please relaunch the application to initiate the ad request again.");
            delayHandleAdFailedToLoadEvent(false, -1, new Yodo1MasError(-600206, "The ad serving is limited due to more than 20 consecutive failed requests during this session. Please relaunch the application to initiate the ad request again."));
            return;
        }

        if (hasLoad) {
            Yodo1MasLog.e(TAG, "You have called the loadAd method, no need to call it again");
            return;
        }
        this.activity = activity;

        // The SDK is not initialized yet, so the request is parked until the initialization
        // broadcast arrives.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("action_sdk_initialized");
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, mIntentFilter);
            autoLoad = true;
            return;
        }
        autoLoad = false;

        List<Yodo1MasAdapterBase> adapters = Yodo1MasHelper.getInstance().getAdaptersForInterstitial();
        if (adapters == null || adapters.isEmpty()) {
            delayHandleAdFailedToLoadEvent(false, -1, new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        }

        // If no setting is returned, the capping and pacing values from an earlier call stay in
        // force.
        Yodo1MasAdTimesSetting timesSetting = Yodo1MasHelper.getInstance().getAdTimesSetting(Yodo1Mas.AdType.Interstitial);
        if (timesSetting != null) {
            cappingDayLimit = timesSetting.capping_day_limit;
            pacingFrequency = timesSetting.pacing_frequency;
        }

        if (!isSuitForCappingAndPacing(cappingDayLimit, pacingFrequency)) {
            delayHandleAdFailedToLoadEvent(false, -1, new Yodo1MasError(-600205, TAG + ":{Ad requests are blocked by MAS capping/pacing feature}"));
            return;
        }

        // Ad ids from all networks are merged and sorted by AdId's natural ordering, which sets
        // the waterfall order.
        ArrayList<Yodo1MasAdapterBase.AdId> adIds = new ArrayList<>();
        for (Yodo1MasAdapterBase adapter : adapters) {
            adIds.addAll(adapter.interstitialAdIds);
        }

        Collections.sort(adIds);

        // A fresh session id stamped on each adapter lets the callback tell this round from older
        // ones.
        adSessionId = UUID.randomUUID().toString();
        waterfallAdapters.clear();
        bidderAdapters.clear();
        for (Yodo1MasAdapterBase.AdId adId : adIds) {
            // Ids whose network or interstitial adapter is unavailable are skipped.
            Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
            if (adapter == null) {
                continue;
            }

            Yodo1MasInterstitialAdapterBase adapterBase = adapter.getInterstitialAdapter(adId);
            if (adapterBase == null) {
                continue;
            }

            adapterBase.callback = callback;
            adapterBase.adSessionId = adSessionId;
            if (adapterBase.isBidder()) {
                bidderAdapters.add(adapterBase);
            } else {
                waterfallAdapters.add(adapterBase);
            }
        }

        if (waterfallAdapters.size() == 0 && bidderAdapters.size() == 0) {
            delayHandleAdFailedToLoadEvent(false, -1, new Yodo1MasError(-600001, "Ad config error. Please clear the config cache or contact MAS support team to update it."));
            return;
        }

        initAdRequestTrackData(Yodo1Mas.AdType.Interstitial, adSessionId);
        isRequstTimeout = false;
        hasLoad = true;
        curWaterfallIndex = 0;
        bidderResponsedNum = 0;
        // An empty side counts as done; with no bidders, the waterfall alone decides the round.
        isWaterfallAdRequestDone = waterfallAdapters.size() == 0;
        isBidderAdRequestDone = bidderAdapters.size() == 0;

        // load waterfall ad
        if (waterfallAdapters.size() > 0) {
            // Only the first waterfall adapter starts here; the error callback starts the rest one
            // by one.
            Yodo1MasInterstitialAdapterBase adapter = waterfallAdapters.get(curWaterfallIndex);
            if (adapter != null) {
                adapter.loadInterstitialAdvert(activity);
            }
        }

        // load bidder ad
        for (Yodo1MasInterstitialAdapterBase adapter : bidderAdapters) {
            if (adapter != null) {
                adapter.loadInterstitialAdvert(activity);
            }
        }

        // The 60-second timeout is armed only after every initial load call has been issued.
        startTimeroutCheckTimer();
    }

    public void loadAndShowAd(Activity activity) {
        loadAndShowAd(activity, null);
    }

    /**
     * The placement is stored and autoShow is set, so the ad is shown as soon as a winner is
     * chosen.
     */
    public void loadAndShowAd(Activity activity, String adPlacement) {
        this.adPlacement = adPlacement;
        autoShow = true;
        loadAd(activity);
    }

    /**
     * True only while the chosen adapter still reports a loaded ad.
     */
    public boolean isLoaded() {
        return winAdapter != null && winAdapter.isInterstitialAdLoaded();
    }

    public void setAdListener(Yodo1MasInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * A non-null listener also turns on revenue reporting for the interstitial type.
     */
    public void setAdRevenueListener(Yodo1MasInterstitialAdRevenueListener listener) {
        this.revenueListener = listener;
        if (listener != null) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Interstitial);
        }
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    public void showAd(Activity activity, String adPlacement) {
        showAd(activity, adPlacement, null);
    }

    public void showAd(Activity activity, String adPlacement, String customData) {
        // Capping and pacing are checked again at display time; a block is reported straight to
        // the listener with no delay.
        if (!isSuitForCappingAndPacing(cappingDayLimit, pacingFrequency)) {
            String errorInfo = TAG + ":{Ad display are blocked by MAS capping/pacing feature}";
            Yodo1MasError adError = new Yodo1MasError(-600205, errorInfo);
            if (listener != null) {
                listener.onInterstitialAdFailedToOpen(this, adError);
            }
            return;
        }

        // Before any load has built the adapter lists, this returns without a callback.
        if (waterfallAdapters.isEmpty() && bidderAdapters.isEmpty()) {
            return;
        }

        this.adPlacement = adPlacement;
        this.activity = activity;

        // If no winner is loaded, nothing is shown and no callback fires.
        if (winAdapter != null && winAdapter.isInterstitialAdLoaded()) {
            winAdapter.placement = this.adPlacement;
            winAdapter.customData = customData;
            // The revenue callback fires before display for every network except the one whose
            // advertCode matches this string.
            if (!TextUtils.equals(winAdapter.advertCode, "ADMOB")) {
                winAdapter.callbackPayRevenue();
            }
            winAdapter.showInterstitialAdvertFromActivity(activity);
            hasShow = true;
        }
    }

    /**
     * Records each response for tracking; only the reply that completes both sides triggers winner
     * selection.
     */
    private void checkAdRequestProcess(Yodo1MasAdRequestResultInfo resultInfo) {
        updateAdRequestTrackData(resultInfo);

        boolean requestProcessDone = isWaterfallAdRequestDone && isBidderAdRequestDone;
        if (requestProcessDone) {
            stopTimeroutCheckTimer();

            winAdapter = getWinAdapterLogic(bidderAdapters, waterfallAdapters);
            if (winAdapter != null) {
                // if load success, reset retry count
                retryAttempt = 0;
                handleAdLoadedEvent();
                if (autoShow) {
                    if (this.activity != null) {
                        showAd(this.activity, this.adPlacement);
                    }
                    autoShow = false;
                }
            } else {
                // With a limit of 20, the twentieth consecutive failed round sets
                // isAdServingLimited.
                if (autoDelayIfLoadFail) {
                    delayHandleAdFailedToLoadEvent(true, 20, new Yodo1MasError(-600202, "Ad load failed"));
                } else {
                    handleAdFailedToLoadEvent(new Yodo1MasError(-600202, "Ad load failed"));
                }
            }
        }
    }

    /**
     * The delay is in milliseconds despite its name: 30000 by default, and on the backoff path 2
     * to the power min(5, retryAttempt) seconds, so attempt 1 waits 2 s, attempt 3 waits 8 s, and
     * attempt 5 or later waits 32 s.
     */
    private void delayHandleAdFailedToLoadEvent(boolean autoDelay, int count, Yodo1MasError adError) {
        long delaySecond = 30000;
        if (isAdServingLimited == false && autoDelay == true){
            retryAttempt++;
            if (retryAttempt >= count) {
                isAdServingLimited = true;
            }

            delaySecond = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
        }

        // Posting to the main handler puts the listener call on the UI thread.
        handler.postDelayed(() -> handleAdFailedToLoadEvent(adError), delaySecond);
    }

    /**
     * Gathers every loaded adapter from both lists, sorts them by price with the highest first,
     * and returns the first; with prices 5, 3 and 1, the adapters at 3 and 1 get notifyLoss(5,
     * winner code, 102) and the winner gets notifyWin(3, runner-up code).
     */
    private Yodo1MasInterstitialAdapterBase getWinAdapterLogic(List<Yodo1MasInterstitialAdapterBase> bidderAdapters, List<Yodo1MasInterstitialAdapterBase> waterfallAdapters) {
        List<Yodo1MasInterstitialAdapterBase> adInstances = new ArrayList<Yodo1MasInterstitialAdapterBase>();
        if (bidderAdapters.size() > 0) {
            for (Yodo1MasInterstitialAdapterBase adapter : bidderAdapters) {
                if (adapter != null && adapter.isInterstitialAdLoaded()) {
                    adInstances.add(adapter);
                }
            }
        }

        if (waterfallAdapters.size() > 0) {
            for (Yodo1MasInterstitialAdapterBase adapter : waterfallAdapters) {
                if (adapter != null && adapter.isInterstitialAdLoaded()) {
                    adInstances.add(adapter);
                }
            }
        }

        if (adInstances.size() > 1) {
            // 按照价格降序排序，价格高的在前
            Collections.sort(adInstances, new Comparator<Yodo1MasInterstitialAdapterBase>() {
                @Override
                public int compare(Yodo1MasInterstitialAdapterBase a, Yodo1MasInterstitialAdapterBase b) {
                    return Double.compare(b.getPrice(), a.getPrice());
                }
            });

            Yodo1MasInterstitialAdapterBase winAdapter = null;
            Yodo1MasInterstitialAdapterBase lostAdapter = null;
            // Only index 0 wins and index 1 supplies the second price; every index from 1 onward
            // receives the loss notice.
            for (int i = 0; i < adInstances.size(); i++) {
                Yodo1MasInterstitialAdapterBase adapter = adInstances.get(i);
                if (i == 0) {
                    winAdapter = adapter;
                } else if (i == 1) {
                    lostAdapter = adapter;
                }

                if (i >= 1 && winAdapter != null) {
                    adapter.notifyLoss(winAdapter.getPrice(), winAdapter.advertCode, 102);
                }
            }

            if (winAdapter != null && lostAdapter != null) {
                // the winner is notified with the second-best price
                winAdapter.notifyWin(lostAdapter.getPrice(), lostAdapter.advertCode);
            }

            return winAdapter;
        } else if (adInstances.size() == 1) {
            return adInstances.get(0);
        }

        return null;
    }

    /**
     * Runs on the Timer thread and decides the round from whatever has loaded so far; the timeout
     * flag makes later adapter callbacks ignored.
     */
    private void handTimerout() {
        isRequstTimeout = true;

        stopTimeroutCheckTimer();

        winAdapter = getWinAdapterLogic(bidderAdapters, waterfallAdapters);
        if (winAdapter != null) {
            handleAdLoadedEvent();
            if (autoShow) {
                // showAd is posted to the main handler, and autoShow is checked again there in
                // case it was consumed meanwhile.
                handler.post(() -> {
                    if (autoShow) {
                        if (activity != null) {
                            showAd(activity, adPlacement);
                        }
                        autoShow = false;
                    }
                });
            }
        } else {
            // A timeout failure is reported immediately, with no backoff.
            handleAdFailedToLoadEvent(new Yodo1MasError(-600202, "Ad load timeout"));
        }
    }

    /**
     * When this runs off the main thread and no activity is set, the loaded listener is not
     * called.
     */
    private void handleAdLoadedEvent() {
        trackAdRequestV2(winAdapter, null);
        stopTimeroutCheckTimer();
        if (listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onInterstitialAdLoaded(Yodo1MasInterstitialAd.this);
            } else {
                if (activity != null) {
                    activity.runOnUiThread(() -> listener.onInterstitialAdLoaded(Yodo1MasInterstitialAd.this));
                }
            }
        }
    }

    private void handleAdFailedToLoadEvent(Yodo1MasError error) {
        trackAdRequestV2(winAdapter, error);
        stopTimeroutCheckTimer();
        // The reset comes before the listener call, so the listener can call loadAd again right
        // away.
        reset();
        if (listener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd.this, error);
            } else {
                if (activity != null) {
                    activity.runOnUiThread(() -> listener.onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd.this, error));
                }
            }
        }
    }

    /**
     * Starts the waterfall adapter at index, unless a bidder has already outbid it.
     */
    private void nextworkAdpterLoadAd(int index) {
        if (waterfallAdapters.size() == 0) {
            return;
        }

        Yodo1MasInterstitialAdapterBase adapter = waterfallAdapters.get(index);
        if (adapter == null) {
            return;
        }

        // For example, with a bidder price of 2.5, an adapter priced 2.0 ends the waterfall
        // without loading; the error callback's following checkAdRequestProcess then sees the side
        // done.
        if (bidderPrice > 0 && adapter.getPrice() <= bidderPrice) {
            isWaterfallAdRequestDone = true;
            return;
        }

        if (isRequstTimeout) {
            return;
        }

        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            adapter.loadInterstitialAdvert(activity);
        } else {
            //If on child thread, convert to main thread
            activity.runOnUiThread(() -> adapter.loadInterstitialAdvert(activity));
        }
    }

    /**
     * Clears the per-round flags, the winner and the bidder price; the session id, timeout flag,
     * retry count, serving limit and adapter lists stay as they are.
     */
    private void reset() {
        if (autoLoad && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        }

        hasLoad = false;
        autoLoad = false;
        hasShow = false;
        autoShow = false;
        curWaterfallIndex = 0;
        bidderResponsedNum = 0;
        isWaterfallAdRequestDone = false;
        isBidderAdRequestDone = false;
        winAdapter = null;
        bidderPrice = 0;
    }

    /**
     * Each call creates a new one-shot Timer whose task fires once after 60000 ms on the timer's
     * own thread.
     */
    private void startTimeroutCheckTimer() {
        timeoutCheckTimerTask = new TimeoutCheckTimerImpl();
        timer = new Timer();
        timer.schedule(timeoutCheckTimerTask, 60000);
    }

    public class TimeoutCheckTimerImpl extends TimerTask {
        @Override
        public void run() {
            handTimerout();
        }
    }

    /**
     * Cancels and drops both objects, so later calls do nothing.
     */
    private void stopTimeroutCheckTimer() {
        if (timeoutCheckTimerTask != null) {
            timeoutCheckTimerTask.cancel();
            timeoutCheckTimerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Keeps the maximum; zero or negative prices are ignored.
     */
    private void updateBidderPrice(double price) {
        if (price <= 0) {
            return;
        }

        if (price > bidderPrice) {
            bidderPrice = price;
        }
    }

    /**
     * Checks run in this order: both limits zero allows; nothing stored allows; a stored open from
     * another day (by the device's default time zone) clears both keys and allows; then capping,
     * then pacing.
     */
    private boolean isSuitForCappingAndPacing(double cappingDayLimit, double pacingFrequency) {
        if (cappingDayLimit == 0 && pacingFrequency == 0) {
            return true;
        }

        long currentTimeStamp = System.currentTimeMillis();
        int playedNumber = 0;
        if (Yodo1MasSPUtils.getInstance(null).checkWithKey(KEY_INTER_PLAYED_NUMBER)) {
            playedNumber = Yodo1MasSPUtils.getInstance(null).getInt(KEY_INTER_PLAYED_NUMBER, 0);
        }

        long lastTimeStamp = 0;
        if (Yodo1MasSPUtils.getInstance(null).checkWithKey(KEY_INTER_LASTPLAYED_TIMESTAMP)) {
            lastTimeStamp = Yodo1MasSPUtils.getInstance(null).getLong(KEY_INTER_LASTPLAYED_TIMESTAMP, 0);
        }

        if (playedNumber == 0 && lastTimeStamp == 0) {
            return true;
        }

        // change day, reset capping day limit
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentTimestampDateStr = sdf.format(new Date(currentTimeStamp));
        String lastTimestampDateStr = sdf.format(new Date(lastTimeStamp));
        boolean isSameDay = currentTimestampDateStr.equals(lastTimestampDateStr);
        if (!isSameDay) {
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER, 0);
            Yodo1MasSPUtils.getInstance(null).putLong(KEY_INTER_LASTPLAYED_TIMESTAMP, 0);
            return true;
        }

        if (cappingDayLimit != 0) {
            // With a limit of 3, the third open of the day blocks further loads and shows until
            // the date changes.
            if (playedNumber >= cappingDayLimit) {
                return false;
            }
        }

        if (pacingFrequency != 0) {
            // With pacing 30, an open 20 seconds ago gives 20000 <= 30000 and blocks; the absolute
            // value also counts a clock set backwards as elapsed time.
            long diffTimeStamp = Math.abs(currentTimeStamp - lastTimeStamp);
            if (diffTimeStamp <= pacingFrequency * 1000) {
                return false;
            }
        }

        return true;
    }

    /**
     * Called when an ad opens; does nothing while both limits are zero, so no history is kept
     * while the features are off.
     */
    private void updatePlayedInfo() {
        if (cappingDayLimit == 0 && pacingFrequency == 0) {
            return;
        }

        long currentTimeStamp = System.currentTimeMillis();
        long lastTimesTamp = Yodo1MasSPUtils.getInstance(null).getLong(KEY_INTER_LASTPLAYED_TIMESTAMP, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String currentTimestampDateStr = sdf.format(new Date(currentTimeStamp));
        String lastTimestampDateStr = sdf.format(new Date(lastTimesTamp));
        boolean isSameTimeStamp = currentTimestampDateStr.equals(lastTimestampDateStr);

        int playedNumber = Yodo1MasSPUtils.getInstance(null).getInt(KEY_INTER_PLAYED_NUMBER, 0);
        // On the same day the count goes up by one; on a new day it restarts at 1 and the
        // timestamp moves to now.
        if (isSameTimeStamp) {
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER, playedNumber + 1);
        } else {
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER, 1);
        }

        Yodo1MasSPUtils.getInstance(null).putLong(KEY_INTER_LASTPLAYED_TIMESTAMP, currentTimeStamp);
    }

    /**
     * Creates a separate instance that only carries a placement; it still shares the static
     * preference keys with the singleton.
     */
    public Yodo1MasInterstitialAd(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    /**
     * The JVM initializes this holder on first access, which makes creation of the shared instance
     * lazy and thread-safe.
     */
    public static final class HelperHolder {
        final static Yodo1MasInterstitialAd helper = new Yodo1MasInterstitialAd();

        private HelperHolder() {
        }
    }
}
