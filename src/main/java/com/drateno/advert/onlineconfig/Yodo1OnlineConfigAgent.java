package com.drateno.advert.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ads control from the online config. Each ad type is one parameter named after the
 * type, holding {"switch":"on","interval":seconds,"ads":[{"advertCode":"xiaomi","ratio":"1",
 * "maxShowTimes":"-1", network keys such as "ad_mi_appid"...}],"testInfo":{...}}.
 */
public class Yodo1OnlineConfigAgent {
    private static final String TAG = "[Yodo1OnlineConfigAgent]";

    public enum AdvertType {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd,
        Platform_NativeAd,
        Platform_SplashAd
    }

    /**
     * Never returns null. A missing, empty or unparsable parameter gives an empty object, so every
     * opt call falls back to its default.
     */
    public static JSONObject getAdsConfig(AdvertType advertType) {
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(advertType.name(), "");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONObject(value);
            } catch (Exception e) {
                YLog.e(TAG, e);
            }
        }
        return new JSONObject();
    }

    public static List<AdsConfigEntity> getAdsControl(AdvertType advertType) {
        List<AdsConfigEntity> list = new ArrayList<>();
        JSONArray ads = getAdsConfig(advertType).optJSONArray("ads");
        // Entries that are not objects or have no advertCode are skipped. The config order is
        // kept.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad != null && !TextUtils.isEmpty(ad.optString("advertCode"))) {
                // A missing ratio or maxShowTimes becomes "-1", which means unweighted or
                // unlimited.
                list.add(new AdsConfigEntity(ad.optString("advertCode"), ad.optString("ratio", "-1"), ad.optString("maxShowTimes", "-1")));
            }
        }
        return list;
    }

    public static List<AdsConfigEntity> getAdsControl(Context context, AdvertType advertType) {
        // Same result as the one-argument form. The context plays no part.
        return getAdsControl(advertType);
    }

    public static String getKeyConfigParam(AdvertType advertType, String channelCode, String key) {
        JSONArray ads = getAdsConfig(advertType).optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            // Returns the first entry whose advertCode matches, ignoring case. Gives "" when
            // nothing matches or the key is absent.
            if (ad != null && ad.optString("advertCode").equalsIgnoreCase(channelCode)) {
                return ad.optString(key);
            }
        }
        return "";
    }

    public static Object getYodo1AdTestInfo(AdvertType advertType) {
        // Null when the parameter has no "testInfo" object.
        return getAdsConfig(advertType).optJSONObject("testInfo");
    }
}
