/*
 * Registers banner containers, loads ads from several mediation adapters at the same time, and
 * puts the adapter with the winning price into each container. loadBannerAd filters the
 * banner-capable adapters by size and by multi-banner support, then starts them all loading. A
 * one-second first-load timer waits until every adapter has finished, or until 10 seconds pass,
 * then shows the winner and hands over to a 30-second refresh timer that picks a winner again and
 * reloads the others. Timer ticks run on the current activity's UI thread. Per-container state
 * (timers, the adapter on show, target price) lives on each Yodo1MasBannerConfig, while this
 * singleton keeps the set of registered configs.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasAdConfigCheckHelper;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasBannerUtil;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Yodo1MasBannerHelper {

    /**
     * Created lazily; getInstance checks it once outside the lock and once inside it, so only the
     * first callers synchronize.
     */
    private static Yodo1MasBannerHelper helper;
    /**
     * Every config ever passed to loadBannerAd, in insertion order, including ones that failed
     * adapter filtering or arrived before init. It is null until the first loadBannerAd call,
     * checkingLoadBannerAd replays it, and destory removes from it.
     */
    private Set<Yodo1MasBannerConfig> bannerConfigSet;
    /**
     * Only configs that passed every adapter filter and received a bannerAdapters list;
     * loadBannerAd adds to it and destory removes from it.
     */
    public Set<Yodo1MasBannerConfig> existSet = new HashSet<>();

    // 是否需要不断的轮询 v2 接口
    private boolean keepCheckingV2 = false;

    private static final String TAG = "[Yodo1MasBannerHelper]";
    /**
     * Deadline for the first load: after 10,000 ms the first-load timer stops waiting for slow
     * adapters and shows whatever has won.
     */
    private static final long FIRST_REFRESH_TIMEOUT_MILLS = 10000L;
    /**
     * Used both as the delay before the first refresh tick and as the period between ticks.
     */
    private static final long REFRESH_TIMEOUT_MILLS = 30000L;

    private Yodo1MasBannerHelper() {
    }

    public static Yodo1MasBannerHelper getInstance() {
        if (helper == null) {
            synchronized (Yodo1MasHelper.class) {
                if (helper == null) {
                    helper = new Yodo1MasBannerHelper();
                }
            }
        }
        return helper;
    }

    /**
     * 重新加载所有已登记的 Banner 容器的广告
     */
    public void checkingLoadBannerAd() {
        // Nothing to replay before the first loadBannerAd has created the set, or after destory
        // has removed every config.
        if (bannerConfigSet == null || bannerConfigSet.size() == 0) {
            return;
        }
        // 必须要用一个新的 set , 否则会发生 Exception
        Set<Yodo1MasBannerConfig> bannerConfigs = new LinkedHashSet<>(bannerConfigSet);
        Yodo1MasLog.d(TAG, "reLoadBannerAd: bannerConfigSet size : " + bannerConfigs.size());
        // Each registered config runs the whole loadBannerAd path again: it re-filters adapters,
        // resets targetPrice, and restarts the first-load timer, which cancels any earlier
        // first-load timer for that config.
        for (Yodo1MasBannerConfig config : bannerConfigs) {
            loadBannerAd(config);
        }
    }

    /**
     *
     * @param activity 当前的activity
     * @param removeViews 是否将view移除
     *  - removeViews = false ## 只是将控制所有子广告 的全局广告 view 隐藏
     *  - removeViews = true 将所有的控制全局广告的view移除, 注意如果是移除了，当前的容器广告就显示不出来了
     */
    public void resetAllYodo1MasBannerAdView(Activity activity, boolean removeViews) {
        // Returns before posting anything when no container is registered; the reset itself goes
        // to the UI thread because it changes views.
        if (bannerConfigSet == null || bannerConfigSet.size() == 0) {
            return;
        }
        activity.runOnUiThread(()-> {
            Set<Yodo1MasBannerConfig> configSet = bannerConfigSet;
            // Afterwards each config has no adapter on show, an empty adapter list and a zero
            // target price, so nothing appears in it again until loadBannerAd runs for it.
            for (Yodo1MasBannerConfig config : configSet) {
                // 切换全局的广告，需要将当前容器的广告隐藏起来
                resetYodo1MasBannerAdView(config, removeViews);
            }
        });
    }

    /**
     * loadBannerAd raises this flag when the SDK is not initialized; this class never lowers it,
     * so clearing it is left to callers of setKeepCheckingV2.
     */
    public boolean isKeepCheckingV2() {
        return keepCheckingV2;
    }

    public void setKeepCheckingV2(boolean keepCheckingV2) {
        this.keepCheckingV2 = keepCheckingV2;
    }

    // -------------------------------- private method -------------------------------------
    private void firstLoadAdTimerHandler(Yodo1MasBannerConfig bannerConfig) {
        // Runs on the UI thread once a second, from FirstLoadTimerTaskImpl. If an ad is already on
        // show, the first-load timer is cancelled, but the rest of this tick still runs and can
        // refresh and start the refresh timer.
        if (bannerConfig.curShowBannerAdapter != null) {
            // 有广告显示的情况下，直接 stop 掉定时器
            stopFirstLoadTimer(bannerConfig);
        }
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        // An empty list means loadBannerAd never got past filtering for this config, so there is
        // nothing to judge.
        if (bannerAdapters == null || bannerAdapters.size() == 0) {
            return;
        }
        // 每隔 1 秒去做尝试
        long firstLoadAdIntervalTime = System.currentTimeMillis() - bannerConfig.firstLoadAdStartTime;
        // Elapsed time counts from firstLoadAdStartTime, which is stamped right after loading
        // starts. Ticks fall at about 1 s, 2 s and so on; the first tick whose elapsed time
        // exceeds 10,000 ms takes this branch.
        if (firstLoadAdIntervalTime > FIRST_REFRESH_TIMEOUT_MILLS) {
            Yodo1MasLog.d(TAG, "firstLoadAdTimerHandler: FIRST_REFRESH_TIMEOUT_MILLS: " + FIRST_REFRESH_TIMEOUT_MILLS);
            // 广告第一次加载时发现十秒后还没有加上
            boolean loadFailed = !checkAdLoadSuccessState(bannerAdapters);
            // When no adapter is LOADED by the deadline, the listener gets onBannerAdFailedToLoad
            // with -600202, and the show and reload steps below still run.
            if (loadFailed) {
                // 没有任何一个广告加载成功，需要回调加载失败
                handleAdFailedToLoadEvent(bannerConfig, new Yodo1MasError(-600202, "Ad load failed"));
            }
            // refreshBanner runs first so that curShowBannerAdapter already points at the new
            // winner when the dismiss and reload calls skip the adapter on show.
            refreshBanner(bannerConfig);
            dismissBannerAdvertByConfig(bannerConfig, true);

            // 重新加载除当前显示之外的广告
            loadBannerAd_(bannerConfig, true);
            // 启动刷新加载定时器
            stopFirstLoadTimer(bannerConfig);
            // Hand-over: the one-second timer is gone, and the 30-second cycle takes over for the
            // life of the container.
            startRefreshTimer(bannerConfig);
        } else {
            // 判断在十秒内是否已经加载完成
            if (!checkAdLoadResult(bannerAdapters)) {
                // At least one adapter is still loading, so wait for the next one-second tick.
                return;
            }
            Yodo1MasLog.d(TAG, "firstLoadAdTimerHandler: banner load complete and will do the refresh logic");
            // Every adapter has reached LOADED or FAILED before the deadline, so the winner is
            // shown early; unlike the timeout branch, nothing is dismissed or reloaded here.
            refreshBanner(bannerConfig);
            // 启动刷新加载定时器
            stopFirstLoadTimer(bannerConfig);
            startRefreshTimer(bannerConfig);
        }
    }

    // 判断多个广告是否加载结束
    private boolean checkAdLoadResult(List<Yodo1MasBannerAdapterBase> bannerAdapters) {
        // Returns true only when every adapter is LOADED or FAILED, and stops at the first one in
        // any other state. An empty list gives true.
        boolean isAllFinished = true;
        for (Yodo1MasBannerAdapterBase adapter : bannerAdapters) {
            Yodo1MasBannerAdapterBase.AdvertAdapterState advertAdapterState = adapter.getAdvertAdapterState();
            if (!(advertAdapterState == Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADED || advertAdapterState == Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED)) {
                isAllFinished = false;
                break;
            }
        }
        return isAllFinished;
    }

    // 判断广告是否加载成功,只要有任意一个成功，就认为成功
    private boolean checkAdLoadSuccessState(List<Yodo1MasBannerAdapterBase> bannerAdapters) {
        // The result starts false and flips to true at the first LOADED adapter, so an empty list,
        // or one with no LOADED adapter, gives false.
        boolean isAllFailed = false;
        for (Yodo1MasBannerAdapterBase adapter : bannerAdapters) {
            Yodo1MasBannerAdapterBase.AdvertAdapterState advertAdapterState = adapter.getAdvertAdapterState();
            if (advertAdapterState == Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADED) {
                isAllFailed = true;
                break;
            }
        }
        return isAllFailed;
    }

    // 广告刷新加载相应定时器
    private void startRefreshTimer(Yodo1MasBannerConfig bannerConfig) {
        // Cancels any earlier refresh timer first, so a config never has two ticking. A cancelled
        // java.util.Timer cannot be rescheduled, which is why a new Timer, with its own background
        // thread, is created on each start.
        stoptRefreshTimer(bannerConfig);
        TimerTask timerTask = new RefreshTimerTaskImpl(bannerConfig);
        bannerConfig.refreshLoadTimerTask = timerTask;
        Timer timer = new Timer();
        bannerConfig.refreshTimer = timer;
        // Runs first at 30,000 ms and then every 30,000 ms until stoptRefreshTimer cancels it.
        timer.schedule(timerTask, REFRESH_TIMEOUT_MILLS, REFRESH_TIMEOUT_MILLS);
    }

    // 广告第一次加载相关定时器
    private void startFirstLoadTimer(Yodo1MasBannerConfig bannerConfig) {
        // Same pattern as the refresh timer: cancel the old one, then create a new Timer, because
        // a cancelled one cannot be reused.
        stopFirstLoadTimer(bannerConfig);
        TimerTask firstLoadTimerTask = new FirstLoadTimerTaskImpl(bannerConfig);
        bannerConfig.firstLoadTimerTask = firstLoadTimerTask;
        Timer timer = new Timer();
        bannerConfig.firstLoadTimer = timer;
        timer.schedule(firstLoadTimerTask, 1000, 1000); // 间隔为 1000 毫秒
    }

    // 很重要，必须要记得在适当的地方去销毁 timer
    private void stoptRefreshTimer(Yodo1MasBannerConfig bannerConfig) {
        // Cancels both the task and its Timer and nulls the fields, so a later start finds none;
        // when nothing is scheduled, the call does nothing.
        TimerTask refreshLoadTimerTask = bannerConfig.refreshLoadTimerTask;
        if (refreshLoadTimerTask != null) {
            refreshLoadTimerTask.cancel();
            bannerConfig.refreshLoadTimerTask = null;
        }
        Timer refreshTimer = bannerConfig.refreshTimer;
        if (refreshTimer != null) {
            refreshTimer.cancel();
            bannerConfig.refreshTimer = null;
        }
    }

    private void stopFirstLoadTimer(Yodo1MasBannerConfig bannerConfig) {
        // Mirrors stoptRefreshTimer for the first-load pair; firstLoadAdTimerHandler and destory
        // both rely on it ending the one-second ticks.
        TimerTask firstLoadTimerTask = bannerConfig.firstLoadTimerTask;
        if (firstLoadTimerTask != null) {
            firstLoadTimerTask.cancel();
            bannerConfig.firstLoadTimerTask = null;
        }
        Timer firstLoadTimer = bannerConfig.firstLoadTimer;
        if (firstLoadTimer != null) {
            firstLoadTimer.cancel();
            bannerConfig.firstLoadTimer = null;
        }
    }

    public class FirstLoadTimerTaskImpl extends TimerTask {
        private final Yodo1MasBannerConfig bannerConfig;
        public FirstLoadTimerTaskImpl(Yodo1MasBannerConfig bannerConfig) {
            this.bannerConfig = bannerConfig;
        }
        /**
         * run executes on the Timer's own thread, so the handler is posted to the current
         * activity's UI thread. With no current activity the tick is dropped, and the next one
         * tries again.
         */
        public void run() {
            Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(()-> {
                    firstLoadAdTimerHandler(bannerConfig);
                });
            }
        }
    }
    public class RefreshTimerTaskImpl extends TimerTask {
        private final Yodo1MasBannerConfig bannerConfig;
        public RefreshTimerTaskImpl(Yodo1MasBannerConfig bannerConfig) {
            this.bannerConfig = bannerConfig;
        }
        /**
         * Each 30-second tick shows the price winner, hides the rest, reloads all but the adapter
         * on show, and then asks for a newer ad configuration. With no current activity the whole
         * tick is skipped.
         */
        public void run() {
            Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(()-> {
                    refreshBanner(bannerConfig);
                    dismissBannerAdvertByConfig(bannerConfig, true);
                    // 当前显示的广告不重新加载
                    loadBannerAd_(bannerConfig, true);
                    // 在刷新定时器中检查一次新的广告配置
                    Yodo1MasAdConfigCheckHelper.getInstance().checkTheNewAdConfig(activity, " banner");
                });
            }
        }
    }

    // 让所有的 adapter 并行加载广告
    private void loadBannerAd_(Yodo1MasBannerConfig bannerConfig, boolean exceptShowingShowing) {
        // Starts a load on every adapter without waiting for any of them. With
        // exceptShowingShowing true, the adapter on show is skipped so its visible ad is not
        // replaced while it is displayed.
        Yodo1MasLog.d(TAG, "loadBannerAd_: exceptShowingShowing: " + exceptShowingShowing);
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null || bannerAdapters.size() == 0) {
            return;
        }
        for (Yodo1MasBannerAdapterBase adapter : bannerAdapters) {
            if (exceptShowingShowing) {
                // 如果是全局有刷新时，如果当前的子广告是全局显示的广告，则不需要刷新
                if (bannerConfig.curShowBannerAdapter != null && bannerConfig.curShowBannerAdapter.equals(adapter)) {
                    continue;
                }
            }
            // Placement and custom data are copied into the adapter before every load, so changes
            // made on the config take effect at the next load or refresh.
            adapter.placement = bannerConfig.placement;
            adapter.customData = bannerConfig.customData;
            adapter.loadBannerAdvert(bannerConfig, new Yodo1MasBannerAdapterBase.AdvertCallback() {
                @Override
                public void onAdvertEvent(Yodo1MasBannerAdapterBase bannerAdapter, Yodo1MasAdEvent event, Yodo1MasNetworkError networkError) {
                    // Events from adapters that are not on show are dropped here; those adapters
                    // only compete in the next price pick. Revenue event 2002 always passes on,
                    // but callbackWithEvent reports revenue from it only for isMax adapters.
                    int eventCode = event.getCode();
                    switch (eventCode) {
                        case 2002:
                            // 收益事件直接回调
                            callbackWithEvent(bannerConfig, event);
                            break;
                        case 1003:
                            // 只有当前显示广告 banner 的加载回调才会做处理
                            if (bannerConfig.curShowBannerAdapter != null && bannerAdapter.equals(bannerConfig.curShowBannerAdapter)) {
                                callbackWithEvent(bannerConfig, event);
                            }
                            break;
                        case -1:
                        case 1004:
                        case 1005:
                            // 当前显示广告的错误处理
                            if (bannerConfig.curShowBannerAdapter != null && bannerConfig.curShowBannerAdapter.equals(bannerAdapter)) {
                                Yodo1MasError error = event.getError();
                                // Error code takes priority over event code: a -1 event carrying
                                // -600202 counts as a load failure, while a 1004 event always
                                // does. One event can fire both callbacks, for example 1004
                                // carrying -600201.
                                if (eventCode == 1004 || (error != null && error.getCode() == -600202)) {
                                    handleAdFailedToLoadEvent(bannerConfig, error);
                                }
                                if (eventCode == 1005 || (error != null && error.getCode() == -600201)) {
                                    handleAdFailedToOpenEvent(bannerConfig, error);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }, new Yodo1MasBannerAdapterBase.AdvertAdapterCallback() {
                @Override
                public void onLoadFinished(Yodo1MasBannerConfig config, Yodo1MasBannerAdapterBase nextAdapter) {
                    // Keeps the base class behaviour and adds only a state log for the adapter
                    // that finished.
                    super.onLoadFinished(config, nextAdapter);
                    printAdaptersLoadState(config, nextAdapter);
                }
            });
        }
    }

    private void printAdaptersLoadState(Yodo1MasBannerConfig bannerConfig, Yodo1MasBannerAdapterBase bannerAdapter) {
        if (bannerAdapter != null) {
            Yodo1MasLog.d(TAG, "chekingAllAdvertAdapterState: bannerAdapter:" + bannerAdapter +" state:" + bannerAdapter.getAdvertAdapterState().name());
        }
    }

    // 每隔30秒刷新一次广告
    private void refreshBanner(Yodo1MasBannerConfig bannerConfig) {
        // refreshAction is set before any early return, so it is raised even when the container
        // ends up unchanged.
        bannerConfig.refreshAction = true;
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null) {
            return;
        }
        // The winner is chosen by price across all adapters; null means no adapter is a candidate
        // yet, so the container keeps what it has.
        Yodo1MasBannerAdapterBase bestSuitableAdapter = Yodo1MasBannerUtil.getPriceWinAdapter(bannerAdapters);
        Yodo1MasLog.d(TAG, "refreshBanner: bestSuitableAdapter: " + bestSuitableAdapter);
        if (bestSuitableAdapter == null) {
            return;
        }
        // 如果获胜者就是自己，不进行广告刷新
        if (bestSuitableAdapter.equals(bannerConfig.curShowBannerAdapter)) {
            return;
        }
        // On the first show, the 1003 callback runs while curShowBannerAdapter is still null, so
        // callbackWithEvent skips revenue. For that reason, revenue for non-isMax adapters is
        // reported below, once handleBannerView has set the adapter.
        boolean firstShow = bannerConfig.curShowBannerAdapter == null;
        if (firstShow) {
            // 当前的第一个显示
            callbackWithEvent(bannerConfig, 1003);
        }
        // 更新广告的容器
        handleBannerView(bannerConfig, bestSuitableAdapter);
        if (firstShow && bannerConfig.curShowBannerAdapter != null && !bannerConfig.curShowBannerAdapter.isMax()) {
            callbackAdPayRevenue(bannerConfig, bannerConfig.bannerAdView);
        }
    }

    /**
     * Leaves everything unchanged when the container, the winner or the winner's view is missing,
     * or when the winner is already on show.
     */
    private void handleBannerView(Yodo1MasBannerConfig config, Yodo1MasBannerAdapterBase bestSuitableAdapter) {
        if (config == null || config.bannerAdView == null || bestSuitableAdapter == null) {
            return;
        }
        if (config.curShowBannerAdapter != null && config.curShowBannerAdapter.equals(bestSuitableAdapter)) {
            return;
        }

        View bannerView = bestSuitableAdapter.getBannerView();
        if (bannerView == null) {
            return;
        }

        // An Android view can have only one parent, so the ad view is detached from wherever it
        // sits before being added here.
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        Yodo1MasBannerAdView bannerAdView = config.bannerAdView;
        // The container holds at most one ad view at a time, so the old ad is removed before the
        // new one goes in.
        bannerAdView.removeAllViews();
        // 在这里把广告的尺寸适配一下
        ViewGroup.LayoutParams params = Yodo1MasBannerUtil.getLayoutParamsByBannerSize(Yodo1MasHelper.getInstance().getCurrentActivity(), config.size, bannerView.getLayoutParams());
        bannerView.setLayoutParams(params);
        // curShowBannerAdapter is assigned only after the opened check below, so that check still
        // sees null on the very first show. An invisible container gets no 1001 here, and because
        // the adapter is set regardless, it never gets one later from this method.
        bannerAdView.addView(bannerView);
        // 如果当前的 container 不是隐藏的情况下，才触发广告的打开
        if (config.curShowBannerAdapter == null && bannerAdView.getVisibility() == View.VISIBLE) {
            // 刷新过程中，第一次显示的情况
            callbackWithEvent(config, 1001);
        }
        // 更新当前 config 的渲染广告
        config.curShowBannerAdapter = bestSuitableAdapter;
    }

    // 处理各个 config 中报错的主要流程
    private void delayHandleAdFailedToLoadEvent(Yodo1MasBannerConfig bannerConfig, Yodo1MasError error) {
        // Uses View.postDelayed on the container, so the failure reaches the listener 30,000 ms
        // after loadBannerAd gave up; this depends on bannerAdView being set.
        if (bannerConfig == null) {
            return;
        }
        // 延迟执行的错误 ad fail to loaded
        bannerConfig.bannerAdView.postDelayed(()-> {
            handleAdFailedToLoadEvent(bannerConfig, error);
        }, 30 * 1000);
    }

    // 直接隐藏全部的 BannerAdapter
    private void dismissBannerAdvertByConfig(Yodo1MasBannerConfig config, boolean exceptCurrentShowing) {
        // With exceptCurrentShowing true, the adapter on show stays visible; false hides every
        // adapter. Null entries are skipped.
        if (config == null) {
            return;
        }
        List<Yodo1MasBannerAdapterBase> bannerAdapters = config.bannerAdapters;
        if (bannerAdapters == null) {
            return;
        }
        for (Yodo1MasBannerAdapterBase adapter : bannerAdapters) {
            if (exceptCurrentShowing) {
                if (config.curShowBannerAdapter != null && config.curShowBannerAdapter.equals(adapter)) {
                    continue;
                }
            }
            if (adapter != null) {
                adapter.dismissBannerAdvert(true);
            }
        }
    }

    /**
     * Expects a non-null config, since the stop calls read it at once. Timers stop first, so no
     * tick can show an ad in a container being torn down. The listener gets 1002 (closed) while
     * curShowBannerAdapter is still set, and then the config leaves both sets and its adapters are
     * dismissed and cleared.
     */
    public void destory(Yodo1MasBannerConfig config) {
        Yodo1MasLog.d(TAG, "called mehtod destory");
        // 有任何容器要销毁，都必须销毁对应的 timer
        stopFirstLoadTimer(config);
        stoptRefreshTimer(config);

        Yodo1MasBannerAdView bannerAdView = config.bannerAdView;
        if (bannerAdView != null) {
            // The container's children are cleared only when it had a parent to be detached from.
            if (bannerAdView.getParent() != null && bannerAdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                bannerAdView.removeAllViews();
            }
        }
        callbackWithEvent(config, 1002);

        if (bannerConfigSet != null) {
            bannerConfigSet.remove(config);
        }
        List<Yodo1MasBannerAdapterBase> bannerAdapters = config.bannerAdapters;
        if (bannerAdapters != null) {
            for (Yodo1MasBannerAdapterBase adapter : bannerAdapters) {
                adapter.dismissBannerAdvert(true);
            }
            config.bannerAdapters.clear();
        }
        existSet.remove(config);

    }

    /**
     * Passes the container view and error to the listener; does nothing without a config or
     * listener.
     */
    private void handleAdFailedToLoadEvent(Yodo1MasBannerConfig bannerConfig, Yodo1MasError error) {
        if (bannerConfig != null && bannerConfig.listener != null) {
            bannerConfig.listener.onBannerAdFailedToLoad(bannerConfig.bannerAdView, error);
        }
    }

    /**
     * Counterpart for open failures, reached from loadBannerAd_ for events 1005 or errors -600201.
     */
    private void handleAdFailedToOpenEvent(Yodo1MasBannerConfig bannerConfig, Yodo1MasError error) {
        if (bannerConfig != null && bannerConfig.listener != null) {
            bannerConfig.listener.onBannerAdFailedToOpen(bannerConfig.bannerAdView, error);
        }
    }

    private void callbackWithEvent(Yodo1MasBannerConfig bannerConfig, int eventCode) {
        // Wraps a bare code into a Banner event so that both overloads share one dispatch.
        callbackWithEvent(bannerConfig, new Yodo1MasAdEvent(eventCode, Yodo1Mas.AdType.Banner));
    }

    /**
     * Maps codes to the listener: 1001 opened, 1002 closed, 1003 loaded, 2002 revenue; other codes
     * are ignored. Non-isMax adapters report revenue on 1003 and isMax adapters on 2002, so each
     * adapter kind reports through one path only.
     */
    private void callbackWithEvent(Yodo1MasBannerConfig bannerConfig, Yodo1MasAdEvent event) {
        if (bannerConfig == null || bannerConfig.listener == null) {
            return;
        }
        Yodo1MasBannerAdListener listener = bannerConfig.listener;
        Yodo1MasBannerAdView bannerAdView = bannerConfig.bannerAdView;
        Yodo1MasBannerAdapterBase curShowBannerAdapter = bannerConfig.curShowBannerAdapter;
        switch (event.getCode()) {
            case 1001:
                listener.onBannerAdOpened(bannerAdView);
                break;
            case 1002:
                listener.onBannerAdClosed(bannerAdView);
                break;
            case 1003:
                listener.onBannerAdLoaded(bannerAdView);
                // 非 Max 的广告在加载成功时回调收益
                if (curShowBannerAdapter != null && !curShowBannerAdapter.isMax()) {
                    callbackAdPayRevenue(bannerConfig, bannerAdView);
                }
                break;
            case 2002:
                // Max 的广告通过自身的收益事件回调收益
                if (curShowBannerAdapter != null && curShowBannerAdapter.isMax()) {
                    callbackAdPayRevenue(bannerConfig, bannerAdView);
                }
                break;
            default:
                break;
        }
    }

    private void callbackAdPayRevenue(Yodo1MasBannerConfig bannerConfig, Yodo1MasBannerAdView bannerAdView) {
        // Revenue goes to a separate listener and is taken from the adapter on show via adValue();
        // without that adapter nothing is reported.
        Yodo1MasBannerAdRevenueListener revenueListener = bannerConfig.revenueListener;
        if (revenueListener == null) {
            return;
        }
        Yodo1MasAdAdapterBase curShowBannerAdapter = bannerConfig.curShowBannerAdapter;
        if (curShowBannerAdapter != null) {
            revenueListener.onBannerAdPayRevenue(bannerAdView, curShowBannerAdapter.adValue());
        }
    }

    // 关闭 Banner，或者切换当前的 Banner 结束后，将当前的 container 中的全部子广告都隐藏掉
    private void resetYodo1MasBannerAdView(Yodo1MasBannerConfig bannerConfig, boolean removeViews) {
        // Hides every adapter, including the one on show, and with removeViews also empties the
        // container. It then clears the current adapter, the adapter list and the target price;
        // timers are not touched here.
        if (bannerConfig == null) {
            return;
        }
        dismissBannerAdvertByConfig(bannerConfig, false);
        if (removeViews) {
            // 直接移除掉 view 的情况
            ViewGroup adBannerView = bannerConfig.bannerAdView;
            if (adBannerView != null) {
                adBannerView.removeAllViews();
            }
        }
        bannerConfig.curShowBannerAdapter = null;
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters != null) {
            bannerAdapters.clear();
        }
        bannerConfig.targetPrice = 0;
    }

    // 登记 Banner 容器并开始加载广告
    public void loadBannerAd(Yodo1MasBannerConfig bannerConfig) {
        // Registers the config first, so even when the SDK is not initialized it stays in
        // bannerConfigSet for checkingLoadBannerAd to replay, and keepCheckingV2 is raised.
        Yodo1MasLog.d(TAG, "loadBannerAd: size:" + bannerConfig.size);
        if (bannerConfigSet == null) {
            bannerConfigSet = new LinkedHashSet<>();
        }
        bannerConfigSet.add(bannerConfig);

        if (!Yodo1MasHelper.getInstance().isInit()) {
            keepCheckingV2 = true;
            return;
        }
        // With no banner adapters at all, the failure is still reported, 30 s later, so the caller
        // hears about it.
        List<Yodo1MasAdapterBase> adapters = Yodo1MasHelper.getInstance().getAdaptersForBanner();
        if (adapters == null || adapters.size() == 0) {
            // adapters 为空的情况下，需要主动触发，否则会不知道哪里出错
            delayHandleAdFailedToLoadEvent(bannerConfig, new Yodo1MasError(-600001,"ad adapters is null"));
            return;
        }
        // 先对广告尺寸做一个筛选的，防止拿错尺寸做加载的逻辑
        adapters = Yodo1MasBannerUtil.filterByBannerSize(adapters, bannerConfig.size);
        if (adapters.size() == 0) {
            delayHandleAdFailedToLoadEvent(bannerConfig, new Yodo1MasError(-600203, "Unsupported banner size is used, please contact your CS"));
            return;
        }
        // 需要多传入 bannerConfig 进行广告的筛选,如果存在多个banner的情况下，不支持多个 banner 的渠道将被放弃
        List<Yodo1MasBannerAdapterBase> bannerAdapters = Yodo1MasBannerUtil.filterByMultipleBannerSupport(adapters, bannerConfig);
        if (bannerAdapters.size() == 0) {
            delayHandleAdFailedToLoadEvent(bannerConfig, new Yodo1MasError(-600204, "The ad configuration does not support multiple banners, please contact your CS"));
            return;
        }
        // Only a config that passed every filter gets adapters and is counted in existSet.
        bannerConfig.bannerAdapters = bannerAdapters;
        existSet.add(bannerConfig);

        // targetPrice is the highest price among the remaining adapters; resetYodo1MasBannerAdView
        // sets it back to 0.
        bannerConfig.targetPrice = Yodo1MasBannerUtil.getHighestPrice(bannerAdapters);
        Yodo1MasLog.d(TAG, "on loadBannerAd method: bannerConfig.targetPrice : " + bannerConfig.targetPrice);
        Yodo1MasLog.d(TAG, "start loadBannerAd exist instance:" + existSet.size());
        // Loading starts before firstLoadAdStartTime is stamped, and the first-load ticks measure
        // their 10-second deadline from that stamp.
        loadBannerAd_(bannerConfig, false);
        bannerConfig.firstLoadAdStartTime = System.currentTimeMillis();
        // 首次加载只在指定时间内定时检查加载结果
        startFirstLoadTimer(bannerConfig);
    }

}
