/*
 * Persists a set of server-driven flags and values, plus a token, in the SharedPreferences that
 * Yodo1MasHelper returns for the given Application. Each setting is a getter and setter pair over
 * one key, and every call fetches the preferences through the helper again. Getters fall back to
 * false, null or 0 when the key is absent. Setters write with apply(), which updates the in-memory
 * values at once and writes to disk in the background, so a read right after a set sees the new
 * value.
 */
package com.drateno.mas.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drateno.mas.ErrorLogger;
import com.drateno.mas.helper.Yodo1MasHelper;

public class Yodo1MasSettingConfigUtil {

    private static final String KEY_TD_BLACKLIST_ON_SERVER = "DRATENO_TD_BLACKLIST_ONSERVER";

    private static final String KEY_YODO1MAS_TOKEN = "DRATENO_MAS_TOKEN";




    private static final String KEY_DEBUGGER_ENABLE_ON_SERVER = "DRATENO_BUGGER_ENABLEDE_ONSERVER";

    /**
     * Public, unlike the other keys, so code outside this class can refer to the same preference
     * name.
     */
    public static final String KEY_DEBUG_LOG_ENABLE_ON_SERVER = "DRATENO_ENABLEDEBUGLOG_ONSERVER";

    private static final String KEY_UMP_ENABLE_ON_SERVER = "DRATENO_ENABLEUMP_ONSERVER";

    private static final String KEY_ANR_OPTIMEZE_STATUS = "DRATENO_ANR_OPTIMEZE_STATUS";

    private static final String KEY_RUNTIME_MEMORY_THRESHOLD = "DRATENO_RUNTIME_MEMORY_THRESHOLD";


    /**
     * Returns 0 when the key is absent or empty, and also when the stored text does not parse,
     * after logging the exception through ErrorLogger.
     */
    public static double getRMTValue(Application application) {
        String value = Yodo1MasHelper.getInstance().getSharedPreferences(application).getString(KEY_RUNTIME_MEMORY_THRESHOLD, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("getRMTValue error: "), "Yodo1MasSettingConfigUtil");
            }
        }
        return 0;
    }

    public static void saveRMTValue(Application application, double value) {
        SharedPreferences.Editor editor = Yodo1MasHelper.getInstance().getSharedPreferences(application).edit();
        // Stored as Double's string form, so 0.85 becomes "0.85" and 1.0E-4 becomes "1.0E-4". Both
        // forms parse back with Double.parseDouble to the same double in getRMTValue.
        editor.putString(KEY_RUNTIME_MEMORY_THRESHOLD, value + "");
        editor.apply();
    }


    public static boolean isAnrOptimezeEanble(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getBoolean(KEY_ANR_OPTIMEZE_STATUS, false);
    }

    public static void saveAnrOptimezeStatus(Application application, boolean status) {
        SharedPreferences.Editor editor = Yodo1MasHelper.getInstance().getSharedPreferences(application).edit();
        editor.putBoolean(KEY_ANR_OPTIMEZE_STATUS, status);
        editor.apply();
    }


    public static boolean isUmpEnableOnServer(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getBoolean(KEY_UMP_ENABLE_ON_SERVER, false);
    }

    public static void setUmpEnableOnServer(Application application, boolean enable) {
        SharedPreferences.Editor editor = Yodo1MasHelper.getInstance().getSharedPreferences(application).edit();
        editor.putBoolean(KEY_UMP_ENABLE_ON_SERVER, enable);
        editor.apply();
    }

    /**
     * Tells an unset key apart from a stored false, which isUmpEnableOnServer cannot do because
     * both cases return false.
     */
    public static boolean isUmpEnableOnServerExist(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).contains(KEY_UMP_ENABLE_ON_SERVER);
    }


    /**
     * Returns false both when the flag was never stored and when it was stored as false.
     */
    public static boolean isDebuggerEanbleOnServer(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getBoolean(KEY_DEBUGGER_ENABLE_ON_SERVER, false);
    }

    public static void setDebuggerEnableOnServer(Application application, boolean enable) {
        SharedPreferences.Editor editor = Yodo1MasHelper.getInstance().getSharedPreferences(application).edit();
        editor.putBoolean(KEY_DEBUGGER_ENABLE_ON_SERVER, enable);
        editor.apply();
    }

    public static boolean isDebugLogEnableOnServer(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getBoolean(KEY_DEBUG_LOG_ENABLE_ON_SERVER, false);
    }

    public static void setDebugLogEnableOnServer(Application application, boolean enable) {
        SharedPreferences.Editor editor = Yodo1MasHelper.getInstance().getSharedPreferences(application).edit();
        editor.putBoolean(KEY_DEBUG_LOG_ENABLE_ON_SERVER, enable);
        editor.apply();
    }


    public static String getTDConfigBlackListOnServer(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getString(KEY_TD_BLACKLIST_ON_SERVER, null);
    }

    /**
     * Passing null for the string removes the key, after which the getter returns its null default
     * again.
     */
    public static void setTDConfigBlackListOnServer(Application application, String blackList) {
        SharedPreferences.Editor editor = Yodo1MasHelper.getInstance().getSharedPreferences(application).edit();
        editor.putString(KEY_TD_BLACKLIST_ON_SERVER, blackList);
        editor.apply();
    }

    /**
     * Null until saveToken has stored a non-null value.
     */
    public static String getToken(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getString(KEY_YODO1MAS_TOKEN, null);
    }

    /**
     * As with the blacklist, a null token removes the key rather than storing an empty value.
     */
    public static void saveToken(Application application, String token) {
        SharedPreferences.Editor editor = Yodo1MasHelper.getInstance().getSharedPreferences(application).edit();
        editor.putString(KEY_YODO1MAS_TOKEN, token);
        editor.apply();
    }

}
