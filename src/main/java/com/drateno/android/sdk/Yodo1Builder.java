/*
 * A lazily created, process-wide holder for the current application, the current activity and two
 * string settings. The game app key and the region code are each resolved in three steps: memory,
 * then shared preferences, then basic configuration, with an empty string when none has a value.
 * Their setters write both memory and shared preferences. Both the reads and the writes use the
 * activity held here as their context, so they depend on whatever activity was last set.
 */
package com.drateno.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;

public class Yodo1Builder {

    private static Yodo1Builder instance;
    public final static String PrivacyDialog = "YODO1Splash_PRIVACY_DIALOG_AGREED";


    private Application application;
    private Activity activity;


    private String gameAppkey;
    private String regionCode;


    private Yodo1Builder() {

    }

    public static Yodo1Builder getInstance() {
        if (instance == null) {
            instance = new Yodo1Builder();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getGameAppkey() {
        // A value found in preferences or config is kept in the field, so later calls return it
        // without reading storage again. An empty result is not kept, so each call retries all
        // three sources.
        if (!TextUtils.isEmpty(gameAppkey))
            return gameAppkey;
        //2、读取sp本地缓存
        gameAppkey = YSharedPreferences.getString(activity, "game_appkey");
        if (!TextUtils.isEmpty(gameAppkey))
            return gameAppkey;
        //读取配置文件
        gameAppkey = YPropertiesUtils.getInstance().getBasicConfigValue("game_key");
        if (!TextUtils.isEmpty(gameAppkey))
            return gameAppkey;
        return "";
    }

    public void setGameAppkey(String gameAppkey) {
        this.gameAppkey = gameAppkey;
        // Passing null clears only the in-memory value and leaves the saved preference, so the
        // next getGameAppkey reloads the previously persisted key.
        if(gameAppkey!=null){
            YSharedPreferences.put(activity, "game_appkey", gameAppkey);
        }

    }

    public String getRegionCode() {
        // 1、读取内存
        if (!TextUtils.isEmpty(regionCode))
            return regionCode;
        //2、读取sp本地缓存
        regionCode = YSharedPreferences.getString(activity, "regionCode");
        if (!TextUtils.isEmpty(regionCode))
            return regionCode;
        //读取配置文件
        regionCode = YPropertiesUtils.getInstance().getBasicConfigValue("regionCode");
        if (!TextUtils.isEmpty(regionCode))
            return regionCode;
        return "";
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
        // As with the game key, null clears memory but not the stored preference, so getRegionCode
        // falls back to the saved region.
        if(regionCode!=null) {
            YSharedPreferences.put(activity, "regionCode", regionCode);
        }
    }

    public String getChannelCode() {
        // The channel and publish codes use the stored application rather than the activity, so
        // they rely on setApplication having been called.
        return YSdkUtils.getChannelCode(application);
    }

    public boolean isIapRemoteConfig() {
        // Only the exact lowercase string "true" enables this. "TRUE", an empty value or a missing
        // key all give false.
        return TextUtils.equals("true", YPropertiesUtils.getInstance().getBasicConfigValue("iap_remote_config"));
    }

    public String getPublishChannelCode() {
        return YSdkUtils.getPublishCode(application);
    }
}
