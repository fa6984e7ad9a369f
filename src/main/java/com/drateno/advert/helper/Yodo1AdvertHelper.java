/*
 * Coordinates ad display for interstitial, video, banner, native and splash ads across several
 * adapter channels, using one shared instance and its fields. init validates and stores the game
 * key, then fetches online config; when that returns a non-empty message, loadAdvertPlayList
 * builds per-type playlists and creates the adapters, and onCreatAdverts initializes them and
 * preloads the listed channels. Each show method tries the type's playlist from index 0 and falls
 * through to the next code on error, through an anonymous callback that keeps its own index. The
 * per-channel methods wrap adapter callbacks and call showEnd on completed plays, which rebuilds
 * the playlist in place through sortAdvert. The splash playlist is built separately in
 * onCreateApplication from launch counts kept in shared preferences.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.analytics.AdvertAnalyticsManager;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.plugin.dmp.drateno.open.Yodo1Analytics;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YNetWorkUtils;
import com.drateno.android.sdk.kit.YPermissionUtils;
import com.drateno.android.sdk.kit.YPrivacy;
import com.drateno.android.sdk.kit.YSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Yodo1AdvertHelper {
    /**
     * Created lazily by getInstance and never replaced, so every caller shares the same playlists,
     * counters and flags.
     */
    private static Yodo1AdvertHelper instance;
    /**
     * Passed to each adapter in onCreatAdverts only when non-null, so it must be set before the
     * online config callback runs to have any effect.
     */
    private YPrivacy privacy;

    /**
     * Channel codes tried for interstitials, in order, starting at index 0. sortAdvert clears and
     * refills this same list object after each counted play, so callbacks that hold an index read
     * the reordered contents.
     */
    private ArrayList<String> playlist_intersital = new ArrayList<String>();
    /**
     * Per-channel counts, limits and shares from which sortAdvert rebuilds playlist_intersital;
     * filled once by initAdvertList.
     */
    private ArrayList<AdvertBean> adverts_intersital = new ArrayList<AdvertBean>();

    /**
     * Interstitial plays counted by showEnd since the lists were loaded; sortAdvert divides each
     * channel's play count by it.
     */
    private int playtimes_interstitial = 0;

    /**
     * Epoch milliseconds of the last interstitial display (event 4). Starting at 0, the interval
     * check passes on the first call for any interval below the current time.
     */
    private long showtimes_interstitial = 0L;
    /**
     * Epoch milliseconds of the last native display, checked against the native interval in
     * showNativeAd.
     */
    private long showtimes_native = 0L;

    /**
     * Ordered video channel codes, rebuilt by sortAdvert after each completed video play.
     */
    private ArrayList<String> playlist_video = new ArrayList<String>();
    /**
     * Bookkeeping beans for video channels, in config order.
     */
    private ArrayList<AdvertBean> adverts_video = new ArrayList<AdvertBean>();

    /**
     * Banner channel codes; the rotation in ShowBanner walks this list by index, and HideBanner,
     * RemoveBanner and SetBannerAlign act on every entry.
     */
    private ArrayList<String> playlist_banner = new ArrayList<String>();
    /**
     * Bookkeeping beans for banner channels, in config order.
     */
    private ArrayList<AdvertBean> adverts_banner = new ArrayList<AdvertBean>();

    /**
     * Native channel codes, reordered by sortAdvert after each native close.
     */
    private ArrayList<String> playlist_native = new ArrayList<String>();
    /**
     * Bookkeeping beans for native channels, in config order.
     */
    private ArrayList<AdvertBean> adverts_native = new ArrayList<AdvertBean>();
    /**
     * Splash codes ordered by initSplashAds; it is only appended to, never cleared or reordered
     * afterwards.
     */
    private ArrayList<String> playlist_splash = new ArrayList<String>();

    /**
     * Per-type totals for video, banner and native, incremented by showEnd and reset to 0 in
     * loadAdvertPlayList.
     */
    private int playtimes_video = 0;
    private int playtimes_banner = 0;
    private int playtimes_native = 0;

    /**
     * Set on the first loadAdvertPlayList call so the playlists and adapters are built once, even
     * if the config callback fires again.
     */
    private boolean initPlayList = false;

    /**
     * Private so the only way to obtain the helper is getInstance.
     */
    private Yodo1AdvertHelper() {

    }

    /**
     * Synchronized so two threads making the first call cannot create two instances with separate
     * state.
     */
    public static synchronized Yodo1AdvertHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1AdvertHelper();
        }
        return instance;
    }

    /**
     * Only stores the value; adapters receive it later in onCreatAdverts.
     */
    public void setPrivacy(YPrivacy privacy){
        this.privacy = privacy;
    }

    /**
     * Builds the splash playlist from cached config and stored launch counts, so it can run before
     * init has fetched online config.
     */
    public void onCreateApplication(Context context) {
        initSplashAds(context);
    }
    /**
     * Set true as soon as init passes its argument checks. Later init calls return early even when
     * the first fetch delivered no message and no playlist was built.
     */
    private boolean isInit = false;

    /**
     * Starts setup; the work that needs config happens asynchronously in the listener, so ads
     * cannot show until it has run.
     */
    public void init(final Activity activity, final String gameAppKey) {

        if(isInit){
            YLog.d("Yodo1AdvertHelper 已初始化完成");
            return;
        }
        // A null activity or empty key returns before isInit is set, so a corrected call can still
        // initialize.
        if (activity == null || TextUtils.isEmpty(gameAppKey)) {
            YLog.d("Yodo1AdvertHelper 初始化参数有为空的情况，请校验参数");
            return;
        }

        isInit = true;
        // Stores the key under "Yodo1AdsGameKey" before the config request, so it is saved even if
        // the fetch fails.
        YSharedPreferences.put(activity, "Yodo1AdsGameKey", gameAppKey);
        Yodo1OnlineConfig.getInstance().init(activity, gameAppKey);
        // The listener runs loadAdvertPlayList before onCreatAdverts; that order matters because
        // onCreatAdverts iterates the adapters that loadAdvertPlayList creates and checks playlist
        // membership to decide which channels to preload.
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {

            @Override
            public void getDataFinish(int code, String message) {
                // Success is judged only by a non-empty message; the code argument is not
                // examined.
                if (TextUtils.isEmpty(message)) {
                    YLog.d("Yodo1AdvertHelper 在线参数没拿到");
                } else {
                    loadAdvertPlayList(activity);
                    onCreatAdverts(activity, gameAppKey);
                }
            }
        });
    }

    /**
     * Builds all four non-splash playlists and then the adapters. Runs once per process because of
     * initPlayList.
     */
    private void loadAdvertPlayList(Context context) {
        YLog.d("Yodo1AdvertHelper, loadAdvertPlayList call ...");
        if (initPlayList) {
            YLog.d("Yodo1AdvertHelper, loadAdvertPlayList 确保广告列表只初始化一次");
            return;
        } else {
            initPlayList = true;
        }

        // When isTrunOnAdForChina returns true, no list or adapter is built, and because
        // initPlayList is already true a later call will not retry.
        if (YOnlineConfigUtils.isTrunOnAdForChina(context)) {
            YLog.i("Yodo1AdSDK Open only for Chinese");
            return;
        }

        // Totals restart at 0 so the ratios in sortAdvert are measured from this load onward.
        playtimes_interstitial = 0;
        playtimes_video = 0;
        playtimes_banner = 0;
        playtimes_native = 0;

        // Each call fills one type's bean list and playlist; a type whose switch is off keeps
        // empty lists.
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        initAdvertList(context, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);

        // Adapters are created after the lists; onCreatAdverts then walks the adapter map this
        // call fills.
        AdvertAdapterFactory.getInstance().initAdapters(context);
    }

    /**
     * Initializes analytics, error reporting and every adapter, then preloads the interstitial,
     * video and native channels listed in the playlists.
     */
    private void onCreatAdverts(Activity activity,String gameAppkey){
        if (YOnlineConfigUtils.isNeedRequestPermisson()) {
            YLog.i("Yodo1AdSDK  Will request permission");
            //动态权限申请
            YPermissionUtils.requestPermisson(activity);
        }

        // The test window opens only in test mode and only when the device source equals "PA".
        if (YOnlineConfigUtils.isTestModule(activity)) {

            String DeviceSource = YOnlineConfigUtils.testDeviceSource(activity);
            if (DeviceSource.equals("PA")) {
                Yodo1TestHelper.showTestWindow(activity);
            }
        }

        // Analytics is initialized before the events below are sent.
        Yodo1Analytics.initSDK(activity, gameAppkey);
        Yodo1ErrorUpdataHelper.getInstance().updata(activity,gameAppkey);

        Yodo1Analytics.onEvent("InterstitialAdInit", "", "");
        Yodo1Analytics.onEvent("VideoAdInit", "", "");
        Yodo1Analytics.onEvent("BannerAdInit", "", "");
        Yodo1Analytics.onEvent("NativeAdInit", "", "");

        // Entries with a null adapter are skipped. For each remaining adapter the order is
        // privacy, onCreate, then the SDK, interstitial and video init calls.
        for (Map.Entry<String, AdapterAdvertBase> entry : AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
            if (entry.getValue() != null) {
                if(privacy != null){
                    entry.getValue().setPrivacy(privacy,activity);
                }
                entry.getValue().onCreate(activity);
                // One callback per adapter is shared by the three init calls below; it only logs,
                // so init failures do not change any state here.
                Yodo1AdInitializeCallback initializeCallback = new Yodo1AdInitializeCallback() {
                    @Override
                    public void onInitializeSuccess(String advertCode) {
                        YLog.d("Yodo1AdvertHelper, onCreatAdverts 初始化成功, advertCode = " + advertCode);
                    }

                    @Override
                    public void onInitializeFailed(int eventCode, int errorCode, String errorMessage, String advertCode) {
                        YLog.d("Yodo1AdvertHelper, onCreatAdverts 初始化失败, advertCode = " + advertCode + ", " + errorMessage);
                    }
                };
                entry.getValue().initSdk(activity, initializeCallback);
                entry.getValue().initInterstitialAd(activity, initializeCallback);
                entry.getValue().initVideoAd(activity, initializeCallback);
                Yodo1Analytics.onEvent("BannerAdInitChannel", entry.getKey(), "");
                Yodo1Analytics.onEvent("NativeAdInitChannel", entry.getKey(), "");
                Yodo1Analytics.onEvent("VideoAdInitChannel", entry.getKey(), "");
                Yodo1Analytics.onEvent("InterstitialAdInitChannel", entry.getKey(), "");

                // Preloads are started only for codes that appear in the matching playlist; banner
                // channels get no preload here.
                if (playlist_intersital.contains(entry.getKey())) {
                    reloadInterstitialAdvert(entry.getValue(), activity, entry.getKey());
                }
                if (playlist_video.contains(entry.getKey())) {
                    reloadVideoAdvert(entry.getValue(), activity, entry.getKey());
                }
                if (playlist_native.contains(entry.getKey())) {
                    reloadNativeAdvert(entry.getValue(), activity, entry.getKey());
                }
            }
        }
    }



    /*******************************************************************************************
     *******************************************************************************************
     ***********************************************插屏广告**************************************
     *******************************************************************************************
     *******************************************************************************************/
    private int showAllTimes_splash = 0;
    /**
     * Set true by RemoveBanner1 and HideBanner1 and back to false by ShowBanner; a pending
     * rotation tick that sees true stops the chain.
     */
    private boolean isDismissBanner = false;
    /**
     * Incremented by each ShowBanner. Each chain keeps its own value and stops when a newer call
     * has started. Example: the first call takes 1; a second call raises the field to 2; the first
     * chain's next tick sees 1 != 2 and returns.
     */
    private int bannerCycle = 0;

    /**
     * 显示视插屏广告
     *
     * @param activity 上下文对象
     * @param callback 广告回调
     * @return 是否可以播放插屏广告
     */
    public boolean showInterstitialAd(final Activity activity, final InterstitialCallback callback) {
        YLog.d("Yodo1AdvertHelper, showInterstitialAd call ...");

        // True only means a first channel attempt was started; a later failure is still reported
        // through the callback.
        boolean canPlayAdvert = false;
        Yodo1Analytics.onEvent("InterstitialAdShow", "", "");

        // Checks run in order (network, adapters, switch, interval, playlist); the first one that
        // fails sends a single error code and the method returns false.
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.v("Yodo1AdvertHelper, The current network is unavailable.");
            Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
        } else if (AdvertAdapterFactory.getInstance().getAdapters() == null || AdvertAdapterFactory.getInstance().getAdapters().size() == 0) {
            YLog.v("Yodo1AdvertHelper, Show interstitial ad failed, there is no adapter available.");
            Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
        } else {
            if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd)) {
                YLog.v("Yodo1AdvertHelper, Show interstitial ad failed, the switch is turn off.");
                Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
                callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            } else {
                // Example: interval 30000, last display at 100000, call at 120000; 20000 < 30000,
                // so the call fails with MISS_INTERVAL.
                long interval = YOnlineConfigUtils.getIntervalAdvertInterstitial();
                if (System.currentTimeMillis() - showtimes_interstitial < interval) {
                    YLog.v("Yodo1AdvertHelper, Show interstitial ad failed, ad interval not completed.");
                    Yodo1Analytics.onEvent("InterstitialAdShow", "", "fail");
                    callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
                } else if (playlist_intersital != null && playlist_intersital.size() > 0) {
                    String firstCode = playlist_intersital.get(0);
                    Yodo1Analytics.onEvent("InterstitialAdShowChannel", firstCode, "");
                    YLog.d("Yodo1AdvertHelper, playlist_intersital: " + playlist_intersital.toString() + ", firstCode: " + firstCode);
                    // The anonymous callback drives a waterfall: each error moves to the next code
                    // in playlist_intersital and passes itself again, so its index survives across
                    // attempts.
                    showInterstitialAdByChannel(activity, firstCode, new Yodo1AdCallback() {
                        // Position in playlist_intersital of the channel being tried; 0 matches
                        // firstCode.
                        private int index = 0;
                        private boolean isFinish = false;

                        @Override
                        public void onEvent(int event, String advertCode) {


                            YLog.d("Yodo1AdvertHelper, showInterstitialAd callback, event = " + event + ", advertCode = " + advertCode);
                            switch (event) {
                                // The display timestamp is taken on event 4, so the interval
                                // counts from when the ad appeared, not from when it closed.
                                case 4://展示成功回调
                                    showtimes_interstitial = System.currentTimeMillis();
                                    callback.onInterstitialShowSucceeded();
                                    YLog.d("Yodo1AdvertHelper, showInterstitialAd [" + advertCode + "]插屏广告展示成功");
                                    sendMsg(activity, "DisPlay", advertCode);
                                    break;
                                // Close is the event that also triggers showEnd and a reload of
                                // the channel inside showInterstitialAdByChannel.
                                case 0://广告关闭
                                    sendMsg(activity, "Close", advertCode);
                                    callback.onInterstitialClosed();

                                    Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", advertCode, "close");
                                    Yodo1Analytics.onEvent("InterstitialAdShow", advertCode, "close");
                                    AdvertAnalyticsManager.trackEvent("Ad_Monetized", advertCode, "close", "interstitial");
                                    break;

                                case 2://广告点击
                                    sendMsg(activity, "Click", advertCode);
                                    callback.onInterstitialClicked();
                                    Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", advertCode, "click");

                                    break;
                            }
                        }

                        @Override
                        public void onAdError(int code, String msg, String advertCode) {
                            sendMsg(activity, "ShowFailed", advertCode);
                            Yodo1Analytics.onEvent("InterstitialAdShowResultChannel", advertCode, "fail");


                            // Example with [a, b, c]: a fails, index goes 0 to 1 and b is tried; b
                            // fails, index 2 and c is tried; c fails, 2 is not below 2, so
                            // LOADED_FAILED is reported once.
                            if (index < playlist_intersital.size() - 1) {
                                index++;
                                String nextCode = playlist_intersital.get(index);
                                YLog.d("Yodo1AdvertHelper, nextCode = " + nextCode);

                                Yodo1Analytics.onEvent("InterstitialAdShowChannel", nextCode, "");
                                showInterstitialAdByChannel(activity, nextCode, this);
                            } else {
                                YLog.d("Yodo1AdvertHelper, 插屏广告展示失败 ...");
                                if (callback != null) {
                                    callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                                }
                            }
                        }
                    });
                    // Set after the first attempt is launched, even though the adapter may report
                    // an error later.
                    canPlayAdvert = true;
                } else {
                    YLog.d("Yodo1AdvertHelper, showInterstitialAd 播放失败, 播放列表为空");
                    callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
                }
            }
        }
        return canPlayAdvert;
    }

    /**
     * 展示某个渠道的插屏广告
     *
     * @param activity   上下文对象
     * @param advertCode 广告池代码
     * @param callback   广告回调
     */
    private void showInterstitialAdByChannel(final Activity activity, String advertCode, Yodo1AdCallback callback) {
        YLog.d("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");
        // A code with no adapter in the factory map reports error 11 right away, so the waterfall
        // moves on without calling any adapter.
        final AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            try {
                // The wrapper forwards every event to the caller first, then on close counts the
                // play and starts a preload of the same channel for the next show.
                adapter.showIntersititalAdvert(activity, new Yodo1AdCallback() {

                    @Override
                    public void onEvent(int event, String advertCode) {
                        YLog.d("Yodo1AdvertHelper, showInterstitialAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
                        callback.onEvent(event, advertCode);
                        if (event == 0) {//广告可能被关闭
                            YLog.d("Yodo1AdvertHelper, showInterstitialAdByChannel 播放完成，预加载下一次，当前展示广告为: " + advertCode);
                            // showEnd reorders playlist_intersital, so the next showInterstitialAd
                            // may start with a different channel.
                            showEnd(AdvertType.Interstitial, advertCode);
                            reloadInterstitialAdvert(adapter, activity, advertCode);
                        }
                    }

                    @Override
                    public void onAdError(int code, String msg, String advertCode) {
                        YLog.d("Yodo1AdvertHelper, showInterstitialAdByChannel [" + advertCode + "]插屏广告展示失败, 错误原因可能为: " + msg + ", errorCode = " + code);
                        // The error is forwarded before the reload starts, so the waterfall's next
                        // attempt is not delayed by it.
                        callback.onAdError(code, msg, advertCode);
                        reloadInterstitialAdvert(adapter, activity, advertCode);
                    }
                });
            } catch (Exception e) {
                // An exception thrown by the adapter's show call becomes error 11, so the
                // waterfall continues as if the channel had failed.
                callback.onAdError(11, "try catch", advertCode);
            }
        } else {
            YLog.d("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            callback.onAdError(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * 预加载某个渠道的插屏广告
     *
     * @param advertCode 广告池代码
     * @param activity   上下文对象
     */
    public void reloadInterstitialAdvert(AdapterAdvertBase adapterBase, final Activity activity, String advertCode) {
        // The reload event is sent before the checks, so it is recorded even when the preload is
        // skipped.
        Yodo1Analytics.onEvent("InterstitialAdReloadChannel", advertCode, "");
        YLog.d("Yodo1AdvertHelper, reloadInterstitialAdvert ： " + advertCode);
        // Preloads are skipped with no network or when the interstitial switch is off; nothing is
        // retried later by this method.
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.v("Yodo1AdvertHelper, The current network is unavailable.");
            return;
        }
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd)) {
            YLog.v("Yodo1AdvertHelper,  the switch is turn off , not reload ad");
            return;
        }

        final AdapterAdvertBase adapter = adapterBase;

        // The adapter's reload is posted to the UI thread; its result comes through the callback
        // and does not change any playlist.
        activity.runOnUiThread(new Runnable() {

            public void run() {
                adapter.reloadInterstitialAdvert(activity, new Yodo1ReloadCallback() {
                    @Override
                    public void onReloadSuccess(String advertCode) {
                        Yodo1Analytics.onEvent("InterstitialAdReloadResultChannel", advertCode, "success");
                        YLog.d("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载完毕, advertCode = " + advertCode);
                    }

                    @Override
                    public void onReloadFailed(int loadType, int errorCode, String errorMessage, String advertCode) {
                        Yodo1Analytics.onEvent("InterstitialAdReloadResultChannel", advertCode, "fail");
                        YLog.d("Yodo1AdvertHelper, reloadInterstitialAdvert 预加载失败, advertCode = " + advertCode);
                        // Load failures go to the error collector tagged as interstitial, with the
                        // adapter's loadType, code and message.
                        Yodo1ErrorUpdataHelper.getInstance().ErrorCollection(activity,advertCode,loadType,errorCode,errorMessage,AdvertType.Interstitial);
                    }
                });
            }
        });
    }

    /**
     * 查询插屏广告是否预加载完毕
     *
     * @param activity 上下文对象
     * @return 是否预加载完毕
     */
    public boolean interstitialAdIsLoaded(Activity activity) {
        // Returns false without touching adapters when the interstitial switch is off.
        boolean isLoaded = false;
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd)) {
            return isLoaded;
        }

        if (playlist_intersital != null && playlist_intersital.size() > 0) {
            isLoaded = false;
            // Every channel is checked with no early exit. Any loaded channel makes the result
            // true, and each channel that is not loaded gets a reload. Example: [a, b] with only a
            // loaded returns true and reloads b.
            for (int i = 0; i < playlist_intersital.size(); i++) {
                String advertCode = playlist_intersital.get(i);
                YLog.d("Yodo1AdvertHelper, adverts_interstitial advertCode：" + advertCode);
                AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
                // Codes with no adapter are skipped and do not affect the result.
                if (adapter != null) {
                    if (adapter.interstitialAdvertIsLoaded(activity)) {

                        YLog.d("Yodo1AdvertHelper,interstitial 预加载完成 " + advertCode);
                        isLoaded = true;
                    } else {
                        YLog.d("Yodo1AdvertHelper,interstitial 预加载失败 " + advertCode);
                        reloadInterstitialAdvert(adapter, activity, advertCode);
                    }
                }
            }
        } else {
            YLog.v("Yodo1AdvertHelper, Interstitial ad list is null.");
        }
        return isLoaded;
    }

    /*******************************************************************************************
     *******************************************************************************************
     *********************************************视频广告****************************************
     *******************************************************************************************
     *******************************************************************************************/

    public boolean showVideoAd(final Activity activity, final VideoCallback callback) {
        // Unlike interstitials, no network check or show interval applies before showing a video.
        boolean canPlayAdvert = false;
        Yodo1Analytics.onEvent("VideoAdShow", "", "");
        YLog.d("Yodo1AdvertHelper, showVideoAd call ...");

        if (AdvertAdapterFactory.getInstance().getAdapters() == null || AdvertAdapterFactory.getInstance().getAdapters().size() == 0) {
            YLog.v("Yodo1AdvertHelper, Show reward video ad failed, there is no adapter available.");
            Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
        } else {
            if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd)) {
                YLog.v("Yodo1AdvertHelper, Show reward video ad failed, the switch is turn off.");
                Yodo1Analytics.onEvent("VideoAdShow", "", "fail");
                callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            } else {
                if (playlist_video != null && playlist_video.size() > 0) {
                    String firstCode = playlist_video.get(0);
                    Yodo1Analytics.onEvent("VideoAdShowChannel", firstCode, "");
                    YLog.d("Yodo1AdvertHelper, playlist_video: " + playlist_video.toString() + ", firstCode: " + firstCode);
                    // Same waterfall as interstitials; the callback also tracks whether the
                    // current video reported completion.
                    showVideoAdByChannel(activity, firstCode, new Yodo1AdCallback() {

                        // Position in playlist_video of the channel being tried.
                        private int index = 0;
                        // Set by event 5 (playback finished) and read when the video closes to
                        // choose between onVideoClosed(true) and onVideoClosed(false).
                        private boolean isFinish = false;

                        @Override
                        public void onEvent(int event, final String advertCode) {
                            YLog.d("Yodo1AdvertHelper, showVideoAd callback, event = " + event + ", advertCode = " + advertCode);
                            switch (event) {
                                // Event 4 is the display; no timestamp is kept for videos.
                                case 4:

                                    sendMsg(activity, "DisPlay", advertCode);
                                    callback.onVideoShow();
                                    YLog.d("Yodo1AdvertHelper, showVideoAd " + advertCode + "   视频广告展示成功");

                                    break;
                                // The close result is sent 500 ms later so that an event 5
                                // arriving shortly after the close can still set isFinish first.
                                // The Handler binds to the looper of the thread that delivered the
                                // close event.
                                case 0:

                                    YLog.d("Video  ad  close ");
                                    final Handler handler = new Handler();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isFinish) {
                                                //播放完成
                                                callback.onVideoClosed(true);
                                                sendMsg(activity, "Finish", advertCode);
                                                YLog.d("Yodo1AdvertHelper video  统计  finish ");
                                                YLog.d("Yodo1AdvertHelper, " + advertCode + "   广告播放完成");
                                                Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode, "finish");
                                                Yodo1Analytics.onEvent("VideoAdShow", advertCode, "finish");
                                                AdvertAnalyticsManager.trackEvent("Ad_Monetized", advertCode, "finish", "video");
                                            } else {
                                                //播放未完成
                                                callback.onVideoClosed(false);
                                                sendMsg(activity, "Close", advertCode);
                                                YLog.d("Yodo1AdvertHelper video  统计  close ");
                                                YLog.d("Yodo1AdvertHelper, " + advertCode + "   广告关闭  播放未完成");
                                                Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode, "close");
                                                Yodo1Analytics.onEvent("VideoAdShow", advertCode, "close");
                                                AdvertAnalyticsManager.trackEvent("Ad_Monetized", advertCode, "close", "video");
                                            }
                                        }
                                    };
                                    handler.postDelayed(runnable, 500);
                                    break;
                                case 2:
                                    sendMsg(activity, "Click", advertCode);
                                    Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode, "click");
                                    callback.onVideoClicked();

                                    break;
                                // Event 5 only sets the flag here; showVideoAdByChannel counts the
                                // play for ordering on this same event.
                                case 5:
                                    isFinish = true;
                                    YLog.d("Video  ad  finish ");
                                    break;
                            }
                        }


                        @Override
                        public void onAdError(int code, String msg, String advertCode) {

                            sendMsg(activity, "ShowFailed", advertCode);
                            Yodo1Analytics.onEvent("VideoAdShowResultChannel", advertCode, "fail");

                            // Error fallback as for interstitials: advance while codes remain,
                            // otherwise report LOADED_FAILED once.
                            if (index < playlist_video.size() - 1) {
                                index++;
                                String nextCode = playlist_video.get(index);
                                YLog.d("Yodo1AdvertHelper, nextCode : " + nextCode);
                                showVideoAdByChannel(activity, nextCode, this);
                            } else {
                                YLog.d("Yodo1AdvertHelper, 视频广告展示失败 ...");
                                if (callback != null) {
                                    callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                                }
                            }
                        }
                    });
                    // True means a first attempt was started, not that a video played.
                    canPlayAdvert = true;

                } else {
                    YLog.v("Yodo1AdvertHelper, Reward video ad list is null.");
                    callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
                }
            }
        }
        return canPlayAdvert;

    }

    /**
     * Looks up the channel's adapter and posts the show to the UI thread. The wrapper forwards
     * each event first, then counts the play on event 5 (completion) and starts a reload on event
     * 0, so videos closed before completion do not count toward the ratios.
     */
    private void showVideoAdByChannel(final Activity activity, String advertCode, Yodo1AdCallback callback) {
        YLog.d("Yodo1AdvertHelper, showVideoAdByChannel call ...");
        final AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YLog.d("Yodo1AdvertHelper, showVideoAdByChannel showVideoAdvert: " + advertCode);
                    adapter.showVideoAdvert(activity, new Yodo1AdCallback() {

                        @Override
                        public void onEvent(int event, String advertCode) {
                            YLog.d("Yodo1AdvertHelper, showVideoAdByChannel callback, event = " + event + ", advertCode = " + advertCode);
                            callback.onEvent(event, advertCode);

                            // Counting on completion means playtimes_video grows only with
                            // finished videos.
                            if (event == 5) {//广告播放完成
                                showEnd(AdvertType.Video, advertCode);
                            } else {
                                if (event == 0) {//广告可能被关闭
                                    reloadVideoAdvert(adapter, activity, advertCode);
                                }
                            }
                        }

                        @Override
                        public void onAdError(int code, String msg, String advertCode) {

                            YLog.d("Yodo1AdvertHelper, showVideoAdByChannel "
                                    + advertCode + "的视频广告展示失败, 错误原因可能为: " + msg + ", errorCode = " + code);
                            // Errors are forwarded first so the waterfall can move on, then the
                            // failing channel is reloaded.
                            callback.onAdError(code, msg, advertCode);

                            reloadVideoAdvert(adapter, activity, advertCode);
                        }
                    });
                }
            });

        } else {
            YLog.d("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            // A missing adapter reports error 11 synchronously, before anything is posted to the
            // UI thread.
            callback.onAdError(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * 预加载某个渠道的视频广告
     *
     * @param advertCode 广告池代码
     * @param activity   上下文对象
     */
    public void reloadVideoAdvert(AdapterAdvertBase adapterBase, final Activity activity, String advertCode) {
        // The reload event is sent before the network and switch checks.
        Yodo1Analytics.onEvent("VideoAdReloadChannel", advertCode, "");
        YLog.d("Yodo1AdvertHelper, reloadVideoAdvert ： " + advertCode);
        // 连接类型 1 为 WIFI
        if (!Yodo1Advert.loadAdForTypeMobile && YNetWorkUtils.getConnectedType(activity) != 1) {
            YLog.d("Yodo1AdvertHelper, 非WIFI状态不再请求视频广告 ： ");
            return;
        }
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd)) {
            YLog.v("Yodo1AdvertHelper,  the switch is turn off , not reload ad");
            return;
        }

        final AdapterAdvertBase adapter = adapterBase;

        activity.runOnUiThread(new Runnable() {

            public void run() {
                adapter.reloadVideoAdvert(activity, new Yodo1ReloadCallback() {
                    @Override
                    public void onReloadSuccess(String advertCode) {
                        Yodo1Analytics.onEvent("VideoAdReloadResultChannel", advertCode, "success");
                        YLog.d("Yodo1AdvertHelper, reloadVideoAdvert 预加载完毕,  advertCode = " + advertCode);
                    }

                    @Override
                    public void onReloadFailed(int loadType, int errorCode, String errorMessage, String advertCode) {
                        Yodo1Analytics.onEvent("VideoAdReloadResultChannel", advertCode, "fail");
                        YLog.d("Yodo1AdvertHelper, reloadVideoAdvert 预加载失败, advertCode = " + advertCode);
                        // Failures go to the error collector tagged as video.
                        Yodo1ErrorUpdataHelper.getInstance().ErrorCollection(activity,advertCode,loadType,errorCode,errorMessage,AdvertType.Video);
                    }
                });
            }
        });
    }

    /**
     * 检测视频广告是否预加载完毕
     *
     * @param activity 上下文对象
     * @return 是否预加载完毕
     */
    public boolean videoAdIsLoaded(Activity activity) {

        // Returns false with no network or with the video switch off, before any adapter is
        // queried.
        boolean isLoaded = false;
        YLog.d("Yodo1AdvertHelper, videoAdIsLoaded call ...");
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.v("Yodo1AdvertHelper, The current network is unavailable.");
            return isLoaded;
        }
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd)) {
            return isLoaded;
        }
        if (playlist_video != null && playlist_video.size() > 0) {
            isLoaded = false;
            // Same scan as interstitials: true if any channel is loaded, and each channel that is
            // not loaded gets a reload, which also passes through reloadVideoAdvert's connection
            // check.
            for (int i = 0; i < playlist_video.size(); i++) {
                String advertCode = playlist_video.get(i);
                YLog.d("Yodo1AdvertHelper, adverts_video advertCode :  " + advertCode);
                AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
                if (adapter != null) {
                    if (adapter.videoAdvertIsLoaded(activity)) {
                        YLog.d("Yodo1AdvertHelper, Video 预加载完成 " + advertCode);
                        YLog.d("Yodo1AdvertHelper, " + advertCode + "   广告已缓存");
                        isLoaded = true;
                    } else {
                        YLog.d("Yodo1AdvertHelper, " + advertCode + "   尚未缓存完成");
                        YLog.d("Yodo1AdvertHelper, Video 预加载失败 " + advertCode);
                        reloadVideoAdvert(adapter, activity, advertCode);
                    }
                }
            }
        } else {
            YLog.v("Yodo1AdvertHelper, reward video ad list is null");
        }

        return isLoaded;
    }

    /**
     * 预加载视频广告
     *
     * @param activity
     */
    @SuppressWarnings("unused")
    private void preloadVideoAd(Activity activity, String advertCode) {
        YLog.d("Yodo1AdvertHelper, preloadVideoAd call ...");
        // An empty code only logs; no error is reported to anyone.
        if (TextUtils.isEmpty(advertCode)) {
            YLog.v("Yodo1AdvertHelper, Preload video ad failed, the advert code is null.");
        } else {
            // Relies on reloadVideoAdvert's own connection and switch checks.
            AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                reloadVideoAdvert(adapter, activity, advertCode);
            } else {
                YLog.d("Yodo1AdvertHelper, Preload video ad failed, advertCode为" + advertCode + "的广告没有引入");
            }
        }
    }

    /**
     * 预加载插屏广告
     *
     * @param activity
     */
    @SuppressWarnings("unused")
    private void preloadInterstitialAd(final Activity activity, String advertCode) {
        YLog.d("Yodo1AdvertHelper, preloadInterstitialAd call ...");
        // Here the network is checked before the code, and reloadInterstitialAdvert checks it
        // again.
        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.v("Yodo1AdvertHelper, The current network is unavailable.");
            return;
        }
        if (TextUtils.isEmpty(advertCode)) {
            YLog.d("Yodo1AdvertHelper, Preload interstitial ad failed, the ad code is null.");
        } else {
            AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                reloadInterstitialAdvert(adapter, activity, advertCode);
            } else {
                YLog.d("Yodo1AdvertHelper, preloadInterstitialAd error, advertCode为" + advertCode + "的广告没有引入");
            }
        }
    }

    /**********************************      Banner       **********************************/
    public void SetBannerAlign(final Activity activity, final int align) {
        if (AdvertAdapterFactory.getInstance().getAdapters() == null || AdvertAdapterFactory.getInstance().getAdapters().size() == 0) {
            YLog.v("Yodo1AdvertHelper, Set banner ad align failed, there is no adapter available.");
            return;
        }

        YLog.d("Yodo1AdvertHelper, SetBannerAlign call ...");
        for (int i = 0; i < playlist_banner.size(); i++) {
            String advertCode = playlist_banner.get(i);

            final AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setBannerAlign(activity, align);
                    }
                });
            } else {
                YLog.d("Yodo1AdvertHelper, SetBannerAlign error, advertCode为" + advertCode + "的广告没有引入");
            }

        }
    }

    /**
     * 显示banner广告
     *
     * @param activity 上下文对象
     * @param callback 广告回调
     */
    public void ShowBanner(final Activity activity, final BannerCallback callback) {
        YLog.d("Yodo1AdvertHelper, showBannerAd call ...");
        // The chain's identity is taken before anything else so that pending ticks from older
        // chains can recognize they are stale.
        final int cycle = ++bannerCycle;
        // Hides banners of every channel before a new chain starts; HideBanner does not set
        // isDismissBanner, so this hide does not stop the new chain.
        HideBanner(activity);
        Yodo1Analytics.onEvent("BannerAdShow", "", "");

        // Reset after the hide so this chain's ticks are allowed to rotate.
        isDismissBanner = false;

        if (AdvertAdapterFactory.getInstance().getAdapters() == null || AdvertAdapterFactory.getInstance().getAdapters().size() == 0) {
            YLog.v("Yodo1AdvertHelper, Show banner ad failed, there is no adapter available.");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return;
        }

        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd)) {
            YLog.d("Yodo1AdvertHelper, Show banner ad failed, the switch is turn off.");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return;
        }

        // The switching cycle is read once, so every rotation in this chain uses the same delay
        // even if config changes later.
        final long interval = YOnlineConfigUtils.getSwitchingCycle();
        if (playlist_banner == null || playlist_banner.size() <= 0) {
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }

        YLog.d("Yodo1AdvertHelper, playlist_banner = " + playlist_banner.toString());
        // The chain always starts from index 0 of the current order.
        String advertCode = playlist_banner.get(0);
        showBannerAdByChannel(activity, advertCode, interval, new Yodo1AdCallback() {
            // index is the position in playlist_banner; time is only logged; disPlaySuccessful
            // marks that a rotation tick happened, which allows one restart from the top after
            // later failures.
            private int index = 0;
            private long time = 0l;
            private boolean disPlaySuccessful = false;

            @Override
            public void onEvent(int event, String advertCode) {
                YLog.d("Yodo1AdvertHelper, showBannerAdByChannel, eventCode = " + event + ", advertCode = " + advertCode);
                switch (event) {
                    // Event 6 is the display code made by showBannerAdByChannel from the adapter's
                    // event 4.
                    case 6://展示成功回调

                        Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode, "success");
                        Yodo1Analytics.onEvent("BannerAdShow", advertCode, "success");

                        time = System.currentTimeMillis();
                        YLog.d("Yodo1AdvertHelper，Time1 == " + time + "   " + advertCode);
                        callback.onBannerShow();
                        YLog.d("Yodo1AdvertHelper, showBannerAdByChannel " + advertCode + "   Banner广告展示成功");
                        sendMsg(activity, "DisPlay", advertCode);
                        break;
                    // An adapter close ends this chain's visible banner by hiding every channel's
                    // banner.
                    case 0:
                        callback.onBannerClosed();
                        HideBanner(activity);
                        sendMsg(activity, "Close", advertCode);
                        break;
                    case 2:

                        Yodo1Analytics.onEvent("BannerAdClickChannel", advertCode, "");

                        callback.onBannerClicked();
                        sendMsg(activity, "Click", advertCode);
                        break;

                    case 4://切换周期已到，轮播下一个广告
                        // Ticks from a chain that was dismissed or replaced by a newer ShowBanner
                        // return without showing anything.
                        if (isDismissBanner || cycle != bannerCycle) {
                            YLog.d("Yodo1AdvertHelper, Banner广告隐藏或者关闭  中止循环");
                            return;
                        }
                        // A single-entry playlist keeps showing the same banner with no rotation,
                        // and an empty playlist stops the rotation.
                        if (playlist_banner.size() <= 1) {
                            YLog.d("Yodo1AdvertHelper, Banner列表唯一  中止循环");
                            return;
                        }

                        // Records that rotation reached a tick, which enables the restart path in
                        // onAdError.
                        disPlaySuccessful = true;

                        YLog.d("Yodo1AdvertHelper，Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                        YLog.d("Yodo1AdvertHelper，Time3 == " + (System.currentTimeMillis() - time) + "   " + advertCode);
                        YLog.d("Yodo1AdvertHelper，Banner正常播放  advertCode == " + advertCode);
                        String nextCode;

                        // Example with [a, b, c]: at index 2 the next code wraps to a at index 0.
                        // The index refers to the current order, which showEnd may have changed
                        // since the last tick.
                        if (index < playlist_banner.size() - 1) {
                            index++;
                            nextCode = playlist_banner.get(index);
                            YLog.d("Yodo1AdvertHelper, Banner正常播放,播放下一顺位的广告  nextCode = " + nextCode);
                        } else {
                            index = 0;
                            nextCode = playlist_banner.get(index);
                            YLog.d("Yodo1AdvertHelper, Banner正常播放, 全部播放完毕, 重新开始播 nextCode = " + nextCode);
                        }
                        // The current banner is hidden before the next channel is shown.
                        HideBanner(activity);
                        showBannerAdByChannel(activity, nextCode, interval, this);

                        break;
                }
            }

            @Override
            public void onAdError(int code, String msg, String advertCode) {
                // Each failure is reported to the error collector with the adapter code as
                // loadType and 0 as errorCode.
                sendMsg(activity, "ShowFailed", advertCode);
                Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode, "fail");
                Yodo1ErrorUpdataHelper.getInstance().ErrorCollection(activity,advertCode,code,0,msg,AdvertType.Banner);
                // Failures move forward through the list without wrapping.
                if (index < playlist_banner.size() - 1) {
                    index++;
                    String nextCode = playlist_banner.get(index);
                    YLog.d("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  nextCode = " + nextCode);
                    showBannerAdByChannel(activity, nextCode, interval, this);
                } else {
                    YLog.d("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  banner展示失败 ...");
                    // Example with [a, b]: a shows, a tick moves to b, b fails at index 1; the
                    // flag is true, so it is cleared and a is shown again. If a then fails, b is
                    // tried, and when b fails with the flag now false, onBannerShowFailed is
                    // reported.
                    if (disPlaySuccessful) {
                        disPlaySuccessful = false;
                        index = 0;
                        String nextCode = playlist_banner.get(index);
                        HideBanner(activity);
                        YLog.d("Yodo1AdvertHelper, showBannerAdByChannel 播放异常  重头开始播 ");
                        showBannerAdByChannel(activity, nextCode, interval, this);
                    } else {
                        callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }

                }
            }
        });
    }

    /**
     * 展示某个渠道的Banner广告
     *
     * @param activity   上下文对象
     * @param advertCode 广告池代码
     * @param callback   广告回调
     */
    private void showBannerAdByChannel(final Activity activity, String advertCode, final long interval, Yodo1AdCallback callback) {
        YLog.d("Yodo1AdvertHelper, showBannerAdByChannel call ..." + advertCode);
        // An empty code is reported as an error with an empty code so the caller's fallback can
        // continue.
        if (TextUtils.isEmpty(advertCode)) {
            YLog.v("Yodo1AdvertHelper, showBannerAdByChannel error, ad code is null.");
            callback.onAdError(0, "advertCode为空", "");
            return;
        }

        Yodo1Analytics.onEvent("BannerAdShowChannel", advertCode, "");

        // The adapter's show is called only when hasLoadBanner is true; otherwise the error goes
        // back at once and the waterfall moves on.
        if (!bannerIsIsLoaded(advertCode)) {
            YLog.d("Yodo1AdvertHelper, showBannerAdByChannel [" + advertCode + "] Banner广告展示失败, 错误原因为预加载失败 ");
            callback.onAdError(0, "预加载失败", advertCode);
            return;
        }

        final AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.showBanner(activity, new Yodo1AdCallback() {
                        @Override
                        public void onEvent(int event, String advertCode) {
                            YLog.d("Yodo1AdvertHelper, showBannerAdByChannel callback, eventCode = " + event + ", advertCode = " + advertCode);
                            // Only events 0, 2 and 4 pass through; any other adapter event is
                            // dropped.
                            switch (event) {
                                case 0:
                                    callback.onEvent(0, advertCode);
                                    break;
                                case 2:
                                    callback.onEvent(2, advertCode);
                                    break;
                                case 4:
                                    // 展示成功以 6 通知，切换周期到后再以 4 通知轮播
                                    showEnd(AdvertType.Banner, advertCode);
                                    callback.onEvent(6, advertCode);

                                    YLog.d("Yodo1AdvertHelper, showBannerAdByChannel 切换时间 = " + interval);
                                    // The timer is not cancelled by HideBanner or RemoveBanner;
                                    // instead ShowBanner ignores the tick when isDismissBanner is
                                    // set or the cycle has changed. The Handler uses the looper of
                                    // the thread delivering event 4.
                                    Handler handler = new Handler();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onEvent(4, advertCode);
                                        }
                                    };
                                    handler.postDelayed(runnable, interval);
                                    break;
                            }
                        }

                        @Override
                        public void onAdError(int code, String msg, String advertCode) {
                            YLog.d("Yodo1AdvertHelper, showBannerAdByChannel [" + advertCode + "] Banner广告展示失败, 错误原因可能为: " + msg + ", errorCode = " + code);
                            // The adapter's error code is replaced by 0, so the caller sees only
                            // the message and code.
                            callback.onAdError(0, msg, advertCode);
                        }
                    });
                }
            });
        } else {
            YLog.d("Yodo1AdvertHelper, showBannerAdByChannel error, advertCode为" + advertCode + "的广告没有引入");
            callback.onAdError(0, "广告没有引入", advertCode);
        }
    }

    /**
     * False when no adapter exists for the code or the adapter reports no loaded banner.
     */
    public boolean bannerIsIsLoaded(String advertCode) {
        AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        return adapter != null && adapter.hasLoadBanner();
    }

    /**
     * Sets the dismissal flag first so a pending rotation tick stops, then removes banners. The
     * plain RemoveBanner does not touch the flag.
     */
    public void RemoveBanner1(Activity activity) {
        isDismissBanner = true;
        RemoveBanner(activity);
    }

    /**
     * Sets the dismissal flag and hides. ShowBanner and the rotation call the plain HideBanner
     * instead, because the flag would stop their own chain.
     */
    public void HideBanner1(Activity activity) {
        isDismissBanner = true;
        HideBanner(activity);
    }

    /**
     * 移除banner广告
     *
     * @param activity 上下文对象
     */
    public void RemoveBanner(Activity activity) {
        YLog.d("Yodo1AdvertHelper, removeBannerAd call ...");
        // Returns quietly when no adapters exist; there is no callback to notify.
        if (AdvertAdapterFactory.getInstance().getAdapters() == null || AdvertAdapterFactory.getInstance().getAdapters().size() == 0) {
            YLog.v("Yodo1AdvertHelper, Remove banner ad exception, there is no adapter available.");
            return;
        }

        // Removes the banner from every channel in the playlist, whichever one is currently
        // showing.
        for (int i = 0; i < playlist_banner.size(); i++) {
            String advertCode = playlist_banner.get(i);
            AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeBanner(activity);
            }
        }
    }

    /**
     * 隐藏Banner广告
     *
     * @param activity 上下文对象
     */
    public void HideBanner(Activity activity) {
        YLog.d("Yodo1AdvertHelper, HideBanner call ...");
        if (AdvertAdapterFactory.getInstance().getAdapters() == null || AdvertAdapterFactory.getInstance().getAdapters().size() == 0) {
            YLog.v("Yodo1AdvertHelper, Hide banner ad exception, there is no adapter available.");
            return;
        }

        // Hides on every channel in the playlist; channels missing from the adapter map are
        // skipped.
        for (int i = 0; i < playlist_banner.size(); i++) {
            String advertCode = playlist_banner.get(i);
            AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.hideBanner(activity);
            }
        }
    }

     /*******************************************************************************************
     *******************************************************************************************
     *********************************************原生广告****************************************
     *******************************************************************************************
     *******************************************************************************************/

    /**
     * 展示原生广告
     *
     * @param activity 上下文对象
     * @param px       广告位置
     * @param py       广告位置
     * @param pw       广告尺寸
     * @param ph       广告尺寸
     * @param callback 广告回调
     *
     * @return 是否可以播放原生广告
     */
    public boolean showNativeAd(final Activity activity, float px, float py, float pw, float ph, final NativeCallback callback) {
        // Same check order as interstitials (network, adapters, switch, interval, playlist), with
        // an early return and false on each failure.
        boolean canPlayAdvert = false;
        YLog.d("Yodo1AdvertHelper, showNative call ...");

        Yodo1Analytics.onEvent("NativeAdShow", "", "");

        if (!YNetWorkUtils.isNetworkConnected(activity)) {
            YLog.v("Yodo1AdvertHelper, The current network is unavailable.");
            Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return canPlayAdvert;
        }

        if (AdvertAdapterFactory.getInstance().getAdapters() == null || AdvertAdapterFactory.getInstance().getAdapters().size() == 0) {
            YLog.v("Yodo1AdvertHelper, Show native ad failed, there is no adapter available.");
            Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
            return canPlayAdvert;
        }

        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd)) {
            YLog.v("Yodo1AdvertHelper, Show native ad failed, the switch is trun off.");
            Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_SWITCHCLOSE);
            return canPlayAdvert;
        }
        // Interval measured from showtimes_native, which is set on display (event 4). Example:
        // interval 60000 and a display 10000 ms ago gives MISS_INTERVAL.
        long interval = YOnlineConfigUtils.getNativeAdvertInterstitial();
        if (System.currentTimeMillis() - showtimes_native < interval) {
            YLog.v("Yodo1AdvertHelper, Show native ad failed, ad interval not completed.");
            Yodo1Analytics.onEvent("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return canPlayAdvert;
        }

        if (playlist_native == null || playlist_native.size() <= 0) {
            YLog.d("Yodo1AdvertHelper, 播放失败, 原生播放列表为空");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return canPlayAdvert;
        }
        String firstCode = playlist_native.get(0);
        Yodo1Analytics.onEvent("NativeAdShow", firstCode, "");
        YLog.d("Yodo1AdvertHelper, playlist_native: " + playlist_native.toString() + ", firstCode" + firstCode);
        // The position and size arguments are passed unchanged to every channel the waterfall
        // tries.
        showNativeByChannel(activity, firstCode, px, py, pw, ph, new Yodo1AdCallback() {
            // Position in playlist_native of the channel being tried.
            private int index = 0;
            private boolean isFinish = false;

            @Override
            public void onEvent(int event, String advertCode) {
                YLog.d("Yodo1AdvertHelper, showNativeByChannel callback, event = " + event + ", advertCode = " + advertCode);
                switch (event) {
                    // Display sets the native timestamp used by the interval check on the next
                    // call.
                    case 4:
                        showtimes_native = System.currentTimeMillis();
                        callback.onNativeShow();
                        YLog.v("Yodo1AdvertHelper, showNativeByChannel [" + advertCode + "]原生广告展示成功");
                        sendMsg(activity, "DisPlay", advertCode);
                        break;
                    case 2:
                        sendMsg(activity, "Click", advertCode);
                        callback.onNativeClicked();
                        Yodo1Analytics.onEvent("NativeAdShowResultChannel", advertCode, "click");
                        break;
                    // Close is also where showNativeByChannel counts the play and reloads the
                    // channel.
                    case 0:
                        sendMsg(activity, "Close", advertCode);
                        callback.onNativeClosed();
                        Yodo1Analytics.onEvent("NativeAdShowResultChannel", advertCode, "close");
                        Yodo1Analytics.onEvent("NativeAdShow", advertCode, "close");
                        break;
                }
            }

            @Override
            public void onAdError(int code, String msg, String advertCode) {
                sendMsg(activity, "ShowFailed", advertCode);
                Yodo1Analytics.onEvent("NativeAdShowResultChannel", advertCode, "fail");
                // Fallback advances while codes remain and reports LOADED_FAILED once after the
                // last one fails.
                if (index < playlist_native.size() - 1) {
                    index++;
                    String nextCode = playlist_native.get(index);
                    YLog.d("Yodo1AdvertHelper, showNativeByChannel error, nextCode = " + nextCode);

                    Yodo1Analytics.onEvent("NativeAdShowChannel", nextCode, "");
                    showNativeByChannel(activity, nextCode, px, py, pw, ph, this);
                } else {
                    YLog.d("Yodo1AdvertHelper, showNativeByChannel error, 原生广告展示失败 ...");
                    if (callback != null) {
                        callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        // Reached only after all checks pass; true means the first attempt has started.
        canPlayAdvert = true;

        return canPlayAdvert;
    }

    /**
     * Shows one native channel on the UI thread. On close it forwards the event, counts the play
     * with showEnd and reloads the channel; on error it forwards with code 2 and reloads. An empty
     * code or missing adapter reports an error without posting anything.
     */
    private void showNativeByChannel(final Activity activity, String advertCode, final float px, final float py, final float pw, final float ph, final Yodo1AdCallback callback) {
        //判断参数
        if (TextUtils.isEmpty(advertCode)) {
            YLog.v("Yodo1AdvertHelper, show error, 传入的advertCode为空");
            callback.onAdError(0, "advertCode为空", "");
            return;
        }
        final AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.showNativeAdvert(activity, px, py, pw, ph, new Yodo1AdCallback() {
                        @Override
                        public void onEvent(int event, String advertCode) {
                            YLog.d("Yodo1AdvertHelper, showNativeAdvert callback, event = " + event);
                            // Native plays are counted at close, so playtimes_native grows once
                            // per closed ad.
                            switch (event) {
                                case 0:
                                    callback.onEvent(0, advertCode);

                                    showEnd(AdvertType.Native, advertCode);
                                    reloadNativeAdvert(adapter, activity, advertCode);
                                    break;
                                case 2:
                                    callback.onEvent(2, advertCode);
                                    break;
                                case 4:
                                    callback.onEvent(4, advertCode);
                                    break;
                            }
                        }

                        @Override
                        public void onAdError(int code, String msg, String advertCode) {
                            YLog.w("Yodo1AdvertHelper, showNativeAdvert [" + advertCode + "]原生广告展示失败, 错误原因可能为: errorMsg: " + msg + ", errorCode = " + code);
                            // The adapter's error code is replaced by 2 in what the caller
                            // receives.
                            callback.onAdError(2, msg, advertCode);
                            reloadNativeAdvert(adapter, activity, advertCode);
                        }
                    });
                }
            });
        } else {
            YLog.e("Yodo1AdvertHelper, error, advertCode为" + advertCode + "的广告没有引入");
            callback.onAdError(2, advertCode + "的广告没有引入", advertCode);
        }
    }

    /**
     * 检测原生广告是否预加载完毕
     *
     * @param activity 上下文对象
     * @return 是否预加载完毕
     */
    public boolean nativeAdIsLoaded(Activity activity) {
        // Returns false without querying adapters when the native switch is off.
        boolean isLoaded = false;
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd)) {
            return isLoaded;
        }

        if (playlist_native != null && playlist_native.size() > 0) {
            isLoaded = false;
            // Scans every channel: true if any is loaded, and each channel that is not loaded gets
            // a reload.
            for (int i = 0; i < playlist_native.size(); i++) {
                String advertCode = playlist_native.get(i);
                YLog.d("Yodo1AdvertHelper, adverts_native advertCode： " + advertCode);
                AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
                if (adapter != null) {
                    if (adapter.nativeAdvertIsLoaded(activity)) {
                        YLog.d("Yodo1AdvertHelper,native 预加载完成" + advertCode);
                        isLoaded = true;
                    } else {
                        YLog.d("Yodo1AdvertHelper,native 预加载失败" + advertCode);
                        reloadNativeAdvert(adapter, activity, advertCode);
                    }
                }
            }
        } else {
            YLog.v("Yodo1AdvertHelper,原生广告列表为空");
        }

        return isLoaded;
    }

    /**
     * 预加载某个渠道的原生广告
     *
     * @param advertCode 广告池代码
     * @param activity   上下文对象
     */
    public void reloadNativeAdvert(AdapterAdvertBase adapterBase, final Activity activity, String advertCode) {
        // Only the switch is checked; unlike the video and interstitial reloads there is no
        // network condition.
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd)) {
            YLog.v("Yodo1AdvertHelper,  the switch is turn off , not reload ad");
            return;
        }
        Yodo1Analytics.onEvent("NativeAdReloadResultChannel", advertCode, "");
        YLog.d("Yodo1AdvertHelper, reloadNativeAdvert: " + advertCode);
        final AdapterAdvertBase adapter = adapterBase;
        // The adapter reload is posted to the UI thread; results only feed analytics and the error
        // collector.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.reloadNativeAdvert(activity, new Yodo1ReloadCallback() {
                    @Override
                    public void onReloadSuccess(String advertCode) {
                        Yodo1Analytics.onEvent("NativeAdReloadResultChannel", advertCode, "success");

                        YLog.d("Yodo1AdvertHelper, reloadNativeAdvert 预加载完毕, callback,  advertCode = " + advertCode);
                    }

                    @Override
                    public void onReloadFailed(int loadType, int errorCode, String errorMessage, String advertCode) {
                        Yodo1Analytics.onEvent("NativeAdReloadResultChannel", advertCode, "fail");

                        YLog.d("Yodo1AdvertHelper, reloadNativeAdvert 预加载失败, callback, advertCode = " + advertCode + ", errorCode = " + loadType);
                        // Failures go to the error collector tagged as native.
                        Yodo1ErrorUpdataHelper.getInstance().ErrorCollection(activity,advertCode,loadType,errorCode,errorMessage,AdvertType.Native);
                    }
                });
            }
        });
    }

    /**
     * 移除原生广告
     *
     * @param activity 上下文对象
     */
    public void removeNativeAd(Activity activity) {
        // Returns quietly when no adapters exist.
        if (AdvertAdapterFactory.getInstance().getAdapters() == null || AdvertAdapterFactory.getInstance().getAdapters().size() == 0) {
            YLog.v("Yodo1AdvertHelper, 播放异常, Native广告插件引入列表为空, 请检查项目引用");
            return;
        }

        // Removes native ads on every channel in the playlist.
        for (int i = 0; i < playlist_native.size(); i++) {
            String advertCode = playlist_native.get(i);
            AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeNativeAdvert(activity);
            }
        }
    }

    /**********************************      启动广告      **********************************/
    private void initSplashAds(Context context) {
        // The stored launch count is incremented and written back on every call, including calls
        // that return early. Example: a stored 2 becomes realTimes 3.
        int realTimes = YSharedPreferences.getInt(context, "Platform_SplashAdShowFirstTimes") + 1;
        String showFirstTime = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowFirstTimes", "1");
        // Integer.valueOf throws NumberFormatException if the config value is not an integer.
        int time = Integer.valueOf(showFirstTime);

        YSharedPreferences.put(context, "Platform_SplashAdShowFirstTimes", realTimes);

        // Example with time 3: launches 1 and 2 return here, and from launch 3 onward the playlist
        // is built.
        if (time > realTimes) {
            YLog.v("Yodo1AdvertHelper, 第" + time + "次启动开始展示开屏广告");
            return;
        } else {
            List<AdsConfigEntity> adList = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
            if (adList == null || adList.size() == 0) {
                YLog.w("Yodo1AdvertHelper, 播放中断， 检查到Splash广告播放列表为空");
                return;
            }
            /*计算列表中每个广告总的权重*/
            List<String> priorityList = new ArrayList<String>();
            // Channels below their target share go to priorityList, the rest to behindList; each
            // group keeps config order.
            List<String> behindList = new ArrayList<String>();

            // The stored total of splash displays, also kept in showAllTimes_splash for
            // showSplashAd to increment.
            showAllTimes_splash = YSharedPreferences.getInt(context, "Platform_SplashAdShowAllTimes");
            int splash_total = 0;
            // Sum of all configured ratios; each ratio must parse as an integer or Integer.valueOf
            // throws.
            for (int i = 0; i < adList.size(); i++) {
                int showTimes = Integer.valueOf(adList.get(i).getRatio());
                splash_total += showTimes;
            }
            for (int i = 0; i < adList.size(); i++) {
                // With no recorded displays every channel goes to the priority group in config
                // order.
                if (showAllTimes_splash == 0) {
                    priorityList.add(adList.get(i).getAdvertCode());
                } else {
                    String adCode = adList.get(i).getAdvertCode();
                    // Per-channel display counts are stored under the lowercased code, the same
                    // key showSplashAd writes.
                    int showTimes_local = YSharedPreferences.getInt(context, adList.get(i).getAdvertCode().toLowerCase());
                    // Example: 10 total displays and ratios a=2, b=3 (sum 5). a shown 3 times
                    // gives 0.3 < 0.4, so priority; b shown 7 times gives 0.7 >= 0.6, so behind.
                    float ratio_local = (float) showTimes_local / showAllTimes_splash;
                    int showTimes_online = Integer.valueOf(adList.get(i).getRatio());
                    float ratio_online = (float) showTimes_online / splash_total;
                    if (ratio_local < ratio_online) {
                        priorityList.add(adCode);
                    } else {
                        behindList.add(adCode);
                    }
                }

            }

            // Priority channels are tried first, then the rest, in showSplashAd's waterfall.
            playlist_splash.addAll(priorityList);
            playlist_splash.addAll(behindList);

            YLog.v("Yodo1AdvertHelper, Splash广告播放列表为: " + playlist_splash.toString());
        }
    }

    /**
     * Returns false on every path; success or failure reaches the caller only through the
     * callback.
     */
    public boolean showSplashAd(Activity activity, final SplashCallback callback) {
        YLog.d("Yodo1AdvertHelper, showSplashAd call ...");
        // A closed switch and an empty playlist both report NO_SUPPORT.
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd)) {
            YLog.w("Yodo1AdvertHelper, Show splash ad is failed, the switch is trun off.");
            callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
        } else if (playlist_splash == null || playlist_splash.size() <= 0) {
            callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_SUPPORT);
        } else {
            // The first attempt uses index 0 of the order built by initSplashAds.
            final String advertCode = playlist_splash.get(0);
            YLog.d("Yodo1AdvertHelper, showSplashAdByChannel : " + advertCode);
            showSplashAdByChannel(activity, advertCode, new Yodo1AdCallback() {
                // Position in playlist_splash of the channel being tried.
                private int index = 0;

                @Override
                public void onEvent(int event, String advertCode) {

                    switch (event) {
                        // On display the channel's stored count and the stored total both grow,
                        // which shifts the ordering on later launches.
                        case 4:
                            //展示成功回调
                            callback.onSplashShow();
                            YLog.d("Yodo1AdvertHelper, showSplashAdByChannel callback, " + advertCode + " 插屏广告展示成功");
                            int showTimes_local = YSharedPreferences.getInt(activity, advertCode.toLowerCase());
                            YSharedPreferences.put(activity, advertCode.toLowerCase(), showTimes_local + 1);
                            // Writes showAllTimes_splash + 1 using the value read in
                            // initSplashAds, so a second display in the same process writes the
                            // same total again.
                            YSharedPreferences.put(activity, "Platform_SplashAdShowAllTimes", showAllTimes_splash + 1);
                            break;
                        case 0:
                            callback.onSplashClosed();
                            break;
                        case 2:
                            callback.onSplashClicked();
                            break;
                    }
                }

                @Override
                public void onAdError(int code, String msg, String advertCode) {
                    Yodo1ErrorUpdataHelper.getInstance().ErrorCollection(activity,advertCode,code,0,msg,AdvertType.Splash);
                    // Fallback advances while codes remain, otherwise reports LOADED_FAILED once.
                    if (index < playlist_splash.size() - 1) {
                        index++;
                        String nextCode = playlist_splash.get(index);
                        YLog.d("Yodo1AdvertHelper, showSplashAdByChannel error, 播放异常  nextCode = " + nextCode);
                        showSplashAdByChannel(activity, nextCode, this);
                    } else {
                        YLog.v("Yodo1AdvertHelper, showSplashAdByChannel error, Splash展示失败 ...");
                        callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            });
        }
        return false;
    }


    /**
     * Shows one splash channel on the UI thread and forwards every event and error unchanged; no
     * play counting or reload happens for splash.
     */
    private void showSplashAdByChannel(final Activity activity, String advertCode, Yodo1AdCallback callback) {
        YLog.d("Yodo1AdvertHelper, showInterstitialAdByChannel call ...");

        final AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

        if (adapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.showSplashAdvert(activity, new Yodo1AdCallback() {

                        @Override
                        public void onEvent(int event, String advertCode) {
                            YLog.d("Yodo1AdvertHelper, showSplashAdvert callback, event = " + event + ", advertCode = " + advertCode);
                            callback.onEvent(event, advertCode);
                        }

                        @Override
                        public void onAdError(int code, String msg, String advertCode) {
                            YLog.v("Yodo1AdvertHelper, showSplashAdvert error, [" + advertCode + "]闪屏广告展示失败, 错误原因可能为: " + msg + ", errorCode = " + code);
                            callback.onAdError(code, msg, advertCode);
                        }
                    });
                }
            });
        } else {
            YLog.e("Yodo1AdvertHelper, showSplashAdByChannel error, advertCode为" + advertCode + "的广告没有引入");
            // A missing adapter reports error 11 synchronously so the waterfall can move on.
            callback.onAdError(11, "advertPlugin is null", advertCode);
        }
    }

    /**
     * 视频广告、插屏广告、Banner广告、原生广告播放完成之后，变化广告的播放顺序
     *
     * @param advertType 广告类型
     * @param adCode     广告池代码
     */
    private void showEnd(AdvertType advertType, String adCode) {
        YLog.d("Yodo1AdvertHelper, showEnd call ...");

        // Matching compares this lowercased code with AdvertBean.advertCode as stored from config,
        // so a bean's count grows only when its stored code equals the lowercased form.
        String advertCode = adCode.toLowerCase();
        if (advertType == AdvertType.Interstitial) {
            // The type total is incremented before sortAdvert runs, so the divisor there is at
            // least 1.
            playtimes_interstitial++;
            YLog.d("Yodo1AdvertHelper, Interstitial总共播放了" + playtimes_interstitial + "次");
            for (int i = 0; i < adverts_intersital.size(); i++) {
                if (!TextUtils.isEmpty(adverts_intersital.get(i).advertCode) && adverts_intersital.get(i).advertCode.equals(advertCode)) {
                    adverts_intersital.get(i).played++;
                    YLog.d("Yodo1AdvertHelper, 当前[" + advertCode + "]播放了" + adverts_intersital.get(i).played + "次");
                }
            }
            // The playlist field is passed in and rebuilt in place, so active waterfalls see the
            // new order.
            sortAdvert(adverts_intersital, playlist_intersital, playtimes_interstitial);
        } else if (advertType == AdvertType.Video) {
            playtimes_video++;
            YLog.d("Yodo1AdvertHelper, Video总共播放了" + playtimes_video + "次");

            for (int i = 0; i < adverts_video.size(); i++) {
                if (!TextUtils.isEmpty(adverts_video.get(i).advertCode) && adverts_video.get(i).advertCode.equals(advertCode)) {
                    adverts_video.get(i).played++;
                    YLog.d("Yodo1AdvertHelper, 当前[" + advertCode + "]播放了" + adverts_video.get(i).played + "次");
                }
            }

            // Video totals include only plays that reached event 5.
            sortAdvert(adverts_video, playlist_video, playtimes_video);
        } else if (advertType == AdvertType.Banner) {
            playtimes_banner++;
            YLog.d("Yodo1AdvertHelper, Banner总共播放了" + playtimes_banner + "次");

            for (int i = 0; i < adverts_banner.size(); i++) {
                if (adverts_banner.get(i).advertCode.equals(advertCode)) {
                    adverts_banner.get(i).played++;
                    YLog.d("Yodo1AdvertHelper, 当前[" + advertCode + "]播放了" + adverts_banner.get(i).played + "次");
                }
            }
            // Banner plays are counted once per display event from showBannerAdByChannel.
            sortAdvert(adverts_banner, playlist_banner, playtimes_banner);
        } else if (advertType == AdvertType.Native) {
            playtimes_native++;
            YLog.d("Yodo1AdvertHelper, Native总共播放了" + playtimes_native + "次");

            for (int i = 0; i < adverts_native.size(); i++) {
                if (adverts_native.get(i).advertCode.equals(advertCode)) {
                    adverts_native.get(i).played++;
                    YLog.d("Yodo1AdvertHelper, 当前[" + advertCode + "]播放了" + adverts_native.get(i).played + "次");
                }
            }

            // Native plays are counted once per close.
            sortAdvert(adverts_native, playlist_native, playtimes_native);
        }
    }

    /**
     * 根据广告的播放次数与广告的配比顺序排序
     *
     * @param advertsLst 广告列表，这是没有经过排序的广告列表
     * @param playList   广告列表，这是已经经过排序的广告列表
     * @param playtimes  广告播放的次数
     */
    private void sortAdvert(ArrayList<AdvertBean> advertsLst, ArrayList<String> playList, int playtimes) {
        YLog.d("Yodo1AdvertHelper, sortAdvert call ...");

        // Clears the list in place. The field object stays the same, so the anonymous callbacks
        // holding it read the new order.
        if (playList != null) {
            playList.clear();
        } else {
            playList = new ArrayList<String>();
        }
        List<String> overAdvert = new ArrayList<String>();
        List<String> overMaxAdvert = new ArrayList<String>();

        List<AdvertBean> fixAdvert = new ArrayList<AdvertBean>();

        for (int i = 0; i < advertsLst.size(); i++) {
            AdvertBean bean = advertsLst.get(i);
            YLog.d("Yodo1AdvertHelper, " + bean.advertCode + "   播放次数为 : " + bean.played);
            YLog.d("Yodo1AdvertHelper, " + bean.advertCode + "   最大播放次数为 : " + bean.maxPlayeTimes);
            // A maxPlayeTimes of -1 means no limit. Example: max 5 with 5 plays moves the channel
            // to overMaxAdvert, which is never added back, so it drops out of the playlist.
            if (bean.maxPlayeTimes != -1 && bean.played >= bean.maxPlayeTimes) {
                overMaxAdvert.add(bean.advertCode);
                YLog.d("Yodo1AdvertHelper, " + bean.advertCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayeTimes);
            } else {
                // Entries with percentage 0 go to the front in config order and skip the ratio
                // comparison.
                if (bean.percentage == 0) {
                    playList.add(bean.advertCode);
                    YLog.d("Yodo1AdvertHelper, " + bean.advertCode + " 放入对首 ");
                    continue;
                } else {
                    YLog.d("Yodo1AdvertHelper, " + bean.advertCode + " 需进入排序队列 ");
                    fixAdvert.add(bean);
                }
            }
        }
        for (int i = 0; i < fixAdvert.size(); i++) {
            AdvertBean bean = fixAdvert.get(i);
            // Example after 5 plays: a with share 0.6 and 2 plays has 0.4 < 0.6, so it joins the
            // front group; b with share 0.4 and 3 plays has 0.6 >= 0.4, so it goes behind. A
            // percentage of -1 never passes the test, so such entries always go behind.
            float percentage_played = (float) bean.played / playtimes;
            YLog.d("Yodo1AdvertHelper, " + bean.advertCode + " percentage_played : " + percentage_played);
            YLog.d("Yodo1AdvertHelper, " + bean.advertCode + " bean.percentage : " + bean.percentage);

            if (percentage_played < bean.percentage) {
                playList.add(bean.advertCode);
            } else {
                overAdvert.add(bean.advertCode);
            }
        }

        // Final order: zero-share entries, then under-share entries, then the rest, each group in
        // config order.
        if (overAdvert.size() > 0) {
            playList.addAll(overAdvert);
        }

        // Channels at their limit are only logged; if every channel reaches its limit the playlist
        // ends up empty and show calls report NO_ADLIST.
        if (overMaxAdvert.size() > 0) {
            YLog.d("Yodo1AdvertHelper, 超过最大播放次数的广告列表 : " + overMaxAdvert.toString());
        }

        YLog.d("Yodo1AdvertHelper, 排序后 playList : " + playList.toString());
    }

    /**
     * 初始化广告列表
     *
     * @param advertType 视频广告、插屏广告、Banner广告、原生广告
     */
    private void initAdvertList(Context context, Yodo1OnlineConfigAgent.AdvertType advertType) {
        YLog.d("Yodo1AdvertHelper, initAdvertList call ...");
        // With the type's switch off, both lists stay empty.
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(advertType)) {
            YLog.d("Yodo1AdvertHelper, 初始化[" + advertType + "]广告开关关闭  不再初始化");
            return;
        }
        List<AdsConfigEntity> adList = Yodo1OnlineConfigAgent.getAdsControl(advertType);

        ArrayList<AdvertBean> advertsLst;
        ArrayList<String> playList;

        // Selects the field lists for the type; beans and codes are appended, so repeated calls
        // would add duplicates, which the initPlayList guard in loadAdvertPlayList avoids.
        switch (advertType) {
            case Platform_InterstitialAd:
                advertsLst = adverts_intersital;
                playList = playlist_intersital;
                break;
            case Platform_VideoAd:
                advertsLst = adverts_video;
                playList = playlist_video;
                break;
            case Platform_BannerAd:
                advertsLst = adverts_banner;
                playList = playlist_banner;
                break;
            case Platform_NativeAd:
                advertsLst = adverts_native;
                playList = playlist_native;
                break;

            default:
                YLog.v("Yodo1AdvertHelper, 初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
                return;
        }

        // Ratios that are empty or "-1" are left out of the total. Example: "2", "3" and "-1" give
        // a total of 5.
        float total = 0f;
        for (int i = 0; i < adList.size(); i++) {
            String ratio = adList.get(i).getRatio();
            if (TextUtils.isEmpty(ratio) || ratio.equals("-1")) {
                continue;
            }
            total += Float.valueOf(ratio);
        }

        for (int i = 0; i < adList.size(); i++) {
            AdvertBean bean = new AdvertBean();
            bean.advertCode = adList.get(i).getAdvertCode();
            // Weight is the 1-based position in the config list.
            bean.weight = i + 1;
            bean.maxPlayeTimes = Integer.valueOf(adList.get(i).getMaxShowTimes());

            // An empty ratio string is treated like "-1", matching the total above.
            float ratio = TextUtils.isEmpty(adList.get(i).getRatio()) ? -1 : Float.valueOf(adList.get(i).getRatio());
            // With total 5: "2" gives 0.4, "3" gives 0.6, and "-1" stays -1. If every ratio is
            // "0", total is 0 and each share is 0f/0f, which is NaN, so sortAdvert puts those
            // entries behind.
            if (ratio != -1) {
                bean.percentage = ratio / total;
                YLog.d("Yodo1AdvertHelper, ratio: " + ratio + ", total: " + total);
            } else {
                bean.percentage = ratio;
            }

            YLog.d("Yodo1AdvertHelper, bean: " + bean.advertCode + ", percentage: " + bean.percentage);
            advertsLst.add(bean);
            // Reading index i works because both lists start empty and grow together, one entry
            // per config row.
            playList.add(advertsLst.get(i).advertCode);

            YLog.d("Yodo1AdvertHelper, 初始化[" + advertType + "]播放列表, 序列" + (i + 1) + ":" + playList.get(i));
        }

        // In test mode with no configured entries and no test info, a single "drateno" entry with
        // unlimited plays is added so the type still has something to show.
        if (YOnlineConfigUtils.isTestModule(context) && (playList == null || playList.size() == 0)) {
            // The fallback entry is added only when the config has no test info for this type.
            if (Yodo1OnlineConfigAgent.getYodo1AdTestInfo(advertType) == null) {
                AdvertBean bean = new AdvertBean();
                bean.advertCode = "drateno";
                bean.weight = 1;
                bean.maxPlayeTimes = -1;
                playList.add(bean.advertCode);
                advertsLst.add(bean);
            }
        }
        YLog.d("Yodo1AdvertHelper, 初始化[" + advertType + "]播放列表：" + playList.toString());
    }

    /**
     * Per-channel bookkeeping for one ad type. percentage is the channel's ratio divided by the
     * type's ratio total (between 0 and 1), or -1 when there is no ratio. maxPlayeTimes of -1
     * means no limit. played counts plays recorded by showEnd. As an inner class, each bean holds
     * a reference to the helper.
     */
    public class AdvertBean {
        public String advertCode;
        public int weight;
        public int played = 0; //已播放次数
        public int maxPlayeTimes; //最大播出次数
        public float percentage;  //广告比例
    }


    private void sendMsg(Context context, String event, String advertCode) {
    }

}
