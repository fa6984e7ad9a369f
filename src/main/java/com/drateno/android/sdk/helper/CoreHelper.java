/*
 * Routes host application and activity lifecycle events to Yodo1PayHelper, ShareHelper and
 * AnalyticsHelper through the ILifecycle interface, and drives SDK setup from the game key.
 * onApplicationAttach runs the adapter factory initializers whose contents the later forwarding
 * loops read. setGameKey and initWithActivity store key, region and activity in Yodo1Builder and
 * start consent-link and online-config fetches. onActivityCreate fetches online config again, may
 * show the consent dialog, and starts product and device info queries. Back press, permission
 * results, configuration changes and memory events reach only the pay helper.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.android.dmp.Yodo1AnalyticsAdapterFactory;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.kit.YCacheUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.android.sdk.open.Yodo1Purchase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.ILifecycle;
import com.drateno.sdk.share.Yodo1ShareAdapterFactory;

public class CoreHelper implements ILifecycle {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CoreHelper instance;

    private CoreHelper() {
    }

    public static CoreHelper getInstance() {
        if (instance == null) {
            instance = new CoreHelper();
        }
        return instance;
    }

    /**
     * Reads the game key currently stored in Yodo1Builder, so it must run after setGameKey has set
     * one. The listener only logs the result code and stores nothing.
     */
    private void initOnlineConfig(Context context) {
        String gameKey = Yodo1Builder.getInstance().getGameAppkey();
        YLog.i("[Yodo1CoreHelper]", "Yodo1SDK getOnlineConfig,gameKey:" + gameKey);
        Yodo1OnlineConfig.getInstance().init(context, gameKey);
        Yodo1OnlineConfig.getInstance().getOnlineConfig(context, new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String msg) {
                YLog.i("[Yodo1CoreHelper]", "getOnlineConfig code: " + code);
            }
        });
    }

    /**
     * Requests the online user consent links and stores the terms, privacy and child privacy links
     * under UIHelper's keys. The success flag and age values are not checked, so whatever links
     * the callback receives overwrite the stored ones.
     */
    private void autoInit(final Context context) {
        YLog.i("[Yodo1CoreHelper]",
                "Yodo1SDK autoInit,gameAppKey:" + Yodo1Builder.getInstance().getGameAppkey());

        UIHelper.getInstance().getOnlineUserConsent(new Yodo1UserContentCallback() {
            @Override
            public void onResult(boolean success, int age, int childAgeLimit, String termsLink, String termsVersion, String privacyLink, String privacyVersion, String childPrivacyLink, String childPrivacyVersion) {
                YLog.i("[Yodo1CoreHelper]", "queryOnlineUserConsent updateLink done. term: "
                        + termsLink + " privacy: " + privacyLink + " childPrivacy:" + childPrivacyLink);
                YSharedPreferences.put(context, UIHelper.termsLinkKey, termsLink);
                YSharedPreferences.put(context, UIHelper.policyLinkKey, privacyLink);
                YSharedPreferences.put(context, UIHelper.childPolicyLinkKey, childPrivacyLink);
            }
        });
    }

    public void checkGenuineChannel(Activity activity) {
        AnalyticsHelper.getInstance().verifyGenuineChannel(activity); 
    }

    public void onPayNewIntent(Activity activity, Intent intent) {
        Yodo1PayHelper.getInstance().onSplashNewIntent(activity, intent);
        AnalyticsHelper.getInstance().onSplashNewIntent(activity, intent);
    }

    /**
     * Key and region are always stored, but consent links and online config are refetched only
     * when the key differs from the previous one. For example, calling twice with the same appkey
     * fetches once. TextUtils.equals treats two null keys as equal.
     */
    public void setGameKey(Activity activity, String appkey,
                                  String regionCode) {
        String oldgameKey = Yodo1Builder.getInstance().getGameAppkey();
        Yodo1Builder.getInstance().setGameAppkey(appkey);
        Yodo1Builder.getInstance().setRegionCode(regionCode);
        if (!TextUtils.equals(oldgameKey, appkey)){
            autoInit(activity);
            initOnlineConfig(activity);
        }
    }

    public void onPayActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Yodo1PayHelper.getInstance().onSplashActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Stores the activity before notifying the helpers, so the analytics calls that read
     * Yodo1Builder find it. Unlike setGameKey, this method does not fetch online config.
     */
    public void initWithActivity(Activity activity) {
        Yodo1Builder.getInstance().setActivity(activity);
        Yodo1PayHelper.getInstance().onSplashCreate(activity);
        AnalyticsHelper.getInstance().onSplashOnCreate(activity);
        autoInit(activity);
    }

    public void onSplashCreate(Activity activity) {
        Yodo1PayHelper.getInstance().onSplashCreate(activity);
    }

    public void onSplashStart(Activity activity) {
        Yodo1PayHelper.getInstance().onSplashStart(activity);
    }

    /**
     * Uses the pay helper's compat restart variant and also notifies analytics. The other splash
     * hooks reach only the pay helper.
     */
    public void onSplashRestart(Activity activity) {
        Yodo1PayHelper.getInstance().onSplashRestartCompat(activity);
        AnalyticsHelper.getInstance().onSplashRestart(activity);

    }

    public void onSplashPause(Activity activity) {
        Yodo1PayHelper.getInstance().onSplashPause(activity);
    }

    public void onSplashResume(Activity activity) {
        Yodo1PayHelper.getInstance().onSplashResume(activity);
    }

    public void onSplashStop(Activity activity) {
        Yodo1PayHelper.getInstance().onSplashStop(activity);
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
        Yodo1PayHelper.getInstance().onActivityBackPressed(activity);
    }

    /**
     * Helpers are notified in pay, share, analytics order, and the analytics call runs the
     * genuine-channel check. Online config is then fetched again on every activity create.
     */
    @Override
    public void onActivityCreate(Activity activity) {
        Yodo1PayHelper.getInstance().onActivityCreate(activity);
        ShareHelper.getInstance().onActivityCreate(activity); 
        AnalyticsHelper.getInstance().onActivityCreate(activity);
        initOnlineConfig(activity);
        // The consent dialog is skipped only when the channel code is exactly "GooglePlay". A null
        // callback is passed, so the dialog's outcome is not observed here.
        if (!"GooglePlay".equals(YSdkUtils.getChannelCode(activity))){
            UIHelper.getInstance().showUserConsent(null);
        }
        Yodo1Purchase.queryProducts(activity);
        // Records collection counts for the five listed device fields before reading the device
        // info.
        YDeviceUtils.saveInfoCollectCount(activity, new String[]{"android_id", "os_version","device_model", "wifi", "carrier"});
        YDeviceUtils.getDeviceInfo(activity);
    }

    /**
     * After the helpers are notified, tears down online config and clears the shared cache, so
     * data fetched earlier is gone once this activity is destroyed.
     */
    @Override
    public void onActivityDestroy(Activity activity) {
        Yodo1PayHelper.getInstance().onActivityDestroy(activity);
        ShareHelper.getInstance().onActivityDestroy(activity);
        AnalyticsHelper.getInstance().onActivityDestroy(activity);
        Yodo1OnlineConfig.getInstance().onDestroy(); 
        YCacheUtils.getInstance().clear();
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        Yodo1PayHelper.getInstance().onActivityNewIntent(activity, intent);
        ShareHelper.getInstance().onActivityNewIntent(activity, intent);
        AnalyticsHelper.getInstance().onActivityNewIntent(activity, intent);
    }

    @Override
    public void onActivityPause(Activity activity) {
        Yodo1PayHelper.getInstance().onActivityPause(activity);
        ShareHelper.getInstance().onActivityPause(activity);
        AnalyticsHelper.getInstance().onActivityPause(activity);
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode,
                                                   String[] permissions, int[] grantResults) {
        Yodo1PayHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions,
                grantResults);
    }

    /**
     * Restart and start notify the share helper before the pay helper, the reverse of the order
     * used by the other activity hooks.
     */
    @Override
    public void onActivityRestart(Activity activity) {
        ShareHelper.getInstance().onActivityRestart(activity); 
        Yodo1PayHelper.getInstance().onActivityRestart(activity);
        AnalyticsHelper.getInstance().onActivityRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Yodo1PayHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        ShareHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        AnalyticsHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume(Activity activity) {
        Yodo1PayHelper.getInstance().onActivityResume(activity);
        ShareHelper.getInstance().onActivityResume(activity);
        AnalyticsHelper.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        ShareHelper.getInstance().onActivityStart(activity); 
        Yodo1PayHelper.getInstance().onActivityStart(activity); 
        AnalyticsHelper.getInstance().onActivityStart(activity); 
    }

    @Override
    public void onActivityStop(Activity activity) {
        Yodo1PayHelper.getInstance().onActivityStop(activity);
        ShareHelper.getInstance().onActivityStop(activity);
        AnalyticsHelper.getInstance().onActivityStop(activity);
    }

    /**
     * Runs the channel, share and analytics adapter factory initializers with the base context
     * before the pay helper is notified. AnalyticsHelper's loops iterate whatever the analytics
     * factory holds after this call.
     */
    @Override
    public void onApplicationAttach(Application app, Context base) {
        ChannelAdapterFactory.getInstance().initChannelAdapters(base);
        Yodo1ShareAdapterFactory.getInstance().initShareAdapters(base);
        Yodo1AnalyticsAdapterFactory.getInstance().initAnalyticsAdapter(base);
        Yodo1PayHelper.getInstance().onApplicationAttach(app, base);
    }

    @Override
    public void onApplicationConfigurationChanged(Application app, Configuration newConfig) {
        Yodo1PayHelper.getInstance().onApplicationConfigurationChanged(app, newConfig);
    }

    /**
     * Advert setup runs last, after the pay, share and analytics helpers.
     */
    @Override
    public void onApplicationCreate(Application app) {
        Yodo1PayHelper.getInstance().onApplicationCreate(app);
        ShareHelper.getInstance().onApplicationCreate(app);
        AnalyticsHelper.getInstance().onApplicationCreate(app);
        Yodo1Advert.onCreateApplication(app);
    }

    /**
     * Low memory, trim memory and configuration events go only to the pay helper.
     */
    @Override
    public void onApplicationLowMemory(Application app) {
        Yodo1PayHelper.getInstance().onApplicationLowMemory(app);
    }

    @Override
    public void onApplicationTrimMemory(Application app, int level) {
        Yodo1PayHelper.getInstance().onApplicationTrimMemory(app, level);
    }

}
