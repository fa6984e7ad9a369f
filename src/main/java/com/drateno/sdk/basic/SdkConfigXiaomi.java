package com.drateno.sdk.basic;

public class SdkConfigXiaomi {

    public static final String CHANNEL_CODE = "XIAOMI";

    /**
     * Resolves to "ChannelAdapterXIAOMI", shared as the log tag by all Xiaomi adapters.
     */
    public static final String TAG = "ChannelAdapter" + CHANNEL_CODE;

    /**
     * Xiaomi SDK APPID 配置键名
     */
    public static String KEY_XIAOMI_APPID = "mi_appid";

    /**
     * Xiaomi SDK APPKEY 配置键名
     */
    public static String KEY_XIAOMI_APPKEY = "mi_appkey";

    /**
     * Xiaomi SDK APPID 参数
     */
    public static String APPID = "";

    /**
     * Xiaomi SDK APPKEY 参数
     */
    public static String APPKEY = "";

    /**
     * Empty until filled in elsewhere.
     */
    public static String NETWORKING = "";

    public static String MODLE_NETWORKING = "drateno_sdk_mode";


}
