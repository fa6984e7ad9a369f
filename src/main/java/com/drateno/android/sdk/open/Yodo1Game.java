package com.drateno.android.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1UserContentCallback;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.android.sdk.helper.AnalyticsHelper;
import com.drateno.android.sdk.helper.CoreHelper;
import com.drateno.android.sdk.helper.ShareHelper;
import com.drateno.android.sdk.helper.UIHelper;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPrivacy;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.ops.ActivationCodeVerifier;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Game SDK facade: the host lifecycle goes to CoreHelper, the game's calls to the helpers.
 */
public class Yodo1Game {

    private static final String TAG = "[Yodo1Game]";
    /**
     * These are the preference keys for the three privacy flags. Renaming one loses the choice
     * already stored under the old name.
     */
    private static final String USER_CONSENT = "drateno_user_consent";
    private static final String UNDER_AGE = "drateno_tag_under_age_of_consent";
    private static final String DO_NOT_SELL = "drateno_do_not_sell";
    /**
     * Holds only the flags set in this process. A key missing here falls back to the stored
     * preference on each read.
     */
    private static final Map<String, Boolean> flags = new HashMap<String, Boolean>();

    public static String getSDKVersion() {
        return YSdkUtils.getSdkVersion(Yodo1Builder.getInstance().getApplication());
    }

    public static void setDebug(boolean debug) {
        // One switch drives both settings, so debug mode and log output are always on or off
        // together.
        YLog.setDebugMode(debug);
        YLog.setOnLog(debug);
    }

    public static void initSDK(Activity activity, String appKey) {
        // Uses the region code the Builder already holds.
        initSDK(activity, appKey, Yodo1Builder.getInstance().getRegionCode());
    }

    /**
     * A null activity (the bridge passes the Builder's, which may not be set yet) keeps the one
     * that onCreate set. The key is set first, so that every licence answer is the new key's.
     */
    public static void initSDK(Activity activity, String appKey, String regionCode) {
        YLog.i(TAG, "initSDK, appKey: " + appKey + ", regionCode: " + regionCode);
        if (activity == null) {
            activity = Yodo1Builder.getInstance().getActivity();
        }
        CoreHelper.getInstance().setGameKey(activity, appKey, regionCode);
        CoreHelper.getInstance().initWithActivity(activity);
    }

    public static void initWithConfig(Activity activity, String appKey) {
        // Same as initSDK with the Builder's region code; no separate config is read.
        initSDK(activity, appKey);
    }

    // ------------------------------------------------------------ privacy flags

    private static Context context() {
        return Yodo1Builder.getInstance().getApplication();
    }

    public static boolean getUserConsent() {
        return getFlag(USER_CONSENT);
    }

    public static void setUserConsent(boolean consent) {
        setFlag(USER_CONSENT, consent);
    }

    public static boolean getTagForUnderAgeOfConsent() {
        return getFlag(UNDER_AGE);
    }

    public static void setTagForUnderAgeOfConsent(boolean underAge) {
        setFlag(UNDER_AGE, underAge);
    }

    public static boolean getDoNotSell() {
        return getFlag(DO_NOT_SELL);
    }

    public static void setDoNotSell(boolean doNotSell) {
        setFlag(DO_NOT_SELL, doNotSell);
    }

    /**
     * Kept in memory as well, because the preferences are written in the background.
     */
    private static boolean getFlag(String key) {
        Boolean value = flags.get(key);
        return value != null ? value : YSharedPreferences.getBoolean(context(), key);
    }

    private static void setFlag(String key, boolean value) {
        flags.put(key, value);
        YSharedPreferences.put(context(), key, value);
        // Runs after the cache is updated, so the YPrivacy built from getFlag carries the new
        // value. All three flags are sent on every change, not just the one that changed.
        updatePrivacy();
    }

    private static void updatePrivacy() {
        // A new YPrivacy is built each time, and each flag is read through getFlag so values
        // cached in memory take precedence over stored ones.
        YPrivacy privacy = new YPrivacy();
        privacy.setUserConsent(getUserConsent());
        privacy.setTagForUnderAgeOfConsent(getTagForUnderAgeOfConsent());
        privacy.setDoNotSell(getDoNotSell());
        AnalyticsHelper.getInstance().setPrivacy(privacy);
    }

    // ------------------------------------------------------------ activity lifecycle

    public static void onCreate(Activity activity) {
        // Stores the activity before CoreHelper sees it, so a later initSDK with a null activity
        // falls back to this one.
        Yodo1Builder.getInstance().setActivity(activity);
        CoreHelper.getInstance().onActivityCreate(activity);
    }

    public static void onStart(Activity activity) {
        CoreHelper.getInstance().onActivityStart(activity);
    }

    public static void onRestart(Activity activity) {
        CoreHelper.getInstance().onActivityRestart(activity);
    }

    public static void onResume(Activity activity) {
        CoreHelper.getInstance().onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        CoreHelper.getInstance().onActivityPause(activity);
    }

    public static void onStop(Activity activity) {
        CoreHelper.getInstance().onActivityStop(activity);
    }

    public static void onDestroy(Activity activity) {
        CoreHelper.getInstance().onActivityDestroy(activity);
    }

    public static void onBackPressed(Activity activity) {
        CoreHelper.getInstance().onActivityBackPressed(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        CoreHelper.getInstance().onActivityNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        CoreHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        CoreHelper.getInstance().onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Does nothing: configuration changes for the activity are not passed to CoreHelper.
     */
    public static void onActivityConfigChange(Activity activity, Configuration newConfig) {
    }

    /**
     * Does nothing: saved instance state is not passed to CoreHelper.
     */
    public static void onActivitySaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
    }

    // ------------------------------------------------------------ application lifecycle

    public static void attachBaseContextApplication(Application application, Context base) {
        CoreHelper.getInstance().onApplicationAttach(application, base);
    }

    public static void onCreateApplication(Application application) {
        // Application-level lifecycle calls go straight to CoreHelper with their arguments
        // unchanged.
        CoreHelper.getInstance().onApplicationCreate(application);
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        CoreHelper.getInstance().onApplicationConfigurationChanged(application, newConfig);
    }

    public static void onLowMemoryApplication(Application application) {
        CoreHelper.getInstance().onApplicationLowMemory(application);
    }

    public static void onTrimMemoryApplication(Application application, int level) {
        // level is the value given to Application.onTrimMemory, passed on as is.
        CoreHelper.getInstance().onApplicationTrimMemory(application, level);
    }

    // ------------------------------------------------------------ game calls

    public static void share(Activity activity, ChannelShareInfo info, Yodo1ShareCallback callback) {
        ShareHelper.getInstance().share(activity, info, callback);
    }

    public static void showUserConsent(Yodo1UserContentCallback callback) {
        UIHelper.getInstance().showUserConsent(callback);
    }

    public static void exit(Activity activity, ChannelSDKPayCallback callback) {
        UIHelper.getInstance().exitGame(activity, callback);
    }

    public static boolean hasCommunity() {
        return UIHelper.getInstance().hasCommunity();
    }

    public static boolean hasMoreGame() {
        return UIHelper.getInstance().hasMoreGame();
    }

    public static void moreGame(Activity activity) {
        UIHelper.getInstance().openMoreGame(activity);
    }

    public static void openBBS(Activity activity) {
        UIHelper.getInstance().openBBS(activity);
    }

    public static void openCommunity(Activity activity, ChannelSDKPayCallback callback) {
        UIHelper.getInstance().openCommunity(activity, callback);
    }

    public static void openFeedback(Activity activity) {
        UIHelper.getInstance().openFeedback(activity);
    }

    public static void verifyActivationCode(String code, Yodo1VerifyCodeCallback callback) {
        // The code and callback go to ActivationCodeVerifier as given.
        ActivationCodeVerifier.getInstance().verifyActivationCode(code, callback);
    }
}
