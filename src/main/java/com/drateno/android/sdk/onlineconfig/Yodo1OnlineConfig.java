package com.drateno.android.sdk.onlineconfig;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's online parameters: fetched from the config server (base URL: basic config
 * "online_config_url"), kept in the preferences so that the last answer serves until the next one.
 */
public class Yodo1OnlineConfig {

    private static final String TAG = "[Yodo1OnlineConfig]";
    private static final String PREF_KEY = "drateno_online_config";

    private static Yodo1OnlineConfig instance;

    private Context context;
    private String gameKey;
    /**
     * Starts empty, so every getConfigParam answers its default until a saved or fetched config is
     * loaded.
     */
    private JSONObject data = new JSONObject();

    public static synchronized Yodo1OnlineConfig getInstance() {
        if (instance == null) {
            instance = new Yodo1OnlineConfig();
        }
        return instance;
    }

    /** Loads the last answer kept in the preferences. */
    public void initConfig(Context context) {
        // Keeping the application context stops this singleton from holding on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String saved = YSharedPreferences.getString(context, PREF_KEY);
        if (!TextUtils.isEmpty(saved)) {
            try {
                // A saved text that is not a JSON object is logged, and the current data is kept.
                data = new JSONObject(saved);
            } catch (Exception e) {
                YLog.e(TAG, "bad saved config: " + e);
            }
        }
    }

    public void init(Context context, String gameKey) {
        // The saved config is loaded before the key is set, so getConfigParam serves the last
        // answer even before getOnlineConfig runs.
        initConfig(context);
        this.gameKey = gameKey;
    }

    /** Base URL of the config server, without a trailing slash. */
    public String getOnlineConfigUrl() {
        String url = YPropertiesUtils.getInstance().getBasicConfigValue("online_config_url");
        return url == null ? "" : url.replaceAll("/+$", "");
    }

    public void getOnlineConfig(Yodo1OnlineConfigListener listener) {
        getOnlineConfig(context, listener);
    }

    public void getOnlineConfig(Context context, final Yodo1OnlineConfigListener listener) {
        // Without init, the listener hears -1 and "" at once, on the caller's thread.
        if (context == null || TextUtils.isEmpty(gameKey)) {
            YLog.e(TAG, "getOnlineConfig: init(context, gameKey) first");
            if (listener != null) {
                listener.getDataFinish(-1, "");
            }
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // With no online_config_url the URL has no scheme or host. Yodo1HttpManage.get then
        // rejects it and onFailure gets -1.
        String url = Uri.parse(getOnlineConfigUrl() + "/config/getData").buildUpon()
                .appendQueryParameter("game_appkey", gameKey)
                .appendQueryParameter("channel_code", YSdkUtils.getPublishCode(appContext))
                .appendQueryParameter("version", YAppUtils.getVersionName(appContext))
                .build().toString();
        Yodo1HttpManage.getInstance().get(url, null, null, new HttpYodo1Listener() {
            @Override
            public void onSuccess(int code, String msg, JSONObject json) {
                // A success body without a "data" object is treated as a failure, and the old data
                // is kept.
                JSONObject answer = json.optJSONObject("data");
                if (answer == null) {
                    onFailure(code, msg);
                    return;
                }
                // The new answer replaces the old data whole, so keys missing from it fall back to
                // defaults. It is also saved for initConfig on the next start.
                data = answer;
                YSharedPreferences.put(appContext, PREF_KEY, answer.toString());
                if (listener != null) {
                    listener.getDataFinish(0, answer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                YLog.e(TAG, "getOnlineConfig failed: " + code + " " + msg);
                if (listener != null) {
                    // 0 is kept for success, so a failure code of 0 is reported as -1. The text is
                    // always "" on failure.
                    listener.getDataFinish(code == 0 ? -1 : code, "");
                }
            }
        });
    }

    public String getConfigParam(String key, String defaultValue) {
        return getConfigParam(context, key, defaultValue);
    }

    public String getConfigParam(Context context, String key, String defaultValue) {
        Object value = data.opt(key);
        // Missing keys and JSON null both give the default. Numbers and booleans come back as
        // text, e.g. 3 as "3".
        return value == null || value == JSONObject.NULL ? defaultValue : String.valueOf(value);
    }

    /** Whether this device's id is in the config's "test_devices" list. */
    public boolean isTestDevice(Context context) {
        JSONArray devices = data.optJSONArray("test_devices");
        if (devices == null || devices.length() == 0) {
            return false;
        }
        String deviceId = YDeviceUtils.getDeviceId(context);
        for (int i = 0; i < devices.length(); i++) {
            // Each entry is compared as exact text, so a numeric entry matches its text form.
            if (TextUtils.equals(deviceId, devices.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        // Later getOnlineConfig calls fail until init runs again, but the loaded data stays
        // readable.
        gameKey = null;
    }
}
