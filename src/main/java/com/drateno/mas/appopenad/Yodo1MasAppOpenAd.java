/*
 * Runs app-open ad loading and showing through one shared instance. loadAd waits for SDK
 * initialization if needed, splits the sorted ad sources into bidding adapters, which all load at
 * once, and waterfall adapters, which load one after another. Every adapter reports back through
 * the single callback field, which updates the done flags and calls checkAdRequestProcess. Once
 * both groups are done, checkAdRequestProcess picks the highest-priced loaded adapter or schedules
 * a delayed failure report. hasLoad, hasShow and winAdapter tie loadAd, showAd and the callbacks
 * together, and reset clears them after a close, a show failure or a load failure.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.ad.Yodo1MasAdBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.appopenad.ui.Yodo1MasAppOpenContainerActivity;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasSystemUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Shared state here assumes one load/show cycle at a time: a second loadAd is refused until reset
 * clears hasLoad.
 */
public class Yodo1MasAppOpenAd extends Yodo1MasAdBase {
    private final String TAG = getClass().getSimpleName();
    private boolean hasLoad = false;
    /**
     * Set only while waiting for the "action_sdk_initialized" broadcast; reset uses it to decide
     * whether the receiver still needs unregistering.
     */
    private boolean autoLoad = false; //Whether to automatically load ads after initialization
    private boolean hasShow = false;
    /**
     * Set by loadAndShowAd and consumed by checkAdRequestProcess once a winner is found, so the ad
     * is shown as soon as it loads.
     */
    private boolean autoShow = false; //Whether to automatically show ads after loading ads
    private Activity activity;
    private Yodo1MasAppOpenAdListener listener;
    private Yodo1MasAppOpenAdRevenueListener revenueListener;
    private String adPlacement;
    /**
     * Counts consecutive load failures reported with backoff; cleared to 0 when a winner is
     * chosen.
     */
    private int retryAttempt;//Current number of load failures
    /**
     * Once true it stays true for this instance; reset does not clear it, so every later loadAd is
     * turned away with -600206.
     */
    private boolean isAdServingLimited;//Whether the number of failures has been limited
    private int orientation;
    private final List<Yodo1MasAppOpenAdapterBase> waterfallAdapters = new ArrayList<>(); //Waterfall ad adapters
    private final List<Yodo1MasAppOpenAdapterBase> bidderAdapters = new ArrayList<>(); //Bidding ad adapters
    private boolean isWaterfallAdRequestDone;//Is the waterfall sample request complete
    private boolean isBidderAdRequestDone;//Whether the bidding sample request is completed.
    private Yodo1MasAppOpenAdapterBase winAdapter; //The advertising source that ultimately wins
    /**
     * Main-looper handler used to post delayed failure reports, so listener failure callbacks run
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When false, a failed load round is reported to the listener at once instead of after the
     * backoff delay.
     */
    public boolean autoDelayIfLoadFail = true;//Does the call to the load Ad method continue to load after a delay if it fails? Default = true
    private Yodo1MasAppOpenAdapterBase currentShowAdapter;
    /**
     * Fires when the SDK finishes initializing; it retries the deferred loadAd and unregisters
     * itself so the retry happens once.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (autoLoad) {
                loadAd(activity);
                // Cleared after loadAd because loadAd itself returns early and re-registers if the
                // SDK is still not initialized.
                autoLoad = false;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    };

    /**
     * Lazy-holder singleton: HelperHolder.helper is created on first use of getInstance.
     */
    public static Yodo1MasAppOpenAd getInstance() {
        return HelperHolder.helper;
    }

    public void setAdListener(Yodo1MasAppOpenAdListener appOpenAdListener) {
        this.listener = appOpenAdListener;
    }

    public void setAdRevenueListener(Yodo1MasAppOpenAdRevenueListener appOpenAdRevenueListener) {
        this.revenueListener = appOpenAdRevenueListener;
        //Enable ad revenue reporting data
        if(appOpenAdRevenueListener != null) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.AppOpen);
        }
    }

    /**
     * Tears down every adapter from the last load; the adapter lists are not cleared, so showAd
     * still sees them as non-empty.
     */
    public void destroy() {
        reset();
        if (!waterfallAdapters.isEmpty()) {
            for (Yodo1MasAppOpenAdapterBase waterAdapter : waterfallAdapters) {
                waterAdapter.destroy();
            }
        }
        if (!bidderAdapters.isEmpty()) {
            for (Yodo1MasAppOpenAdapterBase bidderAdapter : bidderAdapters) {
                bidderAdapter.destroy();
            }
        }
    }

    public boolean isLoaded() {
        // True only after checkAdRequestProcess has chosen a winner and that adapter still reports
        // a loaded ad.
        return winAdapter != null && winAdapter.isAppOpenAdLoaded();
    }

    public void loadAd(Activity activity) {
        // Non-main-thread calls are dropped with only a log line; the listener hears nothing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }
        //Determine whether the number of consecutive failures has exceeded 20 times
        if (isAdServingLimited) {
            Yodo1MasLog.e(TAG, "loadAd: The ad serving is limited due to more than 20 consecutive failed requests during this session. Please relaunch the application to initiate the ad request again.");
            //Report the failure after a fixed 30S delay
            delayHandleAdFailedToLoadEvent(false, -1,
                    new Yodo1MasError(-600206,
                            "The ad serving is limited due to more than 20 consecutive failed requests during this session. Please relaunch the application to initiate the ad request again."));
            return;
        }
        // While a round is in flight, including during the backoff delay before its failure is
        // reported, hasLoad stays true and extra calls are ignored.
        if (hasLoad) {
            Yodo1MasLog.e(TAG, "You have called the loadAd method, no need to call it again");
            return;
        }
        this.activity = activity;
        //Determine whether the SDK is initialized. If it is not initialized, listen to the callback and load an ad when it is initialized.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_sdk_initialized");
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
            autoLoad = true;
            return;
        }
        autoLoad = false;
        List<Yodo1MasAdapterBase> adapterBaseList = Yodo1MasHelper.getInstance().getAdaptersForAppOpenAd();
        if (adapterBaseList == null || adapterBaseList.isEmpty()) {
            delayHandleAdFailedToLoadEvent(false, -1,
                    new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        }
        //Take out all ad sources and sort them
        ArrayList<Yodo1MasAdapterBase.AdId> appOpenAdIds = new ArrayList<>();
        for (Yodo1MasAdapterBase adapterBase : adapterBaseList) {
            appOpenAdIds.addAll(adapterBase.appOpenAdIds);
        }
        Collections.sort(appOpenAdIds);
        // A fresh session ID per load round is stamped on every adapter and on the request
        // tracking data.
        adSessionId = UUID.randomUUID().toString();
        //Obtain the ad adapter through ad source and distinguish the waterfall ad adapter and bidding ad adapter
        waterfallAdapters.clear();
        bidderAdapters.clear();
        for (Yodo1MasAdapterBase.AdId adId : appOpenAdIds) {
            Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
            if (adapterBase == null) {
                continue;
            }
            Yodo1MasAppOpenAdapterBase adAdapterBase = adapterBase.getAppOpenAdapter(adId);
            if (adAdapterBase == null) {
                continue;
            }
            adAdapterBase.adSessionId = adSessionId;
            // All adapters share one callback, which routes load results back into this instance's
            // counters and flags.
            adAdapterBase.callback = callback;
            if (adAdapterBase.isClientBidding()) {
                bidderAdapters.add(adAdapterBase);
            } else {
                waterfallAdapters.add(adAdapterBase);
            }
        }
        //Request source is empty or unable to obtain the source adapter
        if (waterfallAdapters.size() == 0 && bidderAdapters.size() == 0) {
            delayHandleAdFailedToLoadEvent(false, -1,
                    new Yodo1MasError(-600001,
                            "Ad config error. Please clear the config cache or contact MAS support team to update it."));
            return;
        }
        // Set only after at least one adapter exists, so the early failure exits above leave
        // hasLoad false.
        hasLoad = true;
        curWaterfallIndex = 0;
        bidderResponsedNum = 0;
        initAdRequestTrackData(Yodo1Mas.AdType.AppOpen, adSessionId);
        // An empty group counts as already done, so checkAdRequestProcess waits only for groups
        // that have adapters.
        isWaterfallAdRequestDone = waterfallAdapters.size() == 0;
        isBidderAdRequestDone = bidderAdapters.size() == 0;
        orientation = Yodo1MasSystemUtil.getCurOrientation(activity);
        if (!waterfallAdapters.isEmpty()) {
            // Only the first waterfall adapter starts now; the error callback moves on to the next
            // one after each load failure.
            Yodo1MasAppOpenAdapterBase waterfallAdapterBase = waterfallAdapters.get(0);
            if (waterfallAdapterBase != null) {
                waterfallAdapterBase.loadAppOpenAdvert(activity);
            }
        }
        // Bidders all load in parallel; each response, success or failure, increments
        // bidderResponsedNum.
        for (Yodo1MasAppOpenAdapterBase bidderAdapterBase : bidderAdapters) {
            if (bidderAdapterBase != null) {
                bidderAdapterBase.loadAppOpenAdvert(activity);
            }
        }
    }

    public void loadAndShowAd(@NonNull Activity activity) {
        loadAndShowAd(activity, null);
    }

    /**
     * If a load is already in flight, loadAd returns early but autoShow stays set, so that load's
     * winner is shown when it arrives.
     */
    public void loadAndShowAd(@NonNull Activity activity, String adPlacement) {
        this.adPlacement = adPlacement;
        autoShow = true;
        loadAd(activity);
    }

    public void showAd(@NonNull Activity activity) {
        showAd(activity, null);
    }

    public void showAd(@NonNull Activity activity, String adPlacement) {
        showAd(activity, adPlacement, null);
    }

    public void showAd(@NonNull Activity activity, String adPlacement, String customData) {
        // Nothing happens, and no listener call is made, when no load has produced adapters yet.
        if (waterfallAdapters.isEmpty() && bidderAdapters.isEmpty()) {
            return;
        }
        // Refused with -600201 while the full-screen flag is set; that flag is set in
        // onAppOpenAdvertOpened and cleared on close or on a non-load error.
        if (Yodo1MasHelper.getInstance().isFullScreenAdShowing()) {
            if (listener != null) {
                Yodo1MasError adError = new Yodo1MasError(-600201,
                        "Another full-screen ad is being shown. Please try again after some time.");
                listener.onAppOpenAdFailedToOpen(this, adError);
            }
            return;
        }
        this.adPlacement = adPlacement;
        this.activity = activity;
        // If the winner is not loaded, the call returns quietly without a listener callback.
        if (winAdapter != null && winAdapter.isAppOpenAdLoaded()) {
            winAdapter.placement = this.adPlacement;
            winAdapter.customData = customData;
            currentShowAdapter = winAdapter;
            //Revenue is reported here for every ad source except AdMob
            if(!TextUtils.equals(winAdapter.advertCode, "ADMOB")) {
                winAdapter.callbackPayRevenue();
            }
            showAdByArea(activity, winAdapter);
            // hasShow makes later load callbacks from this round return early.
            hasShow = true;
        }
    }

    /**
     * Returns the adapter picked by the most recent successful showAd; reset does not clear it.
     */
    public Yodo1MasAppOpenAdapterBase getCurrentAppOpenAdapter() {
        return currentShowAdapter;
    }
    public int getOrientation() {
        return orientation;
    }

    public static final class HelperHolder {
        static final Yodo1MasAppOpenAd helper = new Yodo1MasAppOpenAd();

        private HelperHolder() {
        }
    }

    private Yodo1MasAppOpenAd() {
        super();
    }

    /**
     * Builds a separate instance with its own state, apart from the shared getInstance one.
     */
    public Yodo1MasAppOpenAd(String adPlacement) {
        super();
        this.adPlacement = adPlacement;
    }

    /**
     * Gathers every loaded adapter from both groups, bidders first, sorts them by price highest
     * first and returns the top one, or null when none loaded. Example: loaded prices 5.0, 3.0 and
     * 1.0 give the 5.0 adapter as winner, notified of a win at 3.0 with the second adapter's code,
     * while the 3.0 and 1.0 adapters are notified of a loss at 5.0 with reason 102.
     */
    private Yodo1MasAppOpenAdapterBase getWinAdapterLogic(List<Yodo1MasAppOpenAdapterBase> biddingAppOpenAdapterBases, List<Yodo1MasAppOpenAdapterBase> normalAppOpenAdapterBases) {
        List<Yodo1MasAppOpenAdapterBase> adAdapterBaseList = new ArrayList<>();
        if (biddingAppOpenAdapterBases.size() > 0) {
            for (Yodo1MasAppOpenAdapterBase appOpenAdapterBase : biddingAppOpenAdapterBases) {
                if (appOpenAdapterBase != null && appOpenAdapterBase.isAppOpenAdLoaded()) {
                    adAdapterBaseList.add(appOpenAdapterBase);
                }
            }
        }
        if (normalAppOpenAdapterBases.size() > 0) {
            for (Yodo1MasAppOpenAdapterBase appOpenAdapterBase : normalAppOpenAdapterBases) {
                if (appOpenAdapterBase != null && appOpenAdapterBase.isAppOpenAdLoaded()) {
                    adAdapterBaseList.add(appOpenAdapterBase);
                }
            }
        }

        // With exactly one loaded adapter no win or loss notification is sent.
        if (adAdapterBaseList.size() > 1) {
            //Sort by price, highest first
            Collections.sort(adAdapterBaseList, new Comparator<Yodo1MasAppOpenAdapterBase>() {
                public int compare(Yodo1MasAppOpenAdapterBase d1, Yodo1MasAppOpenAdapterBase d2) {
                    return Double.compare(d2.getPrice(), d1.getPrice());
                }
            });
            //Highest-priced adapter
            Yodo1MasAdAdapterBase winAdapter = null;

            //Second-highest-priced adapter
            Yodo1MasAdAdapterBase secondAdapter = null;
            Yodo1MasAppOpenAdapterBase adBase;
            for (int i = 0; i < adAdapterBaseList.size(); i++) {
                adBase = adAdapterBaseList.get(i);
                if (i == 0) {
                    winAdapter = adBase;
                } else if (i == 1) {
                    secondAdapter = adBase;
                }
                if (i >= 1 && winAdapter != null) {
                    adBase.notifyLoss(winAdapter.getPrice(), winAdapter.advertCode, 102);
                }
            }
            //Notify the adaptation that the winning item has been won
            if (winAdapter != null && secondAdapter != null) {
                winAdapter.notifyWin(secondAdapter.getPrice(), secondAdapter.advertCode);
            }
            return (Yodo1MasAppOpenAdapterBase) winAdapter;
        } else if (adAdapterBaseList.size() == 1) {
            return adAdapterBaseList.get(0);
        }
        return null;
    }

    private final Yodo1MasAppOpenAdapterBase.Callback callback = new Yodo1MasAppOpenAdapterBase.Callback() {

        @Override
        public void onAppOpenAdvertLoad(@NonNull Yodo1MasAppOpenAdapterBase masAdapter) {
            // After a show starts, late loads from the same round are ignored.
            if (hasShow) {
                return;
            }
            //Count bidder responses; the waterfall is done once one of its sources loads
            if (masAdapter.isClientBidding()) {
                synchronized (this) {
                    bidderResponsedNum += 1;
                    if (bidderResponsedNum == bidderAdapters.size()) {
                        isBidderAdRequestDone = true;
                    }
                }
            } else {
                // The first waterfall source to load ends the waterfall; later sources in the list
                // are not tried.
                isWaterfallAdRequestDone = true;
            }
            checkAdRequestProcess(null, masAdapter.adRequestResult);
        }

        @Override
        public void onAppOpenAdvertError(@NonNull Yodo1MasAppOpenAdapterBase masAdapter, Yodo1MasError adError) {
            // -600202 is handled as a load failure; -600201 below as a failure to show.
            if (adError.getCode() == -600202) {
                if (masAdapter.isClientBidding()) {
                    synchronized (this) {
                        bidderResponsedNum += 1;
                        if (bidderResponsedNum == bidderAdapters.size()) {
                            isBidderAdRequestDone = true;
                        }
                    }
                } else {
                    // Example with three waterfall adapters: failures move the index 0 to 1 to 2,
                    // and a third failure makes it 3, past the last index 2, which marks the
                    // waterfall done.
                    curWaterfallIndex += 1;
                    if (curWaterfallIndex <= waterfallAdapters.size() - 1) {
                        networkAdpterLoadAd(curWaterfallIndex);
                    } else {
                        isWaterfallAdRequestDone = true;
                    }
                }
                //Ad loading phase error
                checkAdRequestProcess(adError, masAdapter.adRequestResult);
            } else if (adError.getCode() == -600201) {
                // A show failure resets state, so a new loadAd is needed before another show.
                sendBroadcastByAction(Yodo1MasBroadcastAdAction.AD_SHOW_FAIL);
                reset();
                if (listener != null) {
                    listener.onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd.this, adError);
                }
            }
            // A load failure (-600202) leaves the full-screen flag as it is; other errors clear it.
            if (adError.getCode() != -600202) {
                Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
            }
        }

        @Override
        public void onAppOpenAdvertOpened(@NonNull Yodo1MasAppOpenAdapterBase masAdapter) {
            sendBroadcastByAction(Yodo1MasBroadcastAdAction.AD_OPENED);
            if (listener != null) {
                listener.onAppOpenAdOpened(Yodo1MasAppOpenAd.this);
            }
            // Marks a full-screen ad as showing so other showAd calls are refused until close or
            // failure.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        }

        @Override
        public void onAppOpenAdvertClosed(@NonNull Yodo1MasAppOpenAdapterBase masAdapter) {
            sendBroadcastByAction(Yodo1MasBroadcastAdAction.AD_CLOSED);
            // Reset happens before the listener call, so a listener may start a new loadAd from
            // onAppOpenAdClosed.
            reset();
            if (listener != null) {
                listener.onAppOpenAdClosed(Yodo1MasAppOpenAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onAppOpenAdvertClicked(@NonNull Yodo1MasAppOpenAdapterBase masAdapter) {
        }

        @Override
        public void onAppOpenAdvertPayRevenue(@NonNull Yodo1MasAppOpenAdapterBase masAdapter) {
            if(revenueListener != null) {
                revenueListener.onAppOpenAdPayRevenue(Yodo1MasAppOpenAd.this, masAdapter.adValue());
            }
        }
    };

    /**
     * Once all ad requests have completed, picks the winning adapter or handles the load failure
     */
    private void checkAdRequestProcess(Yodo1MasError err,Yodo1MasAdRequestResultInfo adRequestResult) {
        //Record the ad request result
        updateAdRequestTrackData(adRequestResult);
        boolean isResponseAd = false;
        //Bidding and normal ad sources have all responded
        if (isWaterfallAdRequestDone && isBidderAdRequestDone) {
            isResponseAd = true;
        }
        if (!isResponseAd) {
            return;
        }
        // The winner is stored in the field that isLoaded and showAd read.
        winAdapter = getWinAdapterLogic(bidderAdapters, waterfallAdapters);
        if (winAdapter != null) {
            retryAttempt = 0;
            trackAdRequestV2(winAdapter,null);
            if (listener != null) {
                listener.onAppOpenAdLoaded(Yodo1MasAppOpenAd.this);
            }
            if (autoShow) {
                if (this.activity != null) {
                    showAd(this.activity, this.adPlacement);
                }
                autoShow = false;
            }
        } else {
            if(autoDelayIfLoadFail){
                // Failure here counts toward the 20-failure limit and is reported after an
                // exponential backoff.
                delayHandleAdFailedToLoadEvent(true, 20, err);
            }else{
                handleAdFailedToLoadEvent(err);
            }
        }
    }

    /**
     * Index into waterfallAdapters of the source currently loading; only the load-failure callback
     * advances it.
     */
    private int curWaterfallIndex = 0;
    /**
     * Count of bidder responses, loaded or failed, for the current round; the round's bidding is
     * done when it equals bidderAdapters.size().
     */
    private volatile int bidderResponsedNum = 0;

    /**
     * May be reached from an adapter callback off the main thread, so the load is posted to the
     * activity's UI thread in that case.
     */
    private void networkAdpterLoadAd(int index) {
        if (waterfallAdapters.size() == 0) {
            return;
        }
        Yodo1MasAppOpenAdapterBase waterfallAdapter = waterfallAdapters.get(index);
        if (waterfallAdapter != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                waterfallAdapter.loadAppOpenAdvert(activity);
            } else {
                activity.runOnUiThread(() -> waterfallAdapter.loadAppOpenAdvert(activity));
            }
        }
    }

    /**
     * With limit set, each call raises retryAttempt and waits 2^min(5, retryAttempt) seconds:
     * attempt 1 waits 2 s, attempt 3 waits 8 s, attempt 5 and later wait 32 s. The 20th call sets
     * isAdServingLimited but is still reported after 32 s. Without limit, or once limited, the
     * wait is a fixed 30 000 ms.
     */
    private void delayHandleAdFailedToLoadEvent(final boolean limit, int limitCount, Yodo1MasError adError) {
        long interval; //milliseconds
        if (!isAdServingLimited && limit) {
            retryAttempt++;
            if (retryAttempt >= limitCount) {
                isAdServingLimited = true;
            }
            interval = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
        } else {
            //30S
            interval = 30 * 1000;
        }

        handler.postDelayed(() -> handleAdFailedToLoadEvent(adError), interval);
    }

    /**
     * reset runs before the listener, so hasLoad is already false and the listener can call loadAd
     * again.
     */
    private void handleAdFailedToLoadEvent(Yodo1MasError adError) {
        trackAdRequestV2(winAdapter, adError);
        reset();
        if (listener != null) {
            listener.onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd.this, adError);
        }
    }

    /**
     * Reset status
     */
    private void reset() {
        // The receiver is unregistered only if a deferred load is still pending, because it
        // unregisters itself once it has fired.
        if (autoLoad) {
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            }
        }
        // Adapter lists, retryAttempt, isAdServingLimited and currentShowAdapter survive the
        // reset.
        hasLoad = false;
        autoLoad = false;
        hasShow = false;
        autoShow = false;
        curWaterfallIndex = 0;
        bidderResponsedNum = 0;
        isWaterfallAdRequestDone = false;
        isBidderAdRequestDone = false;
        winAdapter = null;
    }

    /**
     * Local broadcasts go out only in the non-GP display mode, where the ad runs inside the
     * container activity; they are skipped when there is no current activity.
     */
    private void sendBroadcastByAction(@NonNull Yodo1MasBroadcastAdAction action) {
        if (Yodo1MasUtils.isAreaGP(Yodo1MasHelper.getInstance().getApplication())) {
            return;
        }
        Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            Intent intent = new Intent("action_appopenad_callback");
            intent.putExtra("adAction", action);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        });
    }

    /**
     * In GP mode the adapter shows straight from the caller's activity; otherwise a container
     * activity is started to host the ad.
     */
    private void showAdByArea(Activity activity, Yodo1MasAppOpenAdapterBase adapterBase) {
        if (Yodo1MasUtils.isAreaGP(activity)) {
            adapterBase.showAppOpenAdvertFromActivity(activity);
        } else {
            Intent intent = new Intent(activity, Yodo1MasAppOpenContainerActivity.class);
            activity.startActivity(intent);
        }
    }
}
