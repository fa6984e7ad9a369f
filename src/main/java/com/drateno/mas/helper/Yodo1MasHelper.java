/*
 * Starts the ad SDK and then acts as the registry of ad adapters. initSDK records the first
 * activity, waits for region detection, then runs checkPrivacyPopup, checkUmpPrivacy and
 * doInitInfo, which gathers app data on a background thread and calls doInit. doInit applies a
 * cached config and/or fetches one from the server, and dealWithGetAdConfigResponse checks the
 * bundle ID and memory, then creates adapters by reflection on the UI thread and notifies the
 * listener. Shared state (appInfo, mediationMap, networkConfig and the isInit and isRequesting
 * flags) ties these steps together. Adapter callbacks fill tracking maps until every expected
 * network has reported, and then one aggregate analytics event is sent.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.Yodo1MasSdkConfiguration;
import com.drateno.mas.ErrorLogger;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasSdkInitInfo;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.gplibrary.utils.Yodo1MasGmsUtil;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.helper.model.Yodo1MasInitConfig;
import com.drateno.mas.helper.model.Yodo1MasInitData;
import com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo;
import com.drateno.mas.helper.model.Yodo1MasInitMediationInfo;
import com.drateno.mas.helper.model.Yodo1MasInitNetworkInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkAdvert;
import com.drateno.mas.helper.model.Yodo1MasNetworkConfig;
import com.drateno.mas.helper.model.Yodo1MasNetworkMediation;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.helper.model.Yodo1MasNetworkWaterfall;
import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;
import com.drateno.mas.impl.Yodo1MasSdkConfigurationImpl;
import com.drateno.mas.impl.ump.Yodo1MasUmpHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.mas.privacy.ump.Yodo1MasUmpError;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.mas.utils.Yodo1MasInitCacheUtil;
import com.drateno.mas.utils.Yodo1MasPropertiesUtils;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;
import com.drateno.mas.utils.Yodo1MasSystemUtil;
import com.drateno.mas.utils.Yodo1MasTrackCustomSDKUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that is also a lifecycle observer: initSDK adds it to the process
 * lifecycle, so onApplicationEnterForeground runs on each process ON_START. Nearly every method
 * reads state that initSDK sets (application, sdkInitInfo), so public getters called before
 * initSDK may see nulls.
 */
public class Yodo1MasHelper implements LifecycleObserver {

    /**
     * Sent through LocalBroadcastManager from dealWithGetAdConfigResponse once adapters have been
     * created. It is delayed by one second when one particular adapter is registered.
     */
    public static final String ACTION_SDK_INITIALIZED = "action_sdk_initialized";
    public static final String ACTION_APPOPENAD_CALLBACK = "action_appopenad_callback";
    /**
     * Keys into appInfo. doInitInfo fills each one only when it is absent, so the first value
     * collected stays for the life of the process unless something overwrites it.
     */
    private final static String KEY_SDK_VERSION = "DRATENO_SDK_VERSION";
    private final static String KEY_SDK_TYPE = "DRATENO_SDK_TYPE";
    private final static String KEY_APP_KEY = "DRATENO_APP_KEY";
    private final static String KEY_APP_BUNDLE_ID = "DRATENO_APP_BUNDLE_ID";
    private final static String KEY_APP_VERSION = "DRATENO_APP_VERSION";

    private final static String KEY_ADMOB_ID = "";
    private final static String KEY_GAID = "";
    private final static String KEY_ANDROID_ID = "KEY_ANDROID_ID";
    /**
     * Written by doInitSuccessful (true plus a fixed message) or by handleSDKInitFailedLogic
     * (false plus the error text), and read by printInitLog to build the "Init Status" line.
     */
    private final static String KEY_INIT_STATUS = "DRATENO_INIT_STATUS";
    private final static String KEY_INIT_MSG = "DRATENO_INIT_MSG";
    private final static String KEY_IS_CN_STORE_ON = "";
    /**
     * Set from the config's test_mode in dealWithGetAdConfigResponse and compared by isTestAd,
     * isTestDevice and isTestMode.
     */
    private final static String KEY_TEST_DEVICE = "DRATENO_TEST_DEVICE";
    private final static String KEY_TEST_MODE = "DRATENO_TEST_MODE";
    /**
     * SharedPreferences key under which setUserAge stores a positive age as a decimal string;
     * getUserAge parses it back.
     */
    private final static String KEY_USER_AGE = "DRATENO_USER_AGE";
    /**
     * These two keys hold Long millisecond timestamps in appInfo, written by trackInitStart and
     * trackNetworkInitStart. The readers cast them back to Long, so only Long values may be stored
     * under them.
     */
    private final static String KEY_INIT_TIME = "DRATENO_INIT_TIME";
    private final static String KEY_NETWORK_INIT_TIME = "DRATENO_NETWORK_INIT_TIME";
    private static final String TAG = "";
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static Yodo1MasHelper helper;
    /**
     * Initialized adapters, keyed by mediation or network name.
     */
    private final Map<String, Yodo1MasAdapterBase> mediationMap = new HashMap<>();
    /**
     * App Info
     */
    private final Map<String, Object> appInfo = new HashMap<>();
    /**
     * The init result of each network, keyed by network name.
     */
    private final HashMap<String, JSONObject> networkInitResultMap = new HashMap<>();
    /**
     * Start time for each adapter, recorded just before its initSDK call. recordNetworkInitResult
     * ignores names missing here, and trackNetworkInitEnd clears the map after the aggregate
     * report.
     */
    private final HashMap<String, Long> networkInitTimeMap = new HashMap<>();
    /**
     * Public flag read when building sdkInitInfo.apiVersion and the analytics group code in
     * trackInitEnd.
     */
    public boolean isUseNewApi = false;
    /**
     * Set by trackPrivacyEvent and returned by getAppKey. It is separate from the appInfo copy
     * that getAppkey returns, which doInitInfo fills later.
     */
    private String appKey;
    /**
     * Whether to activate debug mode
     */
    private boolean debug;
    /**
     * current activity.
     */
    private Activity currentActivity;
    /**
     * Taken from the first activity passed to initSDK and never reset. Settings, preferences,
     * debug-log and store-code lookups all dereference it, so they need initSDK to have run first.
     */
    private Application application;
    /**
     * AppStatusListener
     */
    private Yodo1Mas.AppStatusListener appStatusListener;
    /**
     * Initialization parameters.
     */
    private Yodo1MasAdBuildConfig adBuildConfig = new Yodo1MasAdBuildConfig(new Yodo1MasAdBuildConfig.Builder());
    /**
     * Ad configuration information.
     */
    private Yodo1MasInitConfig initConfig;

    /**
     * Per-ad-type placement config from the most recently applied init response. doInitAdvert uses
     * it to assign unit IDs, and the getAdaptersFor methods, getAdTimesSetting and isAdsConfigured
     * read it.
     */
    private Yodo1MasNetworkConfig networkConfig;
    /**
     * Whether the init config request is in progress
     */
    private boolean isRequesting = false;
    /**
     * Have you initialized, you need to wait until the ad configuration is received before
     * initializing.
     */
    private boolean isInit = false;

    /**
     * Set only when the app is outside the GP area (see initSDK). The lifecycle callback tears
     * down adapters when the activity of this class is destroyed.
     */
    private String mainClassName;
    /**
     * Base time for the init-callback duration and the overall init duration sent to analytics.
     */
    private long sdkInitStartTime;
    /**
     * New for each initSDK attempt, holding a random session ID. Privacy, UMP, network-init and
     * init-callback tracking all dereference it, so those steps must follow initSDK.
     */
    private Yodo1MasSdkInitInfo sdkInitInfo;
    /**
     * Names of configured networks that have a non-empty adapter class. trackNetworkInitEnd
     * reports once trackNetworksInitResultMap holds as many entries as this set.
     */
    private final Set<String> trackNetworksSet = new HashSet<>();
    /**
     * Success or failure for each adapter that has called back. Its size is compared with
     * trackNetworksSet, and any true value makes the overall SDK init result SUCCESS.
     */
    private final HashMap<String, Boolean> trackNetworksInitResultMap = new HashMap<>();
    /**
     * Raw JSON of the config last passed to dealWithGetAdConfigResponse. It is attached to the
     * SDK-init analytics event and then reset to an empty string.
     */
    private String adConfigForInitialized;
    /**
     * Cached age. Zero or less means unknown, which makes getUserAge reload it from preferences.
     */
    private int userAge;
    /**
     * Is the full-screen ad is being opened
     */
    private volatile boolean isFullScreenAdShowing;
    /**
     * Main-looper handler used for the 10-second config polling, the delayed debugger display and
     * the delayed init broadcast.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userIdentifier;
    private SharedPreferences sharedPreferences;
    /**
     * Becomes true on any HTTP response from the init endpoint, whatever its status code. Once
     * set, it stops autoCheckGetInitConfigFromServerLogic from polling again.
     */
    private boolean adConfigFromServerFlag = false;

    /**
     * Returned to the listener on success and by getConfiguration. During init it receives the
     * user age and the consent-flow geography.
     */
    private final Yodo1MasSdkConfigurationImpl yodo1MasSdkConfiguration = new Yodo1MasSdkConfigurationImpl();

    /**
     * Record current ad configuration effective user runtime memory
     */
    private double runtmieMemory;

    /**
     * Registered by registerReceiver. It tracks the current activity, re-checks the ad config on
     * resume once init is done, and destroys adapters when the main activity goes away.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Keeps the most recently started activity so getCurrentActivity, and through it the
            // delayed debugger display, always has a live screen. Once this callback is
            // registered, initSDK's currentActivity guard also makes later initSDK calls return at
            // once.
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The config check runs only after init has completed, so it never compares against a
            // config that has not been applied.
            if (isInit) {
                Yodo1MasAdConfigCheckHelper.getInstance().checkTheNewAdConfig(activity, " lifecycle onResume");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // mainClassName stays null in the GP area, so this teardown happens only outside it.
            // Adapters are destroyed but remain in mediationMap.
            if (!TextUtils.isEmpty(mainClassName) && TextUtils.equals(mainClassName, activity.getClass().getName())) {
                destoryAdAdapters();
            }
        }
    };

    /**
     * True when doInit found a cached config and applied it. Server responses then only refresh
     * the cache and never re-apply the config or report failure to the listener.
     */
    private boolean isInitFromCache = false;

    /**
     * Double-checked creation under the class lock, so concurrent first calls produce one
     * instance.
     */
    public static Yodo1MasHelper getInstance() {
        if (helper == null) {
            synchronized (Yodo1MasHelper.class) {
                if (helper == null) {
                    helper = new Yodo1MasHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Polls every 10 seconds until some server response has arrived. Each tick reschedules itself,
     * then requests the config if the device is online and no request is running. It exits at once
     * if init has already succeeded or a response was already received.
     */
    private void autoCheckGetInitConfigFromServerLogic(final Activity activity, final String appKey, final Yodo1Mas.InitListener callback) {
        if (isInit || adConfigFromServerFlag) {
            Yodo1MasLog.d(TAG, "The MAS SDK isInit is: " + isInit + " " +
                    "adConfigFromServerFlag is: " + adConfigFromServerFlag + " so no need do the reCheckGetInitConfigFromServerLogic");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The flag may have changed between scheduling and running. Returning here, before
                // postDelayed, is the only way the polling loop ends.
                if (adConfigFromServerFlag) {
                    Yodo1MasLog.d(TAG, "autoCheckGetInitConfigFromServerLogic run: the adConfigFromServerFlag value is true, no need to continue the check logic");
                    return;
                }
                ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                boolean isConnected = (null != info && info.isConnected());
                // Rescheduled before the request, so polling continues even when this tick is
                // offline or skipped. Example: offline at 10 s and 20 s, online at 30 s, so a
                // request is sent. After its response sets the flag, the 40 s tick returns without
                // rescheduling.
                handler.postDelayed(this, 10 * 1000);
                if (isConnected && !isRequesting) {
                    getInitConfigFromServer(activity, appKey, callback, true);
                }
            }
        };
        Yodo1MasLog.d(TAG, "autoCheckGetInitConfigFromServerLogic: ");
        handler.postDelayed(runnable, 10 * 1000);
    }

    /**
     * Records the failure for analytics first, even when there is no listener. It then delivers
     * onMasInitFailed on the main thread, switching through the activity's runOnUiThread when
     * called from another thread.
     */
    private void callBackInitFailed(final Activity activity, final Yodo1Mas.InitListener callback, final Yodo1MasError error) {
        trackSdkInitCallback(error);
        if (callback == null) {
            return;
        }

        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            callback.onMasInitFailed(error);
        } else {
            activity.runOnUiThread(() -> callback.onMasInitFailed(error));
        }
    }

    /**
     * First step after region detection. With the privacy dialog enabled, a stored positive age
     * skips the dialog; otherwise the dialog asks for the age. Both paths, and the path with the
     * dialog disabled, set privacy from the age when there is one, track the privacy event, then
     * continue to the UMP check. startTime lets the privacy event report how long this step took,
     * dialog time included.
     */
    private void checkPrivacyPopup(Activity activity, String appKey, Yodo1Mas.InitListener callback) {
        boolean ageConfig = adBuildConfig != null && adBuildConfig.isEnableUserPrivacyDialog();
        Yodo1MasLog.d(TAG, "initSDK with " + adBuildConfig.toString());
        long startTime = System.currentTimeMillis();

        if (ageConfig) {
            // getUserAge returns the cached or persisted age, or 0 when none is stored. Any
            // positive value counts as consent given earlier.
            final int playerAge = getUserAge();
            if (playerAge > 0) {
                Yodo1MasLog.d(TAG, "Privacy compliance has been agreed, the player's age is " + playerAge);
                yodo1MasSdkConfiguration.setUserAge(playerAge);
                Yodo1MasPrivacy.getInstance().setPrivacyWithAge(playerAge, Yodo1MasRegionDetailHelper.getInstance().getRegionDetail());
                trackPrivacyEvent(activity, appKey, true, startTime);
                checkUmpPrivacy(activity, appKey, callback);
            } else {
                final String userAgreementUrl = adBuildConfig.getUserAgreementUrl();
                final String privacyPolicyUrl = adBuildConfig.getPrivacyPolicyUrl();
                Yodo1MasUserPrivacyConfig agePopConfig = adBuildConfig.getAgePopBuildConfig();
                Yodo1MasPrivacyDialogHelper.getInstance().showPrivacyDialog(activity, playerAge, userAgreementUrl, privacyPolicyUrl, agePopConfig, new Yodo1MasPrivacyDialogHelper.Yodo1MasPrivacyCallback() {
                    @Override
                    public void onResult(int age) {
                        Yodo1MasLog.d(TAG, "The player's age is " + age);
                        // Persists the age so the next launch takes the playerAge > 0 branch and
                        // shows no dialog.
                        Yodo1MasHelper.this.setUserAge(age);
                        yodo1MasSdkConfiguration.setUserAge(age);
                        Yodo1MasPrivacy.getInstance().setPrivacyWithAge(age, Yodo1MasRegionDetailHelper.getInstance().getRegionDetail());
                        sdkInitInfo.showAgePop = true;
                        trackPrivacyEvent(activity, appKey, true, startTime);
                        checkUmpPrivacy(activity, appKey, callback);
                    }
                });
            }
        } else {
            trackPrivacyEvent(activity, appKey, false, startTime);
            checkUmpPrivacy(activity, appKey, callback);
        }
    }

    /**
     * Runs the UMP consent check and always continues to doInitInfo when it completes, error or
     * not. A UMP failure is logged but never stops SDK init.
     */
    private void checkUmpPrivacy(Activity activity, String appKey, Yodo1Mas.InitListener callback) {
        Yodo1MasUmpHelper.getInstance().checkUMPGDPRPrivacy(activity, new Yodo1MasUmpHelper.UmpPrivacyCheckListener() {
            @Override
            public void onCompleted(Yodo1MasUmpError error, boolean showUMPPop) {
                sdkInitInfo.showUMPPop = showUMPPop;
                if (error != null) {
                    Yodo1MasLog.d(TAG, "UMP check onCompleted errorCode: " + error.getCode() + " errorMessage: "
                            + error.getMessage());
                } else {
                    Yodo1MasLog.d(TAG, "UMP check onCompleted");
                }
                doInitInfo(activity, appKey, callback);
            }
        }, sdkInitInfo.sessionId);

    }

    /**
     * Resumes banner loading that was deferred while init ran. The flag is cleared before loading
     * starts so the check runs only once per pending request.
     */
    private void dealWithCheckingLogic() {
        if (Yodo1MasBannerHelper.getInstance().isKeepCheckingV2()) {
            Yodo1MasBannerHelper.getInstance().setKeepCheckingV2(false);
            Yodo1MasBannerHelper.getInstance().checkingLoadBannerAd();
        }
    }

    /**
     * Calls destory on every registered adapter using the application context, and does nothing
     * when application is still null. The map is not cleared here, so getAdapter still returns the
     * destroyed instances.
     */
    private void destoryAdAdapters() {
        if (mediationMap.size() > 0) {
            for (Map.Entry<String, Yodo1MasAdapterBase> entry : mediationMap.entrySet()) {
                Yodo1MasAdapterBase baseAdapter = entry.getValue();
                if (baseAdapter != null && application != null) {
                    baseAdapter.destory(application);
                }
            }
        }
    }

    /**
     * Applies a cached config at once when one is available, then still asks the server so the
     * cache is refreshed. Calls made after init succeeded return without doing anything.
     */
    private void doInit(Activity activity, String appKey, Yodo1Mas.InitListener callback, boolean isAutoRetry) {
        if (isInit) {
            return;
        }
        isInitFromCache = Yodo1MasInitCacheUtil.isInitConfigCacheAvaliable(activity);
        if (isInitFromCache) {
            doInitFromCache(activity, appKey, callback);
        }
        getInitConfigFromServer(activity, appKey, callback, isAutoRetry);
    }

    /**
     * Builds two tables that map mediation and network names to adapter class names, leaving out
     * some entries for COPPA-restricted users. It then creates an adapter for each configured
     * mediation and network. Names with no class, or an empty class, are neither counted for
     * tracking nor created.
     */
    private void doInitAdapter(Activity activity, Yodo1Mas.InitListener callback) {
        Yodo1MasLog.d(TAG, "The initialization of adapters is start...");
        Map<String, String> mediationAdapterClassMap = new HashMap<>();
        mediationAdapterClassMap.put("ADMOB", "");
        // For age-restricted users these entries are left out, so any config entry with that name
        // is treated as having no adapter class and is skipped.
        if (!isCOPPAAgeRestricted()) {
            mediationAdapterClassMap.put("APPLOVIN", "applovin.Yodo1MasAppLovinMaxAdapter");
        }
        mediationAdapterClassMap.put("IRONSOURCE", "ironsource.Yodo1MasIronSourceMaxAdapter");
        mediationAdapterClassMap.put("TOPON_HYPERBID", "topon.Yodo1MasTopOnHyperbidAdapter");

        Map<String, String> networkAdapterClassMap = new HashMap<>();
        networkAdapterClassMap.put("admob", "");
        networkAdapterClassMap.put("gam_google", "gam.Yodo1MasGoogleAdManagerAdapter");
        networkAdapterClassMap.put("facebook", "facebook.Yodo1MasFacebookAdapter");
        networkAdapterClassMap.put("fyber", "fyber.Yodo1MasFyberAdapter");
        networkAdapterClassMap.put("inmobi", "inmobi.Yodo1MasInMobiAdapter");
        networkAdapterClassMap.put("ironsource", "ironsource.Yodo1MasIronSourceAdapter");
        networkAdapterClassMap.put("mintegral", "mintegral.Yodo1MasMintegralAdapter");
        networkAdapterClassMap.put("pangle", "pangle.Yodo1MasPangleAdapter");
        networkAdapterClassMap.put("", "");
        networkAdapterClassMap.put("unity", "unityads.Yodo1MasUnityAdsAdapter");
        networkAdapterClassMap.put("vungle", "vungle.Yodo1MasVungleAdapter");
        networkAdapterClassMap.put("yandex", "yandex.Yodo1MasYandexAdapter");
        if (!isCOPPAAgeRestricted()) {
            networkAdapterClassMap.put("applovin", "applovin.Yodo1MasAppLovinAdapter");
            networkAdapterClassMap.put("bigo", "bigo.Yodo1MasBigoAdapter");
        }
        networkAdapterClassMap.put("tencent", "tencent.Yodo1MasTencentAdapter");
        networkAdapterClassMap.put("", "");
        networkAdapterClassMap.put("233", "");
        networkAdapterClassMap.put("honor", "honor.Yodo1MasHonorAdapter");
        networkAdapterClassMap.put("", "");
        networkAdapterClassMap.put("oppo", "oppo.Yodo1MasOppoAdapter");
        networkAdapterClassMap.put("", "");
        networkAdapterClassMap.put("vivo", "vivo.Yodo1MasVivoAdapter");
        networkAdapterClassMap.put("4399", "");
        networkAdapterClassMap.put("", "");
        networkAdapterClassMap.put("", "");
        networkAdapterClassMap.put("douyingame", "douyingame.Yodo1MasDouyinGameAdapter");
        if (isTestAd()) {
            networkAdapterClassMap.put("", "");
        }
        // Must run before any adapter starts: trackNetworkInitEnd compares the result count with
        // this set's size, so the set has to be complete before the first callback arrives.
        recordAvailableNetworks(initConfig.mediation_list, initConfig.ad_network_list, mediationAdapterClassMap, networkAdapterClassMap);
        // Records the timestamp used for the total network-init duration reported in
        // trackNetworkInitEnd.
        trackNetworkInitStart();
        if (initConfig.mediation_list != null && !initConfig.mediation_list.isEmpty()) {
            Yodo1MasLog.d(TAG, "Initializing the mediation adapter...");
            for (Yodo1MasInitMediationInfo mediation : initConfig.mediation_list) {
                String name = mediation.name;
                // A name missing from the table gives null, which the per-adapter overload logs as
                // unavailable without creating anything.
                doInitAdapter(activity, name, mediationAdapterClassMap.get(name), mediation.app_id, mediation.app_key, mediation.amazon, callback);
            }
        } else {
            Yodo1MasLog.d(TAG, "The mediation config is empty");
        }
        if (initConfig.ad_network_list != null && !initConfig.ad_network_list.isEmpty()) {
            Yodo1MasLog.d(TAG, "Initializing the network adapter...");
            for (Yodo1MasInitNetworkInfo network : initConfig.ad_network_list) {
                String name = network.ad_network_name;
                doInitAdapter(activity, name, networkAdapterClassMap.get(name), network.ad_network_app_id, network.ad_network_app_key, null, callback);
            }
        } else {
            Yodo1MasLog.d(TAG, "The network config is empty");
        }
        // Marks init successful as soon as either list is non-empty, whatever the individual
        // adapter results. With both lists empty, no success status is recorded here, although the
        // listener is still told of success later in dealWithGetAdConfigResponse.
        if ((initConfig.mediation_list != null && !initConfig.mediation_list.isEmpty()) || (initConfig.ad_network_list != null && !initConfig.ad_network_list.isEmpty())) {
            doInitSuccessful(activity, callback);
        }
        Yodo1MasLog.d(TAG, "The initialization of adapters is end");
    }

    /**
     * For each ad type present in networkConfig, assigns that type's unit IDs to the adapter
     * registered under mediationName. The adapter must already be in mediationMap, which is why
     * the per-adapter init puts it there first.
     */
    private void doInitAdvert(Activity activity, String mediationName) {
        if (networkConfig == null) {
            return;
        }
        if (networkConfig.reward != null) {
            doInitAdvert(activity, networkConfig.reward, Yodo1Mas.AdType.Reward, mediationName);
        }
        if (networkConfig.interstitial != null) {
            doInitAdvert(activity, networkConfig.interstitial, Yodo1Mas.AdType.Interstitial, mediationName);
        }
        if (networkConfig.banner != null) {
            doInitAdvert(activity, networkConfig.banner, Yodo1Mas.AdType.Banner, mediationName);
        }
        if (networkConfig.nativeads != null) {
            doInitAdvert(activity, networkConfig.nativeads, Yodo1Mas.AdType.Native, mediationName);
        }
        if (networkConfig.rewardinter != null) {
            doInitAdvert(activity, networkConfig.rewardinter, Yodo1Mas.AdType.RewardedInterstitial, mediationName);
        }
        if (networkConfig.openads != null) {
            doInitAdvert(activity, networkConfig.openads, Yodo1Mas.AdType.AppOpen, mediationName);
        }
    }

    /**
     * Runs the normal response path on the cached JSON. It uses the bundle ID from appInfo when
     * present, otherwise the context package, for the bundle check.
     */
    private void doInitFromCache(Activity activity, String appKey, Yodo1Mas.InitListener callback) {
        sdkInitInfo.adInitFromCache = true;
        String adConfig = Yodo1MasInitCacheUtil.readInitConfigCache(activity);
        boolean isDebug = Yodo1MasUtils.isDebug(activity);
        boolean isConsent = Yodo1MasUtils.getMetaData(activity, "", false);
        String packageName = getPackageName(activity);
        dealWithGetAdConfigResponse(activity, adConfig, isDebug, isConsent, callback, packageName);
    }

    /**
     * Runs on a new background thread. Each appInfo entry is filled only when absent, so repeat
     * calls keep the first values. The advertising ID is read only for non-restricted users in the
     * GP area, and any failure reading it is ignored. It then starts config init, the settings and
     * token requests, and the retry of pending reports. The lifecycle callbacks and polling start
     * 3 seconds later on the main thread.
     */
    private void doInitInfo(Activity activity, final String appKey, Yodo1Mas.InitListener callback) {
        new Thread(() -> {

            if (appInfo.get(KEY_SDK_VERSION) == null) {
                // A version set in manifest metadata takes priority over the built-in SDK version
                // string.
                String version = Yodo1MasUtils.getMetaData(activity.getApplicationContext(), "MAS_SDK_VERSION_NAME", "");
                if (TextUtils.isEmpty(version)) {
                    version = Yodo1MasUtils.getSdkVersion();
                }
                appInfo.put(KEY_SDK_VERSION, version);
            }

            if (appInfo.get(KEY_SDK_TYPE) == null) {
                String sdkType = Yodo1MasUtils.getSdkTypeDisplayName(application.getApplicationContext());
                if (!TextUtils.isEmpty(sdkType)) {
                    appInfo.put(KEY_SDK_TYPE, sdkType);
                }
            }

            if (appInfo.get(KEY_APP_KEY) == null) {
                appInfo.put(KEY_APP_KEY, appKey);
            }

            if (appInfo.get(KEY_APP_VERSION) == null) {
                String packageName = Yodo1MasUtils.getAppVersion(activity);
                appInfo.put(KEY_APP_VERSION, packageName);
            }

            if (appInfo.get(KEY_APP_BUNDLE_ID) == null) {
                String packageName = activity.getPackageName();
                appInfo.put(KEY_APP_BUNDLE_ID, packageName);
            }

            if (appInfo.get(KEY_GAID) == null) {
                if (!isCOPPAAgeRestricted() && Yodo1MasUtils.isAreaGP(activity)) {
                    try {
                        String gaid = Yodo1MasGmsUtil.getAdvertisingId(activity);
                        if (!TextUtils.isEmpty(gaid)) {
                            appInfo.put(KEY_GAID, gaid);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            if (appInfo.get(KEY_ANDROID_ID) == null) {
                String androidID = Yodo1MasSystemUtil.getAndroidId(activity);
                if (!TextUtils.isEmpty(androidID)) {
                    appInfo.put(KEY_ANDROID_ID, androidID);
                }
            }

            if (appInfo.get(KEY_ADMOB_ID) == null) {
                String admobId = Yodo1MasUtils.getAdmobId(activity.getApplicationContext());
                if (!TextUtils.isEmpty(admobId)) {
                    appInfo.put(KEY_ADMOB_ID, admobId);
                }
            }
            // Runs on this background thread. The cached-config path therefore also starts here,
            // and dealWithGetAdConfigResponse hops to the UI thread itself before touching
            // adapters.
            doInit(activity, appKey, callback, false);
            getSettingConfigFromServer(activity, appKey);
            getConfigurationInfoFromSever(appKey);
            Yodo1MasAdReportHelper.getInstance().retrySendReport();
            // Posted with a fresh main-looper handler because this code runs on a background
            // thread. Registering lifecycle callbacks is delayed 3 seconds after the init requests
            // start.
            new Handler(Looper.getMainLooper()).postDelayed(() -> registerReceiver(activity, appKey, callback), 3000);
        }).start();

    }

    /**
     * Records the verified-success status, prints the summary log, then restarts any deferred
     * banner check on the UI thread.
     */
    private void doInitSuccessful(Activity activity, Yodo1Mas.InitListener callback) {
        // add the init status and msg
        appInfo.put(KEY_INIT_STATUS, true);
        appInfo.put(KEY_INIT_MSG, "Init successfully (AppKey & Bundle ID Verified)");

        printInitLog();
        activity.runOnUiThread(() -> dealWithCheckingLogic());
    }

    /**
     * Returns the registered adapters for one ad config in order: mediation entries first, then
     * fallback waterfall networks, each adapter at most once. Example: mediation [A, B] and
     * waterfall [B, C], with all three registered, gives [A, B, C]. Each returned adapter's
     * nativeAdSize is overwritten with this config's size, so the most recent call decides it for
     * a shared adapter.
     */
    private List<Yodo1MasAdapterBase> getAdapters(Yodo1MasNetworkAdvert adConfig) {
        List<Yodo1MasAdapterBase> adapters = new ArrayList<>();
        if (adConfig.mediation_list != null && !adConfig.mediation_list.isEmpty()) {
            for (Yodo1MasNetworkMediation adMediation : adConfig.mediation_list) {
                String name = adMediation.name;
                if (!TextUtils.isEmpty(name)) {
                    Yodo1MasAdapterBase adapter = mediationMap.get(name);
                    if (adapter != null && !adapters.contains(adapter)) {
                        adapter.nativeAdSize = adConfig.size;
                        adapters.add(adapter);
                    } else {
                        Yodo1MasLog.d(TAG, "mediation adapter uninitialized - " + name);
                    }
                }
            }
        }
        if (adConfig.fallback_waterfall != null) {
            for (Yodo1MasNetworkWaterfall adNetwork : adConfig.fallback_waterfall) {
                String name = adNetwork.network;
                if (!TextUtils.isEmpty(name)) {
                    Yodo1MasAdapterBase adapter = mediationMap.get(name);
                    if (adapter != null && !adapters.contains(adapter)) {
                        adapter.nativeAdSize = adConfig.size;
                        adapters.add(adapter);
                    } else {
                        Yodo1MasLog.d(TAG, "network adapter uninitialized - " + name);
                    }
                }
            }
        }
        return adapters;
    }

    /**
     * Sends the app key as a header and saves the returned token when the status is 200 and the
     * body has a "token" field. Parse failures and transport errors are only logged.
     */
    private void getConfigurationInfoFromSever(String appKey) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("appkey", appKey);

        Yodo1MasNetwork.getInstance().GET("https://config.adsdk.example/v1/config/info", headerMap, new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String body, int code, String msg) {
                Yodo1MasLog.d(TAG, "getConfigurationInfoFromSever responseCode: " + code);
                if (code == 200 && !TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("token")) {
                            String token = jsonObject.getString("token");
                            Yodo1MasSettingConfigUtil.saveToken(application, token);
                        }
                    } catch (Exception ex) {
                        Yodo1MasLog.d(TAG, ex.getMessage());
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                ErrorLogger.logError(ex, new StringBuilder("getConfigurationInfoFromSever onFailure error: "), TAG);
            }
        });

    }

    /**
     * Debug logging is on when either the manifest flag or the flag saved from the server settings
     * is true.
     */
    private boolean getEnableDebugLogValue() {
        boolean enableDebugLogOnLocal = Yodo1MasUtils.getMetaData(application, "com.drateno.mas.EnableDebugLogging", false);
        boolean enableDebugLogOnServer = Yodo1MasSettingConfigUtil.isDebugLogEnableOnServer(application);
        Yodo1MasLog.d(TAG, "enableDebugLogOnLocal:" + enableDebugLogOnLocal + "  enableDebugLogOnServer:" + enableDebugLogOnServer);
        return enableDebugLogOnServer || enableDebugLogOnLocal;
    }

    /**
     * Sends the init config request unless the device is offline or a request is already running.
     * isRequesting stays true until one of the callbacks clears it. In debug builds the base URL
     * comes from manifest metadata (with a default), and the device country is appended. Example:
     * app key K and country US give base + "K?country=US".
     */
    private void getInitConfigFromServer(final Activity activity, final String appKey, final Yodo1Mas.InitListener callback, final boolean isAutoRetry) {
        Yodo1MasLog.d(TAG, "getInitConfigFromServer: isAutoRetry: " + isAutoRetry);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isConnected = (null != info && info.isConnected());
        if (!isConnected || isRequesting) {
            // No network connection, or a request is already running.
            return;
        }
        // Set before the request so a polling tick or a second doInit cannot send a duplicate
        // request while this one is running.
        isRequesting = true;

        boolean isDebug = Yodo1MasUtils.isDebug(activity);
        boolean isConsent = Yodo1MasUtils.getMetaData(activity, "", false);
        String url = Yodo1MasUtils.getMetaData(activity, "", "https://init.adsdk.example/v1/init/");
        StringBuilder sb = new StringBuilder();

        if (isDebug) {
            sb.append(url);
        } else {
            sb.append("");
        }
        sb.append(appKey);
        if (isDebug) {
            sb.append("?country=");
            sb.append(Locale.getDefault().getCountry());
        }

        // Timestamps the request so trackInitEnd can compute its duration.
        trackInitStart();
        Yodo1MasNetwork.getInstance().POST(sb.toString(), getRequestPostJson(activity), getRequestHeaders(), new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String body, int code, String msg) {
                Yodo1MasLog.d(TAG, "onResponse - code:" + code);

                // Any HTTP response counts as a transport success for analytics, even a non-200
                // one. The body is parsed for that report before the status code is checked.
                trackInitEnd(true, code, msg, body, isDebug, isConsent, activity, isAutoRetry);
                isRequesting = false;
                // Any response, whatever its code, stops further polling. Only transport errors
                // leave polling active.
                adConfigFromServerFlag = true;
                if (code == 200) {
                    if (!TextUtils.isEmpty(body)) {
                        String packageName = "";
                        // When the cached config was already applied, the fresh body only
                        // refreshes the cache. Failures are then not reported, because init has
                        // already proceeded from the cache.
                        if (!isInitFromCache) {
                            packageName = getPackageName(activity);
                            dealWithGetAdConfigResponse(activity, body, isDebug, isConsent, callback, packageName);
                        }
                        // The cache is replaced with every non-empty 200 body, whether or not it
                        // was applied now, so the next launch can start from it.
                        Yodo1MasInitCacheUtil.updateInitConfigCache(activity, body);
                    } else {
                        if (!isInitFromCache) {
                            handleSDKInitFailedLogic(activity, callback, -100501, "Init failed (Error Code: -100501, body is null");
                        }
                    }
                } else {
                    if (!isInitFromCache) {
                        String errInfo = "Init failed (Error Code: -100501, response code:" + code + " response message:" + msg + ")";
                        handleSDKInitFailedLogic(activity, callback, -100501, errInfo);
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                ErrorLogger.logError(ex, new StringBuilder("onFailure: error: "), TAG);
                trackInitEnd(false, 0, ex.getMessage(), null, isDebug, isConsent, activity, isAutoRetry);
                isRequesting = false;
            }
        });
    }

    /**
     * Returns null when the key is absent or maps to null; other values are converted with
     * toString. Example: a stored Boolean true becomes "true".
     */
    private String getStringValueFromAppInfo(String key) {
        String result = null;
        if (appInfo.containsKey(key)) {
            Object object = appInfo.get(key);
            if (object != null) {
                result = object.toString();
            }
        }
        return result;
    }

    /**
     * Records the failure status and message in appInfo, prints the summary log, then tracks the
     * failure and notifies the listener through callBackInitFailed.
     */
    private void handleSDKInitFailedLogic(Activity activity, Yodo1Mas.InitListener callback, int errorCode, String errorMessage) {
        appInfo.put(KEY_INIT_STATUS, false);
        appInfo.put(KEY_INIT_MSG, errorMessage);
        printInitLog();
        callBackInitFailed(activity, callback, new Yodo1MasError(errorCode, errorMessage));
    }

    /**
     * True when an adapter is registered under that name; used to decide whether the init
     * broadcast is delayed.
     */
    private boolean isTargetAdapterAalable(String networkName) {
        Yodo1MasAdapterBase adapterBase = getAdapter(networkName);
        return adapterBase != null;
    }

    /**
     * Holds only when both stored markers match the literal that dealWithGetAdConfigResponse
     * writes for a test config, meaning test_mode was 1 and isTestMode found a matching network.
     * The result decides whether one extra adapter entry is added to the table.
     */
    private boolean isTestAd() {
        return "".equals(appInfo.get(KEY_TEST_MODE)) && "".equals(appInfo.get(KEY_TEST_DEVICE));
    }

    /**
     * Scans the config's ad network list and returns true at the first name that matches the fixed
     * literal; a null config or empty list gives false.
     */
    private boolean isTestMode(Yodo1MasInitConfig config) {
        if (config != null && config.ad_network_list != null && !config.ad_network_list.isEmpty()) {
            for (Yodo1MasInitNetworkInfo info : config.ad_network_list) {
                if ("".equals(info.ad_network_name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An explicit choice in the build config wins. When nothing was set, the value saved from the
     * server settings decides, and any state other than NOT_SET or ENABLE gives false.
     */
    public boolean isUmpEnable() {
        Yodo1MasAdBuildConfig.UMPState state = adBuildConfig.isEnableUserMessageingPlatform();
        switch (state) {
            case NOT_SET:
                return Yodo1MasSettingConfigUtil.isUmpEnableOnServer(application);
            case ENABLE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds one multi-line summary of the init state and writes it at info level. Test-device
     * lines show the advertising ID unless the user is COPPA-restricted, and fall back to the
     * Android ID otherwise. Store details appear only outside the GP area, and privacy values
     * appear when server debug logging is on or sensitive logs are not disabled.
     */
    private void printInitLog() {
        // It's aimed to print init msg.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(appInfo.get(KEY_SDK_VERSION));
        sb.append("-");
        sb.append(appInfo.get(KEY_SDK_TYPE));
        sb.append("\n");
        sb.append("AppKey: ");
        sb.append(appInfo.get(KEY_APP_KEY));
        sb.append("\n");
        sb.append("Bundle ID: ");
        sb.append(appInfo.get(KEY_APP_BUNDLE_ID));
        sb.append("\n");

        // The presence of a status, not its value, selects the line. Success and failure both
        // print the stored message.
        if (appInfo.get(KEY_INIT_STATUS) != null) {
            sb.append("Init Status: ");
            sb.append(appInfo.get(KEY_INIT_MSG));
            sb.append("\n");
        } else {
            sb.append("Init Status: None\n");
        }

        // Print the device id to use for test devices
        if (appInfo.get(KEY_GAID) != null && !isCOPPAAgeRestricted()) {
            sb.append("GAID is: ");
            sb.append(appInfo.get(KEY_GAID));
            sb.append(" (use this for test devices)\n");
        } else if (appInfo.get(KEY_ANDROID_ID) != null) {
            sb.append("AndroidID is: ");
            sb.append(appInfo.get(KEY_ANDROID_ID));
            sb.append(" (use this for test devices)\n");
        }

        // Choosing between the GP-area lines and the store-code lines needs application, so this
        // log can only run after initSDK.
        boolean isGPArea = Yodo1MasUtils.isAreaGP(application.getApplicationContext());
        if (isGPArea) {
            if (appInfo.get(KEY_ADMOB_ID) != null) {
                sb.append("");
                sb.append(appInfo.get(KEY_ADMOB_ID));
                sb.append("\n");
            } else {
                sb.append("");
            }
        } else {
            if (appInfo.get(KEY_IS_CN_STORE_ON) != null) {
                sb.append("Is CN Store On: ");
                sb.append(appInfo.get(KEY_IS_CN_STORE_ON));
                sb.append("\n");
            }

            String storeCode = getStoreCode();
            if (!TextUtils.isEmpty(storeCode)) {
                sb.append("Store Code is: ");
                sb.append(storeCode);
                sb.append("\n");
            }
        }

        if (appInfo.get(KEY_TEST_DEVICE) != null) {
            sb.append("Test Device: ");
            sb.append(appInfo.get(KEY_TEST_DEVICE));
            sb.append("\n");
        } else {
            sb.append("Test Device: None\n");
        }

        if (appInfo.get(KEY_TEST_MODE) != null) {
            sb.append("Test Ad: ");
            sb.append(appInfo.get(KEY_TEST_MODE));
            sb.append("\n");
        } else {
            sb.append("Test Ad: None\n");
        }
        // Privacy values are printed when the server enables debug logs even if the manifest
        // disables sensitive logs; the server flag overrides the local one here.
        boolean disableSensitiveLogs = Yodo1MasUtils.getMetaData(application, "com.drateno.mas.DisableSensitiveLogs", false);
        if (
                Yodo1MasSettingConfigUtil.isDebugLogEnableOnServer(application) ||
                        !disableSensitiveLogs
        ) {
            if (isGPArea) {
                sb.append("Age Restricted User");
                sb.append(Yodo1MasPrivacy.getInstance().getCOPPAAgeRestrictedPrintValue());
                sb.append("\n");
                sb.append("Has User Consent");
                sb.append(Yodo1MasPrivacy.getInstance().getGDPRUserConsentPrintValue());
                sb.append("\n");
                sb.append("\"Do Not Sell\"");
                sb.append(Yodo1MasPrivacy.getInstance().getCCPADoNotSellPrintValue());
                sb.append("\n");
            } else {
                sb.append("\"Disabled Personalized State\"");
                sb.append(Yodo1MasPrivacy.getInstance().getPersonalizedStatePrintValue());
                sb.append("\n");
            }
        }
        sb.append("******************************************");
        Yodo1MasLog.i("", sb.toString());
    }

    /**
     * Adds each configured mediation or network name that has a non-empty class entry to
     * trackNetworksSet. Because it is a set, repeated names in the config are counted once, which
     * matches the single result entry each name gets.
     */
    private void recordAvailableNetworks(List<Yodo1MasInitMediationInfo> mediationConfigs,
                                         List<Yodo1MasInitNetworkInfo> adNetworkConfigs,
                                         Map<String, String> mediationAdapterClassMap,
                                         Map<String, String> networkAdapterClassMap) {
        if (mediationConfigs != null && !mediationConfigs.isEmpty()) {
            for (Yodo1MasInitMediationInfo mediation : mediationConfigs) {
                String name = mediation.name;
                if (mediationAdapterClassMap.containsKey(name) && !TextUtils.isEmpty(mediationAdapterClassMap.get(name))) {
                    trackNetworksSet.add(name);
                }
            }
        }
        if (adNetworkConfigs != null && !adNetworkConfigs.isEmpty()) {
            for (Yodo1MasInitNetworkInfo network : adNetworkConfigs) {
                String name = network.ad_network_name;
                if (networkAdapterClassMap.containsKey(name) && !TextUtils.isEmpty(networkAdapterClassMap.get(name))) {
                    trackNetworksSet.add(name);
                }
            }
        }
        Yodo1MasLog.d(TAG, "recordAvailableNetworks: trackNetworksSet size : " + trackNetworksSet.size());
    }

    /**
     * Builds the per-network JSON entry for the aggregate report. Example: start 1000 ms and now
     * 1450 ms give duration 450. Names without a recorded start time are ignored. A JSON error
     * still stores the partly built object.
     */
    private void recordNetworkInitResult(String networkName, boolean isSucceed, Yodo1MasError masError) {
        if (!TextUtils.isEmpty(networkName) && networkInitTimeMap.containsKey(networkName)) {
            long startTime = networkInitTimeMap.get(networkName);
            long duration = System.currentTimeMillis() - startTime;
            Yodo1MasLog.d(TAG, "recordNetworkInitResult: " + networkName + "  duration: " + duration);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", networkName);
                jsonObject.put("result", isSucceed ? Yodo1MasDataAnalytics.AdResult.SUCCESS.name : Yodo1MasDataAnalytics.AdResult.FAIL.name);
                jsonObject.put("duration", duration);
                if (masError != null && masError.getMessage() != null) {
                    jsonObject.put("errorMessage", masError.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            networkInitResultMap.put(networkName, jsonObject);
        }
    }

    /**
     * Unregistering first means repeated calls never add the same lifecycle callback twice. The
     * polling for a server config starts here too.
     */
    final void registerReceiver(Activity activity, String appKey, Yodo1Mas.InitListener callback) {
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
        autoCheckGetInitConfigFromServerLogic(activity, appKey, callback);
    }

    /**
     * Only positive ages are persisted, with a synchronous commit, so a value of 0 changes memory
     * alone and getUserAge will reload the stored value on its next call.
     */
    private void setUserAge(final int age) {
        userAge = age;
        if (age > 0) {
            SharedPreferences.Editor editor = getSharedPreferences(application).edit();
            editor.putString(KEY_USER_AGE, String.valueOf(age));
            editor.commit();
        }
    }

    /**
     * When the server enables the debugger, it is shown 30 seconds later on whichever activity is
     * current at that moment, and skipped if there is none.
     */
    private void showDebuggerIfEnableOnServer() {
        if (!Yodo1MasSettingConfigUtil.isDebuggerEanbleOnServer(application)) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() != null) {
                    Yodo1Mas.getInstance().showDebugger(getCurrentActivity());
                }
            }
        }, 30 * 1000);
    }

    /**
     * Reports the init request outcome with its duration, measured from the KEY_INIT_TIME
     * timestamp; with no timestamp the duration is 0. The body is parsed into init data only when
     * isSuccess is true; otherwise null is sent.
     */
    private void trackInitEnd(boolean isSuccess, int code, String msg, String bodyString,
                              boolean isDebug,
                              boolean isConsent,
                              Context context,
                              boolean isAutoRetry) {
        long startTime = appInfo.get(KEY_INIT_TIME) != null ? (Long) appInfo.get(KEY_INIT_TIME)
                : System.currentTimeMillis();
        final long duration = System.currentTimeMillis() - startTime;
        String group_code = isUseNewApi ? "" : "";
        Yodo1MasInitData initData = isSuccess ? Yodo1MasUtils.formatInitDataFromJson(context, bodyString, isDebug, isConsent, getStoreCode()) : null;
        Yodo1MasDataAnalytics.trackAdInit(isSuccess, code, msg, duration, initData, isAutoRetry, group_code, sdkInitInfo.sessionId);
    }

    private void trackInitStart() {
        long startTime = System.currentTimeMillis();
        appInfo.put(KEY_INIT_TIME, startTime);
    }

    /**
     * Called after each adapter callback and acts only once every tracked network has a result.
     * Example: tracked {a, b, c}; after a and b the sizes are 3 and 2, so nothing happens; after c
     * they are equal, so it reports. It sends per-network results, sets the overall result to
     * SUCCESS if any adapter succeeded, then clears the per-run tracking state.
     */
    private void trackNetworkInitEnd() {
        if ((initConfig.mediation_list == null || initConfig.mediation_list.isEmpty()) && (initConfig.ad_network_list == null || initConfig.ad_network_list.isEmpty())) {
            return;
        }

        Yodo1MasLog.d(TAG, "trackNetworkInitEnd: trackNetworksSet.size(): " + trackNetworksSet.size() + " trackNetworksInitResultMap.size(): " + trackNetworksInitResultMap.size());
        if (trackNetworksSet.size() == trackNetworksInitResultMap.size()) {

            showDebuggerIfEnableOnServer();

            long startTime = appInfo.get(KEY_NETWORK_INIT_TIME) != null ? (Long) appInfo.get(KEY_NETWORK_INIT_TIME)
                    : System.currentTimeMillis();
            final long duration = System.currentTimeMillis() - startTime;
            Yodo1MasLog.d(TAG, "trackNetworkInitEnd: all networks init duration milliseconds: " + duration);
            Yodo1MasDataAnalytics.trackAdNetworkInit(duration, networkInitResultMap, sdkInitInfo.sessionId);
            // Starts as FAIL and becomes SUCCESS at the first true entry, so one working network
            // is enough for a successful SDK init.
            sdkInitInfo.result = Yodo1MasDataAnalytics.AdResult.FAIL.name;
            for (Map.Entry<String, Boolean> entry : trackNetworksInitResultMap.entrySet()) {
                Boolean value = entry.getValue();
                if (value != null && value) {
                    sdkInitInfo.result = Yodo1MasDataAnalytics.AdResult.SUCCESS.name;
                    break;
                }
            }
            // Measured from initSDK, so this covers region detection, privacy dialogs, the config
            // request and adapter startup together.
            sdkInitInfo.duration = System.currentTimeMillis() - sdkInitStartTime;
            Yodo1MasDataAnalytics.trackSdkInit(sdkInitInfo, adConfigForInitialized);
            adConfigForInitialized = "";
            networkInitTimeMap.clear();
            trackNetworksSet.clear();
            trackNetworksInitResultMap.clear();
        }
    }

    private void trackNetworkInitStart() {
        long startTime = System.currentTimeMillis();
        appInfo.put(KEY_NETWORK_INIT_TIME, startTime);
    }

    /**
     * Also stores appKey in the field that getAppKey returns, so that getter is null until the
     * privacy step runs. It then collects the current privacy strings and flags, how long the
     * privacy step took, the policy URLs and the UMP state, and sends them with the session ID.
     */
    private void trackPrivacyEvent(Activity activity, String appKey, boolean showPrivacyPop, long startTime) {
        this.appKey = appKey;
        String consent = Yodo1MasPrivacy.getInstance().getGDPRUserConsentString();
        String ageRestricted = Yodo1MasPrivacy.getInstance().getCOPPAAgeRestrictedString();
        String doNoSell = Yodo1MasPrivacy.getInstance().getCCPADoNotSellString();
        boolean gRPRUserConsent = Yodo1MasPrivacy.getInstance().getGDPRUserConsent();
        boolean cOPPAAgeRestricted = Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();
        boolean cCPADoNotSell = Yodo1MasPrivacy.getInstance().getCCPADoNotSell();
        long duration = System.currentTimeMillis() - startTime;
        String tosURL = adBuildConfig != null ? adBuildConfig.getUserAgreementUrl() : null;
        String pPURL = adBuildConfig != null ? adBuildConfig.getPrivacyPolicyUrl() : null;
        // A missing build config or UMP state is reported as NOT_SET.
        Yodo1MasAdBuildConfig.UMPState umpState = adBuildConfig != null && adBuildConfig.isEnableUserMessageingPlatform() != null ? adBuildConfig.isEnableUserMessageingPlatform() : Yodo1MasAdBuildConfig.UMPState.NOT_SET;
        Yodo1MasDataAnalytics.trackPrivacy(showPrivacyPop, consent,
                ageRestricted, doNoSell, gRPRUserConsent,
                cOPPAAgeRestricted, cCPADoNotSell, sdkInitInfo.sessionId, duration, tosURL, pPURL, umpState.getValue(), getUserAge());
    }

    /**
     * A null error means success, with error code 0. ANR optimization details, including the
     * measured memory when it is positive, are attached only when the feature is enabled in saved
     * settings.
     */
    private void trackSdkInitCallback(Yodo1MasError error) {
        long duration = System.currentTimeMillis() - sdkInitStartTime;
        String result = error == null ? Yodo1MasDataAnalytics.AdResult.SUCCESS.name : Yodo1MasDataAnalytics.AdResult.FAIL.name;
        int errorCode = error != null ? error.getCode() : 0;
        String errorMessage = error != null ? error.getMessage() : null;

        boolean anrOptimezeEanble = Yodo1MasSettingConfigUtil.isAnrOptimezeEanble(application);
        JSONObject optimezeInfo = null;
        if (anrOptimezeEanble) {
            try {
                optimezeInfo = new JSONObject();
                optimezeInfo.put("status", anrOptimezeEanble);
                optimezeInfo.put("runtime_memory_threshold", Yodo1MasSettingConfigUtil.getRMTValue(application));
                if (runtmieMemory > 0) {
                    optimezeInfo.put("runtime_memory", runtmieMemory);
                }
            } catch (JSONException ex) {
                Yodo1MasLog.d(TAG, "trackSdkInitCallback: error: " + ex.getMessage());
            }
        }
        Yodo1MasDataAnalytics.trackSdkInitCallback(sdkInitInfo.sessionId, duration, result, errorCode, errorMessage, optimezeInfo);
    }

    /**
     * Shared by the cached and server paths. Parses the config, rejects a bundle ID mismatch or
     * low memory through handleSDKInitFailedLogic, and otherwise creates adapters and notifies the
     * listener on the UI thread.
     */
    public void dealWithGetAdConfigResponse(Activity activity, String adConfig, boolean isDebug, boolean isConsent, final Yodo1Mas.InitListener callback, String packageName) {
        Yodo1MasLog.d(TAG, "Get config successful - " + adConfig);
        adConfigForInitialized = adConfig;
        Yodo1MasInitData config = Yodo1MasUtils.formatInitDataFromJson(activity, adConfig, isDebug, isConsent, getStoreCode());
        if (config != null) {
            // The check is skipped when the config's bundle_id is the literal string "null" or no
            // package name is known. Example: config "com.a" and package "com.b" fail with
            // -400001.
            if (!"null".equals(config.bundle_id) && packageName != null && !packageName.equals(config.bundle_id)) {
                // Cleared here as well, so a rejected config never leaves later requests blocked.
                isRequesting = false;
                handleSDKInitFailedLogic(activity, callback, -400001, "Init failed (Error Code: -400001,Bundle ID not match please check your app profile)");
            } else {
                // test_mode 1 marks the device as a test device; the test-ad marker then depends
                // on isTestMode. Any other value writes "Off" for both.
                if (config.test_mode == 1) {
                    appInfo.put(KEY_TEST_DEVICE, "");
                    boolean isOpen = isTestMode(config.init_config);
                    appInfo.put(KEY_TEST_MODE, isOpen ? "" : "Off");
                } else {
                    appInfo.put(KEY_TEST_MODE, "Off");
                    appInfo.put(KEY_TEST_DEVICE, "Off");
                }
                if (config.cn_store_on != null) {
                    appInfo.put(KEY_IS_CN_STORE_ON, config.cn_store_on);
                }

                // Assigned before the memory check, so getAdTimesSetting and isAdsConfigured see
                // this config even if init stops below.
                initConfig = config.init_config;
                networkConfig = config.ad_network_config;

                // check the runtime memory threshold before initializing
                boolean anrOptimezeEanble = Yodo1MasSettingConfigUtil.isAnrOptimezeEanble(application);
                // The check applies only when the feature is enabled and both the threshold and
                // the measured value are positive. Example: threshold 200 and available 150 fail
                // with -400004; a threshold of 0 disables the check.
                double rmt = Yodo1MasSettingConfigUtil.getRMTValue(application);
                runtmieMemory = Yodo1MasSystemUtil.getAvailableRuntimeMemory(application);
                if (anrOptimezeEanble && rmt > 0 && runtmieMemory > 0) {
                    if (runtmieMemory < rmt) {
                        String errInfo = "Init failed (Error Code: -400004, " +
                                "The current runtime memory is too low. " +
                                "In order to reduce anr, MAS SDK will not initialize)";
                        handleSDKInitFailedLogic(activity, callback, -400004, errInfo);
                        return;
                    }
                }

                // All adapter work runs on the UI thread: create adapters, save the config for
                // later change checks, broadcast, mark init done, track success, then notify the
                // listener.
                activity.runOnUiThread(() -> {
                    doInitAdapter(activity, callback);
                    Yodo1MasAdConfigCheckHelper.getInstance().saveAdConfig(adConfig);

                    // With that adapter registered, the broadcast waits one second; otherwise it
                    // is sent at once.
                    if (isTargetAdapterAalable("bigo")) {
                        handler.postDelayed(() -> {
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ACTION_SDK_INITIALIZED));
                        }, 1000);
                    } else {
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ACTION_SDK_INITIALIZED));
                    }

                    // Set only here, so getConfiguration and the resume-time config checks start
                    // working from this point.
                    isInit = true;
                    trackSdkInitCallback(null);
                    Yodo1MasTrackCustomSDKUtil.trackCustomSDKNetworks(application);
                    if (callback != null) {
                        // Both listener overloads are called, the second with the configuration
                        // object.
                        callback.onMasInitSuccessful();
                        callback.onMasInitSuccessful(yodo1MasSdkConfiguration);
                    }
                });
            }
        } else {
            // Parsing gave no config, which is reported as -100501.
            isRequesting = false;
            handleSDKInitFailedLogic(activity, callback, -100501, "Init failed (Error Code: -100501, config is null");
        }
    }

    public Yodo1MasAdBuildConfig getAdBuildConfig() {
        return adBuildConfig;
    }

    /**
     * Frequency settings exist only for rewarded and interstitial ads; every other type, or a
     * missing config, gives null.
     */
    public Yodo1MasAdTimesSetting getAdTimesSetting(Yodo1Mas.AdType adType) {
        Yodo1MasAdTimesSetting timesSetting = null;
        if (networkConfig != null) {
            switch (adType) {
                case Reward:
                    timesSetting = networkConfig.reward == null ? null : networkConfig.reward.times_setting;
                    break;
                case Interstitial:
                    timesSetting = networkConfig.interstitial == null ? null : networkConfig.interstitial.times_setting;
                    break;
            }
        }
        return timesSetting;
    }

    /**
     * Null for an empty name or an unregistered one.
     */
    public Yodo1MasAdapterBase getAdapter(String name) {
        return (!TextUtils.isEmpty(name) && mediationMap.containsKey(name)) ? mediationMap.get(name) : null;
    }

    /**
     * Each getAdaptersFor method returns a new empty list when that ad type is not configured, so
     * callers never receive null.
     */
    public List<Yodo1MasAdapterBase> getAdaptersForAppOpenAd() {
        if (networkConfig != null && networkConfig.openads != null) {
            return getAdapters(networkConfig.openads);
        } else {
            return new ArrayList<>();
        }
    }

    public List<Yodo1MasAdapterBase> getAdaptersForBanner() {
        if (networkConfig != null && networkConfig.banner != null) {
            return getAdapters(networkConfig.banner);
        } else {
            return new ArrayList<>();
        }
    }

    public List<Yodo1MasAdapterBase> getAdaptersForInterstitial() {
        if (networkConfig != null && networkConfig.interstitial != null) {
            return getAdapters(networkConfig.interstitial);
        } else {
            return new ArrayList<>();
        }
    }

    public List<Yodo1MasAdapterBase> getAdaptersForNative() {
        if (networkConfig != null && networkConfig.nativeads != null) {
            return getAdapters(networkConfig.nativeads);
        } else {
            return new ArrayList<>();
        }
    }

    public List<Yodo1MasAdapterBase> getAdaptersForReward() {
        if (networkConfig != null && networkConfig.reward != null) {
            return getAdapters(networkConfig.reward);
        } else {
            return new ArrayList<>();
        }
    }

    public List<Yodo1MasAdapterBase> getAdaptersForRewardedInterstitial() {
        if (networkConfig != null && networkConfig.rewardinter != null) {
            return getAdapters(networkConfig.rewardinter);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Null until doInitInfo has stored a non-empty Android ID.
     */
    public String getAndroidId() {
        return getStringValueFromAppInfo(KEY_ANDROID_ID);
    }

    /**
     * Field set during privacy tracking; getAppkey below reads the appInfo copy written in
     * doInitInfo, and the two can differ in timing.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Falls back to reading the version directly when doInitInfo has not stored it yet.
     */
    public String getAppVersion(Activity activity) {
        String appVersion = getStringValueFromAppInfo(KEY_APP_VERSION);
        if (appVersion == null) {
            appVersion = Yodo1MasUtils.getAppVersion(activity);
        }
        return appVersion;
    }

    public String getAppkey() {
        return getStringValueFromAppInfo(KEY_APP_KEY);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Null until dealWithGetAdConfigResponse has completed successfully.
     */
    public Yodo1MasSdkConfiguration getConfiguration() {
        return isInit ? yodo1MasSdkConfiguration : null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getGaid() {
        return getStringValueFromAppInfo(KEY_GAID);
    }

    /**
     * Prefers the bundle ID cached in appInfo, otherwise asks the given context.
     */
    public String getPackageName(Context context) {
        String packageName = getStringValueFromAppInfo(KEY_APP_BUNDLE_ID);
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public boolean getPersonalizedState() {
        return Yodo1MasPrivacy.getInstance().getPersonalizedState();
    }

    /**
     * Only the SDK version header is sent; it uses the same fallback as getSdkVersion.
     */
    public HashMap<String, String> getRequestHeaders() {
        HashMap<String, String> header = new HashMap<>();
        header.put("sdk-version", getInstance().getSdkVersion());

        return header;
    }

    /**
     * Builds the JSON body shared by the init and settings requests. The store code and Android ID
     * are included only when non-empty, and the advertising ID only when non-empty and the user is
     * not COPPA-restricted. A JSON error is printed and whatever was built so far is returned.
     */
    public String getRequestPostJson(Activity activity) {
        String sdkVersion = getSdkVersion();
        String appVersion = getAppVersion(activity);
        String storeCode = getStoreCode();

        JSONObject data = new JSONObject();
        try {
            data.put("sdk_version", sdkVersion);
            data.put("app_version", appVersion);
            if (!TextUtils.isEmpty(storeCode)) {
                data.put("store_code", storeCode);
            }
            String gaid = getGaid();
            if (!TextUtils.isEmpty(gaid) && !getInstance().isCOPPAAgeRestricted()) {
                data.put("gaid", gaid);
            }
            String androidId = getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                data.put("android_id", androidId);
            }
            data.put("coppa_value", Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Same fallback rule as getAppVersion: appInfo first, then the built-in value.
     */
    public String getSdkVersion() {
        String sdkVersion = getStringValueFromAppInfo(KEY_SDK_VERSION);
        if (sdkVersion == null) {
            sdkVersion = Yodo1MasUtils.getSdkVersion();
        }
        return sdkVersion;
    }

    /**
     * Fetches the setting configuration from the server.
     */
    public void getSettingConfigFromServer(final Activity activity, String appKey) {
        // Applies optional settings from the server in order: debug log, UMP, the analytics block
        // list, debugger and ANR optimization. A malformed value throws JSONException, which skips
        // every later key in that response; keys already processed stay saved.
        StringBuilder sb = new StringBuilder();

        sb.append("");
        sb.append(appKey);
        Yodo1MasNetwork.getInstance().POST(sb.toString(), getRequestPostJson(activity), getRequestHeaders(), new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String body, int code, String msg) {
                if (!TextUtils.isEmpty(body)) {
                    Yodo1MasLog.d(TAG, "getSettingConfigFromServer result: " + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("debug_log")) {
                            // Checked before saving, so debug logging is switched on at once only
                            // the first time a server value arrives. Later changes take effect
                            // through getEnableDebugLogValue on the next initSDK.
                            boolean isDebugLogSettingFirstTime = !getInstance().getSharedPreferences(application).contains("DRATENO_ENABLEDEBUGLOG_ONSERVER");
                            int debug = jsonObject.getInt("debug_log");
                            Yodo1MasSettingConfigUtil.setDebugLogEnableOnServer(application, debug == 1);
                            if (isDebugLogSettingFirstTime) {
                                Yodo1MasLog.enableDebugLog(getEnableDebugLogValue());
                            }
                        }
                        if (jsonObject.has("ump_enabled")) {
                            boolean ump_enable = jsonObject.getBoolean("ump_enabled");
                            Yodo1MasSettingConfigUtil.setUmpEnableOnServer(application, ump_enable);
                        }
                        if (jsonObject.has("td_config")) {
                            JSONObject object = jsonObject.getJSONObject("td_config");
                            if (object.has("blacklist")) {
                                String blacklist = object.getJSONArray("blacklist").toString();
                                Yodo1MasDataAnalytics.updateBlackList(blacklist);
                                Yodo1MasSettingConfigUtil.setTDConfigBlackListOnServer(application, blacklist);
                            }
                        }
                        if (jsonObject.has("debugger_enabled")) {
                            boolean debugger_enabled = jsonObject.getBoolean("debugger_enabled");
                            Yodo1MasSettingConfigUtil.setDebuggerEnableOnServer(application, debugger_enabled);
                        }

                        // status 1 enables the memory guard, and the threshold is saved for the
                        // next dealWithGetAdConfigResponse check. Both nested fields must be
                        // present or the JSON exception ends parsing.
                        if (jsonObject.has("anr_optimize_config")) {
                            JSONObject object = jsonObject.getJSONObject("anr_optimize_config");
                            int status = object.getInt("status");
                            double runtime_memory_threshold = object.getDouble("runtime_memory_threshold");
                            Yodo1MasSettingConfigUtil.saveAnrOptimezeStatus(application, status == 1);
                            Yodo1MasSettingConfigUtil.saveRMTValue(application, runtime_memory_threshold);
                        }
                    } catch (JSONException e) {
                        Yodo1MasLog.d(TAG, "getSettingConfigFromServer parsing json error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                ErrorLogger.logError(ex, new StringBuilder("getSettingConfigFromServer onFailure error: "), TAG);
            }
        });

    }

    /**
     * The first preferences object obtained is cached and returned to all later callers, whatever
     * application they pass. With a null argument it tries to get the current application through
     * ActivityThread reflection.
     */
    public SharedPreferences getSharedPreferences(Application application) {
        if (this.sharedPreferences != null) {
            return sharedPreferences;
        }
        if (application == null) {
            try {
                Class activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
                Object currentActivityThread = currentActivityThreadMethod.invoke(null, (Object[]) null);//获取currentActivityThread 对象
                Method getApplicationMethod = activityThreadClass.getMethod("getApplication");
                application = (Application) getApplicationMethod.invoke(currentActivityThread, (Object[]) null);//获取 Application对象
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sharedPreferences = application.getSharedPreferences("", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * A store code in the build config wins; otherwise the publish channel code from the
     * properties file is used.
     */
    public String getStoreCode() {
        String storeCode = adBuildConfig.getStoreCode();
        if (TextUtils.isEmpty(storeCode)) {
            storeCode = Yodo1MasPropertiesUtils.getInstance(application).getBasicConfigValue("CHANNEL_CODE_PUBLISH");
        }
        return storeCode;
    }

    /**
     * Reloads from preferences whenever the cached age is 0 or less. Stored strings come from
     * setUserAge as decimal digits, and a missing value leaves the age at 0.
     */
    public int getUserAge() {
        if (userAge <= 0) {
            SharedPreferences sharedPref = getSharedPreferences(application);
            String defaultValue = null;
            String ageStr = sharedPref.getString(KEY_USER_AGE, defaultValue);
            userAge = ageStr != null ? Integer.parseInt(ageStr) : 0;
        }
        return userAge;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * Public entry point. It rejects a null activity, returns silently while any current activity
     * is already set, and fails for an empty app key or a failed SDK key check. Otherwise it
     * enables logging and starts region detection, whose callback begins the privacy, UMP and
     * config chain.
     */
    public void initSDK(final Activity activity, final String appKey, final Yodo1Mas.InitListener callback) {
        if (activity == null) {
            if (callback != null) {
                String errInfo = "The activity can not use null";
                callback.onMasInitFailed(new Yodo1MasError(-400003, errInfo));
            }
            return;
        }

        // Once the lifecycle callback is registered it also sets currentActivity, so after a
        // successful start every later call returns here.
        if (this.currentActivity != null) {
            return;
        }
        this.currentActivity = activity;
        if (application == null) {
            this.application = activity.getApplication();
        }
        // A new random session ID is created per attempt, and all analytics events from this run
        // carry it.
        this.sdkInitInfo = new Yodo1MasSdkInitInfo(UUID.randomUUID().toString());

        this.sdkInitInfo.apiVersion = isUseNewApi ? "" : "";
        this.sdkInitStartTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(appKey)) {
            // Cleared so a later call with a valid key can pass the guard above and retry.
            this.currentActivity = null;
            callBackInitFailed(activity, callback, new Yodo1MasError(-400000, "appKey is invalid"));
            return;
        }

        Yodo1MasDataAnalytics.initWithAppKey(activity, appKey);

        // In the GP area the manifest SDK key must match an expected value; a missing or different
        // key fails with -400002 before any network request.
        if (Yodo1MasUtils.isAreaGP(application.getApplicationContext())) {
            String applovinSdkKey = Yodo1MasUtils.getMetaData(activity.getApplicationContext(), "applovin.sdk.key", "");
            if (TextUtils.isEmpty(applovinSdkKey) || !TextUtils.equals(applovinSdkKey, "")) {
                String errorMessage = "Please check your AppLovinSdkKey";
                this.currentActivity = null;
                callBackInitFailed(activity, callback, new Yodo1MasError(-400002, errorMessage));
                return;
            }
        } else {
            mainClassName = Yodo1MasUtils.getMainClassName(activity);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Lifecycle observers must be added on the main thread, hence the hop even when
                // initSDK is already called from it.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(Yodo1MasHelper.this);
            }
        });

        Yodo1MasLog.enableDebugLog(getEnableDebugLogValue());

        // Continues to the privacy step in every completion case, error or not, after copying the
        // detected consent geography into the configuration object.
        Yodo1MasRegionDetailHelper.getInstance().init(application, sdkInitInfo.sessionId, new Yodo1MasRegionDetailHelper.RequestRegionListener() {
            @Override
            public void onRequestRegionCompleted(String regionDetail, int error_code, String error_msg) {
                Yodo1MasLog.d(TAG, "onRequestRegionCompleted() called with: result = ["
                        + regionDetail + "], errorCode = [" + error_code + "], errorMessage = [" + error_msg + "]");
                yodo1MasSdkConfiguration.setConsentFlowUserGeography(Yodo1MasRegionDetailHelper.getInstance().getConsentFlowUserGeography());
                checkPrivacyPopup(activity, appKey, callback);
            }
        });
    }

    /**
     * An ad type counts as configured when the current networkConfig has a section for it; with no
     * config, every type is unconfigured.
     */
    public boolean isAdsConfigured(Yodo1Mas.AdType adType) {
        boolean isConfigured;
        Yodo1MasNetworkAdvert config = null;

        if (networkConfig != null) {
            switch (adType) {
                case Reward:
                    config = networkConfig.reward;
                    break;
                case Interstitial:
                    config = networkConfig.interstitial;
                    break;
                case Banner:
                    config = networkConfig.banner;
                    break;
                case Native:
                    config = networkConfig.nativeads;
                    break;
                case RewardedInterstitial:
                    config = networkConfig.rewardinter;
                    break;
                case AppOpen:
                    config = networkConfig.openads;
                    break;
            }
        }
        isConfigured = config != null;

        return isConfigured;
    }

    public boolean isCCPADoNotSell() {
        return Yodo1MasPrivacy.getInstance().getCCPADoNotSell();
    }

    public boolean isCOPPAAgeRestricted() {
        return Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isFullScreenAdShowing() {
        return isFullScreenAdShowing;
    }

    public boolean isGDPRUserConsent() {
        return Yodo1MasPrivacy.getInstance().getGDPRUserConsent();
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Uses the same marker that dealWithGetAdConfigResponse writes when test_mode is 1.
     */
    public boolean isTestDevice() {
        return "".equals(appInfo.get(KEY_TEST_DEVICE));
    }

    /**
     * Fires on the process ON_START event, when the app comes to the foreground. The listener is
     * told only after init succeeded.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onApplicationEnterForeground() {
        if (appStatusListener != null && isInit) {
            appStatusListener.onApplicationEnterForeground();
        }
    }

    /**
     * Resets each adapter's ads and then empties mediationMap, so getAdapter and the
     * getAdaptersFor methods return nothing until adapters are created again.
     */
    public void resetAllAdsAdapters() {
        if (mediationMap.size() == 0) {
            return;
        }
        for (Map.Entry<String, Yodo1MasAdapterBase> entry : mediationMap.entrySet()) {
            Yodo1MasAdapterBase baseAdapter = entry.getValue();
            if (baseAdapter != null) {
                baseAdapter.resetAds();
            }
        }
        mediationMap.clear();
    }

    /**
     * A null argument is ignored so adBuildConfig keeps its default instance; getStoreCode and
     * checkPrivacyPopup rely on it being non-null.
     */
    public void setAdBuildConfig(Yodo1MasAdBuildConfig adBuildConfig) {
        Yodo1MasLog.d(TAG, "setAdBuildConfig: adBuildConfig= " + adBuildConfig + "  isEnableUserPrivacyDialog= " + (adBuildConfig != null ? adBuildConfig.isEnableUserPrivacyDialog() : null));
        if (adBuildConfig != null) {
            this.adBuildConfig = adBuildConfig;
        }
    }

    /**
     * You need to register with AppStatusListener to obtain some information.
     *
     * @param appStatusListener app's status listener.
     */
    public void setAppStatusListener(Yodo1Mas.AppStatusListener appStatusListener) {
        this.appStatusListener = appStatusListener;
    }

    /**
     * Each privacy setter here and below updates the shared privacy singleton first, then asks
     * every registered adapter to re-read privacy.
     */
    public void setCCPA(boolean doNotSell) {
        Yodo1MasPrivacy.getInstance().setCCPADoNotSell(doNotSell);
        for (Yodo1MasAdapterBase adapter : mediationMap.values()) {
            adapter.updatePrivacy();
        }
    }

    public void setCOPPA(boolean ageRestricted) {
        Yodo1MasPrivacy.getInstance().setCOPPAAgeRestricted(ageRestricted);
        for (Yodo1MasAdapterBase adapter : mediationMap.values()) {
            adapter.updatePrivacy();
        }
    }

    /**
     * Set the debugging mode to facilitate finding bugs on developers.
     *
     * @param debug Whether to enable debugging mode
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setGDPR(boolean consent) {
        Yodo1MasPrivacy.getInstance().setGDPRUserConsent(consent);
        for (Yodo1MasAdapterBase adapter : mediationMap.values()) {
            adapter.updatePrivacy();
        }
    }

    public void setPersonalizedState(boolean personalizedState) {
        Yodo1MasPrivacy.getInstance().setPersonalizedState(personalizedState);
        for (Yodo1MasAdapterBase adapter : mediationMap.values()) {
            adapter.updatePrivacy();
        }
    }

    /**
     * Stores the identifier, refreshes analytics super properties once init is done, then passes
     * the identifier to every registered adapter.
     */
    public void setUserIdentifier(String identifier) {
        userIdentifier = identifier;

        if (isInit) {
            Yodo1MasDataAnalytics.updateSuperProperties(getApplication(), getAppKey());
        }
        if (mediationMap.isEmpty()) {
            return;
        }
        for (Yodo1MasAdapterBase adapter : mediationMap.values()) {
            if (adapter != null) {
                adapter.updateUserIdentifier(identifier);
            }
        }
    }

    /**
     * Called when a full-screen ad opens or closes. When it closes and the config check helper is
     * waiting, the deferred adapter reset runs now.
     */
    public void updateFullScreenAdState(Activity activity, boolean whetherShowing) {
        isFullScreenAdShowing = whetherShowing;
        if (!whetherShowing && Yodo1MasAdConfigCheckHelper.getInstance().isWaitingForRest()) {
            Yodo1MasAdConfigCheckHelper.getInstance().resetAdsAfterAdShowEnd(activity);
        }
    }

    /**
     * Get whether test mode is turned on.
     *
     * @return True when test mode is open, otherwise false
     */
    public boolean isTestMode() {
        // Compares with the same marker that dealWithGetAdConfigResponse stores when the test
        // config's network list passes isTestMode.
        return "".equals(appInfo.get(KEY_TEST_MODE));
    }

    /**
     * Fills one adapter's unit-ID list for one ad type. Mediation entries must match mediationName
     * and have a unit ID, and each match replaces the list with that single ID, so the last match
     * wins. Waterfall entries matching the name add one ID per placement, replacing the list,
     * which is then sorted by AdId's natural order. Example: mediation entries for X with units u1
     * then u2 leave only u2.
     */
    private void doInitAdvert(Activity activity, Yodo1MasNetworkAdvert adConfig, Yodo1Mas.AdType type, String mediationName) {
        if (adConfig.mediation_list != null && !adConfig.mediation_list.isEmpty()) {
            for (Yodo1MasNetworkMediation adMediation : adConfig.mediation_list) {
                String name = adMediation.name;
                String unit_id = adMediation.unit_id;
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(unit_id)) {
                    continue;
                }
                if (name.equals(mediationName)) {
                    Yodo1MasAdapterBase adapter = mediationMap.get(name);
                    if (adapter != null) {
                        adapter.mediationName = name;
                        switch (type) {
                            case Reward:
                                adapter.rewardAdIds.clear();
                                adapter.rewardAdIds.add(new Yodo1MasAdapterBase.AdId(name, unit_id, adMediation.amazon));
                                break;
                            case Interstitial:
                                adapter.interstitialAdIds.clear();
                                adapter.interstitialAdIds.add(new Yodo1MasAdapterBase.AdId(name, unit_id, adMediation.amazon));
                                break;
                            case Banner:
                                adapter.bannerAdIds.clear();
                                adapter.bannerAdIds.add(new Yodo1MasAdapterBase.AdId(name, unit_id, adMediation.amazon));
                                break;
                            case Native:
                                adapter.nativeAdIds.clear();
                                adapter.nativeAdIds.add(new Yodo1MasAdapterBase.AdId(name, unit_id, adMediation.amazon));
                                break;
                            case RewardedInterstitial:
                                adapter.rewardedInterstitialAdIds.clear();
                                adapter.rewardedInterstitialAdIds.add(new Yodo1MasAdapterBase.AdId(name, unit_id, adMediation.amazon));
                                break;
                            case AppOpen:
                                adapter.appOpenAdIds.clear();
                                adapter.appOpenAdIds.add(new Yodo1MasAdapterBase.AdId(name, unit_id, adMediation.amazon));
                                break;
                        }
                    }
                }
            }
        }
        // The waterfall pass runs after the mediation pass, so an adapter named in both ends up
        // with the waterfall IDs for this ad type.
        if (adConfig.fallback_waterfall != null) {
            Yodo1MasAdapterBase.AdId adId;
            for (Yodo1MasNetworkWaterfall adNetwork : adConfig.fallback_waterfall) {
                List<Yodo1MasNetworkPlacement> placements = adNetwork.placements;
                String name = adNetwork.network;
                String app_id = adNetwork.network_app_id;
                String app_key = adNetwork.network_app_key;
                if (TextUtils.isEmpty(name) || placements == null || placements.isEmpty()) {
                    continue;
                }
                if (name.equals(mediationName)) {
                    Yodo1MasAdapterBase adapter = mediationMap.get(name);
                    if (adapter != null) {
                        // Waterfall adapters get a fixed mediationName rather than their network
                        // name, which sets them apart from mediation adapters.
                        adapter.mediationName = "";
                        switch (type) {
                            case Reward:
                                adapter.rewardAdIds.clear();
                                for (Yodo1MasNetworkPlacement placement : placements) {
                                    adId = new Yodo1MasAdapterBase.AdId(name, app_id, app_key, placement.network_code, placement, placement.business_id);
                                    adapter.rewardAdIds.add(adId);
                                }
                                // Collections.sort relies on AdId's compareTo, so the order of
                                // placements in the config does not decide the load order.
                                Collections.sort(adapter.rewardAdIds);
                                break;
                            case Interstitial:
                                adapter.interstitialAdIds.clear();
                                for (Yodo1MasNetworkPlacement placement : placements) {
                                    adId = new Yodo1MasAdapterBase.AdId(name, app_id, app_key, placement.network_code, placement, placement.business_id);
                                    adapter.interstitialAdIds.add(adId);
                                }
                                Collections.sort(adapter.interstitialAdIds);
                                break;
                            case Banner:
                                adapter.bannerAdIds.clear();
                                for (Yodo1MasNetworkPlacement placement : placements) {
                                    adId = new Yodo1MasAdapterBase.AdId(name, app_id, app_key, placement.network_code, placement, placement.business_id);
                                    adapter.bannerAdIds.add(adId);
                                }
                                Collections.sort(adapter.bannerAdIds);
                                break;
                            case Native:
                                adapter.nativeAdIds.clear();
                                for (Yodo1MasNetworkPlacement placement : placements) {
                                    adId = new Yodo1MasAdapterBase.AdId(name, app_id, app_key, placement.network_code, placement, placement.business_id);
                                    adapter.nativeAdIds.add(adId);
                                }
                                Collections.sort(adapter.nativeAdIds);
                                break;
                            case RewardedInterstitial:
                                adapter.rewardedInterstitialAdIds.clear();
                                for (Yodo1MasNetworkPlacement placement : placements) {
                                    adId = new Yodo1MasAdapterBase.AdId(name, app_id, app_key, placement.network_code, placement, placement.business_id);
                                    adapter.rewardedInterstitialAdIds.add(adId);
                                }
                                Collections.sort(adapter.rewardedInterstitialAdIds);
                                break;
                            case AppOpen:
                                adapter.appOpenAdIds.clear();
                                for (Yodo1MasNetworkPlacement placement : placements) {
                                    adId = new Yodo1MasAdapterBase.AdId(name, app_id, app_key, placement.network_code, placement, placement.business_id);
                                    adapter.appOpenAdIds.add(adId);
                                }
                                Collections.sort(adapter.appOpenAdIds);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the adapter by reflection, which needs a public no-argument constructor, and
     * registers it in mediationMap before assigning unit IDs and calling its initSDK. A class that
     * fails to load or is not an adapter is removed from trackNetworksSet, so the aggregate report
     * does not wait for a result that can never come.
     */
    private void doInitAdapter(Activity activity, String mediationName, String className, String appId, String appKey, Yodo1MasInitMediationAdapterInfo amazon, final Yodo1Mas.InitListener callback) {
        if (!TextUtils.isEmpty(className)) {
            String adapterClassName = "" + className;
            Object adapterObj = null;
            try {
                adapterObj = Class.forName(adapterClassName).newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                Yodo1MasLog.d(TAG, "mehtod doInitAdapter error: " + e.getMessage());
            }

            if (adapterObj instanceof Yodo1MasAdapterBase) {
                Yodo1MasAdapterBase.Config config = new Yodo1MasAdapterBase.Config(mediationName, appId, appKey, amazon);

                Yodo1MasAdapterBase adapterNew = (Yodo1MasAdapterBase) adapterObj;
                // A second entry with the same name replaces the earlier adapter instance in the
                // map.
                mediationMap.put(mediationName, adapterNew);

                doInitAdvert(activity, mediationName);
                // Recorded just before initSDK so the reported duration covers only this adapter's
                // own startup.
                networkInitTimeMap.put(mediationName, System.currentTimeMillis());
                adapterNew.initSDK(activity, config, new Yodo1MasAdapterBase.InitCallback() {
                    @Override
                    public void onAdapterInitFailed(String adapterKey, Yodo1MasError error) {
                        Yodo1MasLog.d(TAG, "adapter init failed - " + mediationName + ":" + adapterClassName + "," + error.getMessage());
                        // The result map and the result JSON must both be updated before
                        // trackNetworkInitEnd, which compares the map's size and sends the JSON
                        // collection.
                        trackNetworksInitResultMap.put(mediationName, false);
                        recordNetworkInitResult(mediationName, false, error);
                        trackNetworkInitEnd();
                        Yodo1MasLog.d(TAG, "adapter init failed - " + mediationName + ":" + adapterClassName + "," + error.getMessage());
                    }

                    @Override
                    public void onAdapterInitSuccessful(String adapterKey) {
                        Yodo1MasLog.d(TAG, "adapter init successful - " + mediationName + ":" + adapterClassName);

                        trackNetworksInitResultMap.put(mediationName, true);
                        recordNetworkInitResult(mediationName, true, null);
                        trackNetworkInitEnd();
                    }
                });
            } else {
                if (adapterObj == null) {
                    Yodo1MasLog.d(TAG, "adapter class not found - " + adapterClassName);
                } else {
                    Yodo1MasLog.d(TAG, "Yodo1MasAdapterBase - " + adapterClassName);
                }
                // Removing the name keeps the tracked count equal to the number of adapters that
                // can actually call back.
                if (!TextUtils.isEmpty(mediationName) && trackNetworksSet.contains(mediationName)) {
                    trackNetworksSet.remove(mediationName);
                }
            }
        } else {
            // Reached when the name had no class entry or an empty one; nothing is created or
            // tracked for it.
            Yodo1MasLog.d(TAG, "adapter init - adapter not found,sdk version is too low:" + mediationName);
        }
    }
}
