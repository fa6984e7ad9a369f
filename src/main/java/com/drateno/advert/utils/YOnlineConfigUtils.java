package com.drateno.advert.utils;

import android.content.Context;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import java.util.Locale;

/**
 * The ad switches and intervals of the online config.
 */
public class YOnlineConfigUtils {

    /**
     * True when the ads are open only for China and this device is not set to China.
     */
    public static boolean isTrunOnAdForChina(Context context) {
        // Only the country code is compared, so any locale with country CN counts as China. The
        // "off" default keeps this false.
        return "on".equals(Yodo1OnlineConfig.getInstance().getConfigParam("Platform_AdForChina", "off"))
                && !Locale.CHINA.getCountry().equals(context.getResources().getConfiguration().locale.getCountry());
    }

    public static boolean isNeedRequestPermisson() {
        return "on".equals(Yodo1OnlineConfig.getInstance().getConfigParam("Platform_RequestPermission", "off"));
    }

    public static boolean isTestModule(Context context) {
        return Yodo1OnlineConfig.getInstance().isTestDevice(context);
    }

    public static String testDeviceSource(Context context) {
        return Yodo1OnlineConfig.getInstance().getConfigParam("Platform_TestDeviceSource", "");
    }

    public static boolean isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType advertType) {
        // A type is off unless its switch is exactly "on", and a missing config counts as off.
        return "on".equals(Yodo1OnlineConfigAgent.getAdsConfig(advertType).optString("switch"));
    }

    /**
     * Minimum time between two interstitials, in milliseconds.
     */
    public static long getIntervalAdvertInterstitial() {
        // The config gives seconds: 45 becomes 45000 ms. A missing value gives 0, meaning no gap.
        return Yodo1OnlineConfigAgent.getAdsConfig(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd).optLong("interval", 0) * 1000;
    }

    /**
     * Time a banner stays before the next network's banner, in milliseconds.
     */
    public static long getSwitchingCycle() {
        // A missing interval falls back to 30 seconds, which is 30000 ms.
        return Yodo1OnlineConfigAgent.getAdsConfig(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd).optLong("interval", 30) * 1000;
    }

    /**
     * Minimum time between two native ads, in milliseconds.
     */
    public static long getNativeAdvertInterstitial() {
        return Yodo1OnlineConfigAgent.getAdsConfig(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd).optLong("interval", 0) * 1000;
    }
}
