/*
 * Runs one rewarded-ad request at a time across mediation adapters, picks the highest-priced ad
 * that loaded, and shows it when asked. loadAd tags every adapter with a fresh session id and the
 * shared callback, and splits them into waterfall adapters and bidder adapters. Waterfall adapters
 * are tried one after another; bidder adapters all start at once. A 60-second timer is then armed.
 * Adapter callbacks set the per-group done flags and the best bid; once both groups are done, or
 * the timer fires, the loaded adapters are ranked and the listener hears loaded or failed. showAd
 * only works after a winner exists, and reset clears per-request state after a failure or a close.
 */
package com.drateno.mas.reward;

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
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Yodo1MasRewardAd extends Yodo1MasAdBase {

    private final String TAG = getClass().getSimpleName();

    private Activity activity;
    /**
     * Set by loadAndShowAd; when a winner is chosen the ad is shown once and the flag is cleared.
     */
    private boolean autoShow;

    /**
     * Placement handed to the winning adapter at show time; the constructor, loadAndShowAd and
     * showAd all overwrite it.
     */
    private String adPlacement;

    /**
     * Timer runs this on its own background thread, so handTimerout does not run on the main
     * thread.
     */
    public class TimeoutCheckTimerImpl extends TimerTask {
        @Override
        public void run() {
            handTimerout();
        }
    }

    /**
     * Set when the timer fires; from then on adapter results and further waterfall loads are
     * ignored, until the next loadAd clears it.
     */
    private boolean isRequstTimeout;

    private TimeoutCheckTimerImpl timeoutCheckTimerTask;
    private Timer timer;

    /**
     * True while a request is running, so a second loadAd is refused; cleared by reset.
     */
    private boolean hasLoad;
    /**
     * True while loadAd waits for the SDK-initialized broadcast.
     */
    private boolean autoLoad;
    private final List<Yodo1MasRewardAdapterBase> waterfallAdapters = new ArrayList<>();
    private final List<Yodo1MasRewardAdapterBase> bidderAdapters = new ArrayList<>();

    /**
     * Set by a successful showAd; load callbacks arriving afterwards are dropped.
     */
    private boolean hasShow;

    /**
     * Winner selection waits until both flags are true; a group with no adapters starts as done.
     */
    private boolean isWaterfallAdRequestDone;
    private boolean isBidderAdRequestDone;
    /**
     * Adapter chosen by getWinAdapterLogic; isLoaded and showAd read it, and reset clears it.
     */
    private Yodo1MasRewardAdapterBase winAdapter;

    private Yodo1MasRewardAdListener listener;
    private Yodo1MasRewardAdRevenueListener revenueListener;

    /**
     * Main-looper handler used for delayed failure reports and for auto-show after a timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When true, a request that ends with no winner is reported after a backoff delay instead of
     * at once.
     */
    public boolean autoDelayIfLoadFail = true;
    /**
     * Consecutive failed requests; set back to 0 when a winner is found.
     */
    private int retryAttempt;
    /**
     * Once true, every loadAd only reports a failure after 30 s; nothing in this class sets it
     * back to false.
     */
    private boolean isAdServingLimited;

    /**
     * Registered by loadAd while the helper is not initialized; on the broadcast it reruns loadAd
     * with the saved activity and unregisters itself. Checking autoLoad makes a broadcast that
     * arrives after reset do nothing.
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
     * Lazy holder: the shared instance is built through the private constructor the first time
     * getInstance is called.
     */
    public static final class HelperHolder {
        static final Yodo1MasRewardAd helper = new Yodo1MasRewardAd();

        private HelperHolder() {
        }
    }

    public static Yodo1MasRewardAd getInstance() {
        return HelperHolder.helper;
    }

    /**
     * Called after every adapter result; it records tracking data, but only acts once both groups
     * are done. A winner clears the retry count, is reported, and is shown if autoShow is set.
     * With no winner, -600202 is reported, either delayed with a threshold of 20 or immediately.
     */
    private void checkAdRequestProcess(Yodo1MasAdRequestResultInfo info) {
        updateAdRequestTrackData(info);

        if (isWaterfallAdRequestDone && isBidderAdRequestDone) {
            stopTimeroutCheckTimer();
            winAdapter = getWinAdapterLogic(bidderAdapters, waterfallAdapters);
            if (winAdapter != null) {
                retryAttempt = 0;
                handleAdLoadedEvent();
                if (autoShow) {
                    if (activity != null) {
                        showAd(activity, adPlacement);
                    }
                    autoShow = false;
                }
            } else {
                if (autoDelayIfLoadFail) {
                    delayHandleAdFailedToLoadEvent(true, 20, new Yodo1MasError(-600202, "Ad load failed"));
                } else {
                    handleAdFailedToLoadEvent(new Yodo1MasError(-600202, "Ad load failed"));
                }
            }
        }
    }

    /**
     * Backoff delay is 2^min(5, retryAttempt) seconds: attempts 1, 2 and 3 wait 2, 4 and 8 s, and
     * attempt 5 onward waits 32 s. Reaching the threshold sets the limited flag. When already
     * limited, or when the caller passes false (as loadAd's callers do, with -1), the delay is 30
     * s and the count is left unchanged.
     */
    private void delayHandleAdFailedToLoadEvent(boolean autoDelayLoadEnabled, int retryAttemptThreshold, final Yodo1MasError adError) {
        long delayMillis;

        if (!isAdServingLimited && autoDelayLoadEnabled) {
            retryAttempt++;

            if (retryAttempt >= retryAttemptThreshold) {
                isAdServingLimited = true;
            }

            delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
        } else {
            delayMillis = TimeUnit.SECONDS.toMillis(30);
        }

        handler.postDelayed(() -> handleAdFailedToLoadEvent(adError), delayMillis);
    }

    /**
     * Collects loaded adapters, bidders first, and sorts them by price, highest first.
     * Collections.sort is stable, so equal prices keep bidder-before-waterfall order. Example:
     * prices 3.0, 1.5 and 0.8 make 3.0 the winner; the 1.5 and 0.8 adapters get notifyLoss at 3.0,
     * and the winner gets notifyWin at 1.5. A single loaded adapter is returned without
     * notifications; if none loaded, the result is null.
     */
    private Yodo1MasRewardAdapterBase getWinAdapterLogic(List<Yodo1MasRewardAdapterBase> bidders, List<Yodo1MasRewardAdapterBase> waterfalls) {

        Yodo1MasRewardAdapterBase winAdapter = null, atLoss = null;

        List<Yodo1MasRewardAdapterBase> winAdList = new ArrayList<>();

        if (bidders.size() > 0) {
            for (Yodo1MasRewardAdapterBase adapter : bidders) {
                if (null != adapter && adapter.isRewardAdLoaded()) {
                    winAdList.add(adapter);
                }
            }
        }

        if (waterfalls.size() > 0) {
            for (Yodo1MasRewardAdapterBase adapter : waterfalls) {
                if (null != adapter && adapter.isRewardAdLoaded()) {
                    winAdList.add(adapter);
                }
            }
        }

        int count = winAdList.size();

        if (count > 1) {
            Collections.sort(winAdList, new Comparator<Yodo1MasRewardAdapterBase>() {
                @Override
                public int compare(Yodo1MasRewardAdapterBase o1, Yodo1MasRewardAdapterBase o2) {
                    return Double.compare(o2.getPrice(), o1.getPrice());
                }
            });
            for (int index = 0; index < winAdList.size(); index++) {
                Yodo1MasRewardAdapterBase adapter = winAdList.get(index);
                if (index == 0) {
                    winAdapter = adapter;
                } else if (index == 1) {
                    atLoss = adapter;
                }
                if (index >= 1 && winAdapter != null) {
                    //归因
                    adapter.notifyLoss(winAdapter.getPrice(), winAdapter.advertCode, 102);
                }
            }

            if (winAdapter != null && atLoss != null) {
                winAdapter.notifyWin(atLoss.getPrice(), atLoss.advertCode);
            }
        } else if (count == 1) {
            winAdapter = winAdList.get(0);
        }

        return winAdapter;
    }

    /**
     * Runs on the timer thread and decides with whatever has loaded so far. The auto-show is
     * posted to the main thread, and autoShow is checked again there because it may have changed
     * before the post runs.
     */
    private void handTimerout() {
        isRequstTimeout = true;
        stopTimeroutCheckTimer();

        winAdapter = getWinAdapterLogic(bidderAdapters, waterfallAdapters);
        if (winAdapter != null) {
            handleAdLoadedEvent();
            if (autoShow) {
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
            handleAdFailedToLoadEvent(new Yodo1MasError(-600202, "Ad load timeout"));
        }
    }

    /**
     * Resets all request state, then notifies the listener on the main thread; when called off the
     * main thread with no activity, the listener is not called.
     */
    private void handleAdFailedToLoadEvent(Yodo1MasError adError) {
        trackAdRequestV2(winAdapter, adError);
        stopTimeroutCheckTimer();
        reset();
        if (listener == null) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onRewardAdFailedToLoad(Yodo1MasRewardAd.this, adError);
        } else {
            if (null == activity) {
                return;
            }
            activity.runOnUiThread(() -> listener.onRewardAdFailedToLoad(Yodo1MasRewardAd.this, adError));
        }
    }

    /**
     * Unlike the failure path this does not reset, so winAdapter stays set for showAd.
     */
    private void handleAdLoadedEvent() {
        trackAdRequestV2(winAdapter, null);
        stopTimeroutCheckTimer();

        if (listener == null) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onRewardAdLoaded(Yodo1MasRewardAd.this);
        } else {
            if (null == activity) {
                return;
            }
            activity.runOnUiThread(() -> listener.onRewardAdLoaded(Yodo1MasRewardAd.this));
        }

    }

    /**
     * Starts the waterfall adapter at index. If a bidder already reported a positive price and
     * this adapter's price is not higher, the waterfall is marked done instead. Example: bid 2.0
     * and adapter price 1.8 means no load.
     */
    private void nextworkAdpterLoadAd(int index) {
        if (waterfallAdapters.size() == 0) {
            return;
        }
        final Yodo1MasRewardAdapterBase adapter = waterfallAdapters.get(index);
        if (adapter == null) {
            return;
        }

        if (bidderPrice > 0) {
            if (adapter.getPrice() <= bidderPrice) {
                isWaterfallAdRequestDone = true;
                return;
            }
        }

        if (isRequstTimeout) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            adapter.loadRewardAdvert(activity);
        } else {
            activity.runOnUiThread(() -> adapter.loadRewardAdvert(activity));
        }
    }

    /**
     * Index in waterfallAdapters of the adapter currently loading.
     */
    private int curWaterfallIndex = 0;
    /**
     * Bidder results received; when it equals the bidder count, the bidder group is done.
     */
    private volatile int bidderResponsedNum = 0;

    /**
     * Unregisters the init receiver if it is still waiting, then clears flags, counters, the
     * winner and the best bid. It leaves the adapter lists, session id, timeout flag, retry count
     * and limited flag unchanged.
     */
    private void reset() {
        if (autoLoad) {
            if (null != activity) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            }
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
     * One-shot timeout of 60 s (1000 * 60 ms), with a new Timer created for each request.
     */
    private void startTimeroutCheckTimer() {
        timeoutCheckTimerTask = new TimeoutCheckTimerImpl();
        timer = new Timer();
        timer.schedule(timeoutCheckTimerTask, 1000 * 60);
    }

    /**
     * Nulls both fields, so calling it repeatedly is harmless.
     */
    private void stopTimeroutCheckTimer() {
        if (null != timeoutCheckTimerTask) {
            timeoutCheckTimerTask.cancel();
            timeoutCheckTimerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * One callback is shared by every adapter of a session; the session id on the adapter tells
     * requests apart.
     */
    private final Yodo1MasRewardAdapterBase.Callback callback = new Yodo1MasRewardAdapterBase.Callback() {
        @Override
        public void onRewardAdvertLoad(Yodo1MasRewardAdapterBase adapter) {
            if (hasShow) {
                return;
            }

            // Results from adapters tagged with an older session id are dropped, so a late reply
            // to a previous loadAd cannot complete the current request.
            String sessionId = adSessionId;
            if (null != sessionId) {
                if (!TextUtils.equals(sessionId, adapter.adSessionId)) {
                    return;
                }
            }

            if (isRequstTimeout) {
                return;
            }

            // A bidder result counts toward the bidder total and may raise the best bid; the first
            // waterfall load ends the waterfall.
            if (adapter.isBidder()) {
                synchronized (this) {
                    bidderResponsedNum++;
                    if (bidderResponsedNum == bidderAdapters.size()) {
                        isBidderAdRequestDone = true;
                    }

                    updateBidderPrice(adapter.getPrice());
                }
            } else {
                isWaterfallAdRequestDone = true;
            }
            checkAdRequestProcess(adapter.adRequestResult);
        }

        @Override
        public void onRewardAdvertOpened(Yodo1MasRewardAdapterBase adapter) {
            if (null != listener) {
                listener.onRewardAdOpened(Yodo1MasRewardAd.this);
            }
            // Tells the helper that a full-screen ad is now on screen.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        }

        @Override
        public void onRewardAdvertClosed(Yodo1MasRewardAdapterBase adapter) {
            // Reset first so the listener can start a new loadAd from onRewardAdClosed.
            reset();
            if (listener != null) {
                listener.onRewardAdClosed(Yodo1MasRewardAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onRewardAdvertError(Yodo1MasRewardAdapterBase adapter, Yodo1MasError adError) {
            // Load failure: after the same session and timeout filter, a failed waterfall adapter
            // hands over to the next one. Example: with 3 waterfall adapters, a failure at index 2
            // moves to 3, which is past the end, so the waterfall is done.
            if (adError.getCode() == -600202) {
                String sessionId = adSessionId;
                if (null != sessionId) {
                    if (!TextUtils.equals(sessionId, adapter.adSessionId)) {
                        return;
                    }
                }

                if (isRequstTimeout) {
                    return;
                }

                if (adapter.isBidder()) {
                    synchronized (this) {
                        bidderResponsedNum++;
                        if (bidderResponsedNum == bidderAdapters.size()) {
                            isBidderAdRequestDone = true;
                        }
                    }
                } else {
                    curWaterfallIndex += 1;
                    if (curWaterfallIndex <= waterfallAdapters.size() - 1) {
                        nextworkAdpterLoadAd(curWaterfallIndex);
                    } else {
                        isWaterfallAdRequestDone = true;
                    }
                }
                checkAdRequestProcess(adapter.adRequestResult);
            } else if (adError.getCode() == -600201) {
                reset();
                if (null != listener) {
                    listener.onRewardAdFailedToOpen(Yodo1MasRewardAd.this, adError);
                }
            }

            // A load failure (-600202) leaves the full-screen flag as it is; other errors clear it.
            if (adError.getCode() != -600202) {
                Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
            }
        }

        @Override
        public void onRewardAdvertEarned(Yodo1MasRewardAdapterBase adapter) {
            // Reward earned is forwarded unchanged.
            if (null != listener) {
                listener.onRewardAdEarned(Yodo1MasRewardAd.this);
            }
        }

        @Override
        public void onRewardAdvertClicked(Yodo1MasRewardAdapterBase adapter) {
        }

        @Override
        public void onRewardAdPayRevenue(Yodo1MasRewardAdapterBase adapter) {
            if (null != revenueListener) {
                revenueListener.onRewardAdPayRevenue(Yodo1MasRewardAd.this, adapter.adValue());
            }
        }
    };

    /**
     * Highest positive bidder price in the current request; 0 means no bid yet.
     */
    private double bidderPrice;

    /**
     * Ignores prices of zero or below and keeps the maximum; for example 1.2 then 0.9 leaves 1.2.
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
     * Used only by HelperHolder to build the shared instance.
     */
    private Yodo1MasRewardAd() {
    }

    /**
     * Creates a separate instance with a preset placement, apart from the shared one.
     */
    public Yodo1MasRewardAd(String adUnity) {
        this.adPlacement = adUnity;
    }

    /**
     * Destroys every adapter from the last session but keeps them in the lists, so showAd
     * afterwards stops at the null winner check.
     */
    public void destroy() {
        reset();
        stopTimeroutCheckTimer();
        if (!waterfallAdapters.isEmpty()) {
            for (Yodo1MasRewardAdapterBase adapterBase : waterfallAdapters) {
                adapterBase.destroy();
            }
        }

        if (!bidderAdapters.isEmpty()) {
            for (Yodo1MasRewardAdapterBase adapterBase : bidderAdapters) {
                adapterBase.destroy();
            }
        }
    }

    public boolean isLoaded() {
        return winAdapter != null && winAdapter.isRewardAdLoaded();
    }

    /**
     * Must be called on the main thread. Not-yet-initialized SDKs defer the load, and a limited or
     * empty configuration reports a failure after 30 s. Only the first waterfall adapter starts
     * here; later ones start from the error callback.
     */
    public void loadAd(Activity activity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
        } else {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }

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

        if (!Yodo1MasHelper.getInstance().isInit()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_sdk_initialized");
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);
            autoLoad = true;
            return;
        }

        autoLoad = false;

        // Ad ids from all reward adapters are sorted by their natural order, which sets the
        // waterfall order.
        List<Yodo1MasAdapterBase.AdId> adIds = new ArrayList<>();
        List<Yodo1MasAdapterBase> adapters = Yodo1MasHelper.getInstance().getAdaptersForReward();
        if (adapters == null || adapters.isEmpty()) {
            delayHandleAdFailedToLoadEvent(false, -1, new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        } else {
            for (Yodo1MasAdapterBase adapter : adapters) {
                adIds.addAll(adapter.rewardAdIds);
            }
            Collections.sort(adIds);
        }

        // A new session id makes callbacks from earlier requests ignorable.
        String sessionId = UUID.randomUUID().toString();
        adSessionId = sessionId;

        waterfallAdapters.clear();
        bidderAdapters.clear();

        for (Yodo1MasAdapterBase.AdId adId : adIds) {
            Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
            if (adapterBase == null) {
                continue;
            }
            Yodo1MasRewardAdapterBase interstitialAdapterBase = adapterBase.getRewardAdapter(adId);
            if (interstitialAdapterBase == null) {
                continue;
            }
            interstitialAdapterBase.adSessionId = sessionId;
            interstitialAdapterBase.callback = callback;
            if (interstitialAdapterBase.isBidder()) {
                bidderAdapters.add(interstitialAdapterBase);
            } else {
                waterfallAdapters.add(interstitialAdapterBase);
            }
        }

        // No usable adapter for any id ends the request with a configuration error after 30 s.
        if (waterfallAdapters.size() == 0 && bidderAdapters.size() == 0) {
            delayHandleAdFailedToLoadEvent(false, -1, new Yodo1MasError(-600001, "Ad config error. Please clear the config cache or contact MAS support team to update it."));
            return;
        }

        initAdRequestTrackData(Yodo1Mas.AdType.Reward, sessionId);

        isRequstTimeout = false;
        hasLoad = true;
        curWaterfallIndex = 0;
        bidderResponsedNum = 0;
        // An empty group starts as done, so the other group alone decides the result.
        isWaterfallAdRequestDone = waterfallAdapters.size() == 0;
        isBidderAdRequestDone = bidderAdapters.size() == 0;

        if (waterfallAdapters.size() > 0) {
            Yodo1MasRewardAdapterBase adapter = waterfallAdapters.get(curWaterfallIndex);
            if (adapter != null) {
                adapter.loadRewardAdvert(activity);
            }
        }

        // All bidders load in parallel, unlike the sequential waterfall.
        for (Yodo1MasRewardAdapterBase adapter : bidderAdapters) {
            if (adapter != null) {
                adapter.loadRewardAdvert(activity);
            }
        }

        // The timeout clock starts only after all loads have been started.
        startTimeroutCheckTimer();
    }

    public void loadAndShowAd(Activity activity) {
        loadAndShowAd(activity, null);
    }

    public void setAdListener(Yodo1MasRewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * A non-null listener also turns on revenue reporting for reward ads in analytics.
     */
    public void setAdRevenueListener(Yodo1MasRewardAdRevenueListener listener) {
        this.revenueListener = listener;
        if (null != listener) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Reward);
        }
    }

    public void showAd(Activity activity) {
        showAd(activity, null);
    }

    /**
     * autoShow is set before loading so that the winner is shown as soon as it is chosen.
     */
    public void loadAndShowAd(Activity activity, String adPlacement) {
        this.adPlacement = adPlacement;
        this.autoShow = true;
        loadAd(activity);
    }

    public void showAd(Activity activity, String adPlacement) {
        showAd(activity, adPlacement, null);
    }

    /**
     * Returns quietly when there are no adapters, no winner, or the winner is no longer loaded.
     * Otherwise it passes placement and custom data to the adapter and fires the revenue callback,
     * except when advertCode is ADMOB. It then shows the ad and sets hasShow.
     */
    public void showAd(Activity activity, String adPlacement, String data) {
        if (waterfallAdapters.isEmpty() && bidderAdapters.isEmpty()) {
            return;
        }
        this.adPlacement = adPlacement;
        this.activity = activity;
        if (winAdapter == null) {
            return;
        }
        if (winAdapter.isRewardAdLoaded()) {
            winAdapter.placement = this.adPlacement;
            winAdapter.customData = data;
            if (!TextUtils.equals(winAdapter.advertCode, "ADMOB")) {
                winAdapter.callbackPayRevenue();
            }
            winAdapter.showRewardAdvertFromActivity(activity);
            hasShow = true;
        }
    }
}
