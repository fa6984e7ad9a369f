/*
 * Boots the SDK from the application's earliest callback and relays the overridden lifecycle
 * callbacks to the game SDK bridge. attachBaseContext fixes the startup order: multidex,
 * registering the application with the builder, initSDK, testInit, then the bridge's attach hook.
 * Each other override calls super first and then forwards the same arguments to the bridge.
 */
package com.drateno.android.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;
import com.drateno.bridge.api.Yodo1BridgeUtils;

/**
 * Base Application
 *
 */
public class Yodo1BaseApplication extends Application {

  public static void initSDK(Context context) {
    //初始化YSharedPreferences
    YSharedPreferences.init(context);
    YPropertiesUtils.getInstance().initProperties(context);
    Yodo1HttpManage.getInstance().initHttp(context);
    Yodo1OnlineConfig.getInstance().initConfig(context);
  }

  /**
   * Turns on debug logging when any of three conditions holds: the online config marks this device
   * as a test device, the basic config value debugEnabled is exactly "1", or the privacy dialog
   * was agreed and a specific package is installed. Because && binds tighter than ||, the last two
   * conditions count together. It reads the stores that initSDK sets up, so it must run after
   * initSDK, and it calls initHttp a second time once debug mode is on.
   */
  public static void testInit(Context context) {
    boolean isTest = Yodo1OnlineConfig.getInstance().isTestDevice(context) ||
        TextUtils.equals("1", YPropertiesUtils.getInstance().getBasicConfigValue("debugEnabled")) ||
        YSharedPreferences.getBoolean(context, "YODO1Splash_PRIVACY_DIALOG_AGREED") && YAppUtils.isAppInstalled(context, "com.hunter.appinfomonitor");
    if (isTest) {
      YLog.setDebugMode(true);
      YLog.setOnLog(true);
      Yodo1HttpManage.getInstance().initHttp(context);
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installs the secondary dex files before any SDK class below is touched, because on
    // pre-Lollipop devices those classes may sit outside the primary dex.
    MultiDex.install(this);
    Yodo1Builder.getInstance().setApplication(this);
    initSDK(base);
    testInit(base);
    // The bridge is notified only after the SDK stores and the debug flags are ready.
    Yodo1BridgeUtils.gamesdk().onApplicationAttachBaseContext(this, base);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Yodo1BridgeUtils.gamesdk().onApplicationOnCreate(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Yodo1BridgeUtils.gamesdk().onApplicationConfigurationChanged(this, newConfig);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Yodo1BridgeUtils.gamesdk().onApplicationOnLowMemory(this);
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    Yodo1BridgeUtils.gamesdk().onApplicationOnTrimMemory(this, level);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    Yodo1BridgeUtils.gamesdk().onApplicationOnTerminate(this);
  }

}
