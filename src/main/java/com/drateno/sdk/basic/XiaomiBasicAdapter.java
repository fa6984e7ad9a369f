/*
 * Hooks the application and activity lifecycle for the Mi SDK, where only two hooks do any work.
 * At application create it copies the app id, app key and SDK mode from the basic config into
 * XiaomiConfig's static fields. At activity create it calls MiCommplatform.onUserAgreed with that
 * activity. Every other lifecycle override is empty.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

public class XiaomiBasicAdapter extends BasicAdapterBase {

    private static final String TAG = "ChannelAdapterXIAOMI";

    @Override
    public void onApplicationCreate(Application application) {
        // Within these files the three XiaomiConfig fields are assigned only here, so a read
        // before onApplicationCreate runs sees their empty-string defaults.
        XiaomiConfig.appId = YPropertiesUtils.getInstance().getBasicConfigValue(XiaomiConfig.APP_ID_KEY);
        XiaomiConfig.appKey = YPropertiesUtils.getInstance().getBasicConfigValue(XiaomiConfig.APP_KEY_KEY);
        XiaomiConfig.sdkMode = YPropertiesUtils.getInstance().getBasicConfigValue(XiaomiConfig.SDK_MODE_KEY);

        YLog.e(TAG, "appid: " + XiaomiConfig.appId + ", appkey: " + XiaomiConfig.appKey);
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {
    }

    @Override
    public void onApplicationLowMemory(Application application) {
    }

    @Override
    public void onApplicationAttach(Application application, Context base) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        YLog.i(TAG, "MiGameSDK call onUserAgreed...");
        // Runs on every onActivityCreate, with no check for an earlier call, so each created
        // activity is passed to onUserAgreed.
        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
    }
}
