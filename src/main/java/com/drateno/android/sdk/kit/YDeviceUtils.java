/*
 * Collects device details and keeps a stable device id for the SDK. Both are cached in static
 * fields after the first successful lookup. getDeviceInfo fills one JSON object from Build fields,
 * network helpers, check() and getAndroidID(). getDeviceId tries several stores and fallbacks in a
 * fixed order and saves a newly made id back to all of them. Collected values and per-name
 * counters are kept as JSON strings in YSharedPreferences, merged on each save rather than
 * replaced.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.drateno.android.sdk.YTrack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class YDeviceUtils {

    /**
     * Cached result of check(). Null means nothing has been found yet, so a lookup that gives null
     * is tried again on the next call.
     */
    public static String osVersion = null;
    //设备信息
    private static JSONObject deviceInfo;
    /**
     * Volatile, so an id set on one thread is seen by others. Null and empty both mean the id must
     * be resolved again.
     */
    private volatile static String deviceId = "";

    /**
     * Returns the cached value if there is one. Otherwise it picks a system property by matching
     * upper-case brand substrings, so phoneType must already be upper-case. When no brand matches,
     * it uses a marker found in Build.DISPLAY or the incremental build number. The first non-null
     * result is kept for every later call, whatever phoneType those calls pass.
     */
    public static String check(String phoneType) {
        YLog.i("phoneType : " + phoneType);
        if (osVersion != null) {
            return osVersion;
        } else {
            if (phoneType.contains("XIAOMI")) {
                osVersion = getProp("ro.miui.ui.version.name");
            } else if (phoneType.contains("HUAWEI")) {
                osVersion = getProp("ro.build.version.emui");
            } else if (phoneType.contains("OPPO")) {
                osVersion = getProp("ro.build.version.opporom");
            } else if (phoneType.contains("VIVO")) {
                osVersion = getProp("ro.vivo.os.version");
            } else if (phoneType.contains("SMARTISAN")) {
                osVersion = getProp("ro.smartisan.version");
            } else {
                if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
                    osVersion = "FLYME";
                } else {
                    osVersion = Build.VERSION.INCREMENTAL;
                }
            }
        }
        return osVersion;
    }

    /**
     * Builds the JSON once and returns the same object afterwards; synchronized so two first calls
     * cannot both build it. The first call also records the Android id and a second set of collect
     * values in preferences. If a put throws, the partly filled object is still cached and
     * returned from then on.
     */
    public synchronized static JSONObject getDeviceInfo(Context context) {
        if (deviceInfo != null) {
            return deviceInfo;
        } else {
            deviceInfo = new JSONObject();
        }

        try {
            deviceInfo.put("platform", "Android");
            deviceInfo.put("originalSystemVersion", "" + android.os.Build.VERSION.SDK_INT);
            // Brand and manufacturer are joined and upper-cased so check() can match its keys. For
            // example, brand "abc" and manufacturer "Xyz" give "ABCXYZ".
            deviceInfo.put("osVersion", check((Build.BRAND + Build.MANUFACTURER).toUpperCase()));
            deviceInfo.put("deviceType", "" + android.os.Build.MODEL);
            deviceInfo.put("manufacturer", "" + android.os.Build.MANUFACTURER);
            deviceInfo.put("wifi", YNetWorkUtils.isWifiConnected(context) ? "true" : "false");
            deviceInfo.put("carrier", "" + YNetWorkUtils.getCellularOperatorType(context));
            deviceInfo.put("android_id", YDeviceUtils.getAndroidID(context));

            JSONObject collectInfoValues = new JSONObject();
            collectInfoValues.put("os_version", "" + android.os.Build.VERSION.SDK_INT);
            collectInfoValues.put("device_model", Build.BRAND + " " + android.os.Build.MODEL);
            // This wifi field uses label text instead of the "true"/"false" strings stored in
            // deviceInfo.
            collectInfoValues.put("wifi", YNetWorkUtils.isWifiConnected(context) ? "wifi" : "非wifi");
            collectInfoValues.put("carrier", "" + YNetWorkUtils.getCellularOperatorType(context));
            // Merged into the stored collect values, not replacing them, so keys saved by other
            // calls survive.
            YDeviceUtils.saveInfoCollectValues(context, collectInfoValues);

        } catch (JSONException e) {
            YLog.i("get device info exception ", e);
        }

        return deviceInfo;
    }

    /**
     * Records the raw id, even when empty, in collect values. It then returns "" in place of null
     * or empty, so callers need no null check.
     */
    public static String getAndroidID(Context context) {
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        YDeviceUtils.saveInfoCollectValues(context, "android_id", androidId);
        return TextUtils.isEmpty(androidId)?"":androidId;
    }

    /**
     * Runs the getprop shell command and returns only its first output line. It returns null if
     * the command cannot be started, and readLine also gives null when there is no output.
     */
    public static String getProp(String propName) {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the id once per process. It looks in preferences first, then the SD card file, then
     * the external store file. A stored value containing "openYodo1Log" is dropped. If nothing
     * usable remains, the id comes from the Android id, then YTrack's device id, then its
     * anonymous id, and finally a random UUID.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(YDeviceUtils.deviceId)) {
            YDeviceUtils.deviceId = YSharedPreferences.getString(context, "user_device_id");
            if (TextUtils.isEmpty(YDeviceUtils.deviceId)) {
                YDeviceUtils.deviceId = YFileUtils.readFilesFromSDCard(context, ".drateno");
                if (TextUtils.isEmpty(YDeviceUtils.deviceId)) {
                    YDeviceUtils.deviceId = YFileUtils.readFilesFromExternalStore(context, ".drateno", null);
                    if (!TextUtils.isEmpty(YDeviceUtils.deviceId)) {
                        YLog.i("Yodo1DeviceUtils", "getDeviceId sdcard appDir获取到。" + YDeviceUtils.deviceId);
                    }
                } else {
                    YLog.i("Yodo1DeviceUtils", "getDeviceId sdcard获取到。" + YDeviceUtils.deviceId);
                }
            } else {
                YLog.i("Yodo1DeviceUtils", "getDeviceId sp获取到。" + YDeviceUtils.deviceId);
            }
            if (!TextUtils.isEmpty(YDeviceUtils.deviceId) && YDeviceUtils.deviceId.contains("openYodo1Log")) {
                YDeviceUtils.deviceId = null;
            }
            if (TextUtils.isEmpty(YDeviceUtils.deviceId)) {
                YDeviceUtils.deviceId = getAndroidID(context);
                if (!TextUtils.isEmpty(YDeviceUtils.deviceId)) {
                    YLog.i("Yodo1DeviceUtils", "getDeviceId getAndroidID生成:" + YDeviceUtils.deviceId);
                } else {
                    YDeviceUtils.deviceId = YTrack.getDeviceId();
                    if (!TextUtils.isEmpty(YDeviceUtils.deviceId)) {
                        YLog.i("Yodo1DeviceUtils", "getDeviceId TD-getDeviceId生成:" + YDeviceUtils.deviceId);
                    } else {
                        YDeviceUtils.deviceId = YTrack.getAnonymousId();
                        if (!TextUtils.isEmpty(YDeviceUtils.deviceId)) {
                            YLog.i("Yodo1DeviceUtils", "getDeviceId getAnonymousId生成:" + YDeviceUtils.deviceId);
                        } else {
                            YDeviceUtils.deviceId = UUID.randomUUID().toString();
                            YLog.i("Yodo1DeviceUtils", "getDeviceId randomUUID生成:" + YDeviceUtils.deviceId);
                        }
                    }
                }
                // Saving happens only for a newly made id. An id found in one store is not copied
                // into the other stores.
                YSharedPreferences.put(context, "user_device_id", YDeviceUtils.deviceId);
                YFileUtils.writeFilesToSDCard(context, YDeviceUtils.deviceId, ".drateno");
                YFileUtils.writeFileToExternalStore(context, YDeviceUtils.deviceId, ".drateno", false, null);
            }
            YLog.i("Yodo1DeviceUtils", "deviceId:" + YDeviceUtils.deviceId);
        }

        return deviceId;
    }

    /**
     * 获取手机的操作系统版本
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机的型号
     */
    public static String getPhoneVersion() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机语言
     */
    public static String getLanguageCode(Context context) {
        if (context == null) {
            return "";
        }
        int version = Build.VERSION.SDK_INT;
        Configuration config = context.getResources().getConfiguration();
        // From API 24 the first entry of the locale list is used; earlier versions have only the
        // single locale field.
        Locale locale = version >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
        return locale.getLanguage();
    }

    /**
     * 获取手机国家
     */
    public static String getCountryCode(Context context) {
        if (context == null) {
            return "";
        }
        int version = Build.VERSION.SDK_INT;
        Configuration config = context.getResources().getConfiguration();
        // Same locale choice as getLanguageCode, but returns the region code, which may be empty.
        Locale locale = version >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
        return locale.getCountry();
    }

    public static String getInfoCollectCount(Context context) {
        return YSharedPreferences.getString(context, "collectInfoCount");
    }

    public static String getInfoCollectValues(Context context) {
        return YSharedPreferences.getString(context, "collectInfoValues");
    }

    public static void saveInfoCollectCount(Context context, String param) {
        saveInfoCollectCount(context, new String[]{param});
    }

    /**
     * Increments one counter per name in a JSON object stored as a single string. A repeated name
     * counts once per occurrence, so ("a","a") on stored {"a":1} gives {"a":3}. Entries that are
     * missing or not numbers start from 0. If the stored text is not valid JSON, the exception is
     * logged and nothing is saved.
     */
    public static void saveInfoCollectCount(Context context, String... params) {
        String deviceInfoValuesStr = YSharedPreferences.getString(context, "collectInfoCount");
        try {
            JSONObject deviceInfoValues;
            if (TextUtils.isEmpty(deviceInfoValuesStr)) {
                deviceInfoValues = new JSONObject();
            } else {
                deviceInfoValues = new JSONObject(deviceInfoValuesStr);
            }

            for (String param : params) {
                int count = deviceInfoValues.optInt(param, 0);
                deviceInfoValues.put(param, count + 1);
            }

            // When called on the main thread this write is queued, so a read made right after it
            // may still return the previous string.
            YSharedPreferences.put(context, "collectInfoCount", deviceInfoValues.toString());
        } catch (JSONException e) {
            YLog.i("saveInfoCollectCount exception", e);
        }
    }

    /**
     * Wraps one pair so the merge path below is shared. A null value makes JSONObject.put remove
     * the key, so the stored value for that key stays as it was.
     */
    public static void saveInfoCollectValues(Context context, String param, String value) {
        JSONObject deviceInfoValues = new JSONObject();
        try {
            deviceInfoValues.put(param, value);
            saveInfoCollectValues(context, deviceInfoValues);
        } catch (JSONException e) {
            YLog.i("saveInfoCollectValues exception", e);
        }
    }

    /**
     * Overwrites stored keys with those in jsonObject and keeps the rest. For example, stored
     * {"a":1,"b":2} merged with {"b":3} saves {"a":1,"b":3}. Invalid stored JSON is logged and
     * nothing is written.
     */
    public static void saveInfoCollectValues(Context context, JSONObject jsonObject) {
        String deviceInfoValuesStr = YSharedPreferences.getString(context, "collectInfoValues");
        try {
            JSONObject deviceInfoValues;
            if (TextUtils.isEmpty(deviceInfoValuesStr)) {
                deviceInfoValues = new JSONObject();
            } else {
                deviceInfoValues = new JSONObject(deviceInfoValuesStr);
            }

            String key;
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                key = keys.next();
                deviceInfoValues.put(key, jsonObject.get(key));
            }

            YSharedPreferences.put(context, "collectInfoValues", deviceInfoValues.toString());
        } catch (JSONException e) {
            YLog.i("saveInfoCollectValues exception", e);
        }
    }
}
