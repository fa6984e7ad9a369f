/*
 * Holds the Mi app id, app key and SDK mode filled at application start, together with the config
 * keys they are read under.
 */
package com.drateno.sdk.basic;

public class XiaomiConfig {
    public static String appId = "";
    public static String appKey = "";
    public static String sdkMode = "";

    public static String APP_ID_KEY = "mi_appid";
    public static String APP_KEY_KEY = "mi_appkey";
    public static String SDK_MODE_KEY = "drateno_sdk_mode";
}
