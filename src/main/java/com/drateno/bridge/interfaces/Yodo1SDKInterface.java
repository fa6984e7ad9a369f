package com.drateno.bridge.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What Unity calls on the game SDK bridge, and the host lifecycle it forwards.
 */
public interface Yodo1SDKInterface {

    boolean getDoNotSell();

    String getSDKVersion();

    boolean getTagForUnderAgeOfConsent();

    boolean getUserConsent();

    /**
     * Three ways to start: app key only, app key with channel, or initWithConfig.
     */
    void initSDK(String appKey);

    void initSDK(String appKey, String channel);

    void initWithConfig(String appKey);

    /**
     * The host forwards each Activity and Application lifecycle event through the methods below.
     */
    void onActivityBackPress(Activity activity);

    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityDestroyed(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityPaused(Activity activity);

    void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityRestart(Activity activity);

    void onActivityResult(Activity activity, int request, int result, Intent data);

    void onActivityResumed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onApplicationAttachBaseContext(Application application, Context context);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    void onApplicationOnCreate(Application application);

    void onApplicationOnLowMemory(Application application);

    void onApplicationOnTerminate(Application application);

    void onApplicationOnTrimMemory(Application application, int level);

    void setDebug(boolean enableLog);

    void setDoNotSell(boolean enableLog);

    void setTagForUnderAgeOfConsent(boolean enableLog);

    void setUserConsent(boolean enableLog);

    void share(String objectName, String methodName, String jsonStr);

    void showUserConsent(String objectName, String methodName);
}
