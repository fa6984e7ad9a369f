package com.drateno.android.sdk.kit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * SDK facts from the basic config (raw drateno_games_config) that Yodo1BaseApplication loads.
 */
public class YSdkUtils {

    /**
     * Every getter reads the basic config by key. A missing key answers whatever
     * getBasicConfigValue gives for it.
     */
    private static String config(String key) {
        return YPropertiesUtils.getInstance().getBasicConfigValue(key);
    }

    /** Code of the primary channel adapter, e.g. "XIAOMI". */
    public static String getChannelCode(Context context) {
        return config("channel_code");
    }

    /**
     * Sent as the channel_code query parameter when the online config is fetched.
     */
    public static String getPublishCode(Context context) {
        return config("CHANNEL_CODE_PUBLISH");
    }

    /** Comma list of the channel adapters to load. */
    public static String getSdkCode(Context context) {
        return config("sdk_code");
    }

    public static String getSdkType(Context context) {
        return config("drateno_sdk_type");
    }

    public static String getSdkVersion(Context context) {
        return config("drateno_sdk_version");
    }

    /** "online" or "offline". */
    public static String getSdkMode() {
        return config("drateno_sdk_mode");
    }

    /** The game's main activity, from the manifest's meta-data DRATENO_MAIN_CLASS. */
    public static String getMainClassName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Answers null when the app has no meta-data or no DRATENO_MAIN_CLASS entry.
            return info.metaData == null ? null : info.metaData.getString("DRATENO_MAIN_CLASS");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
