package com.drateno.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in for the SDK maker's servers: the ads control in the online config that the
 * advert layer reads (com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent). Every game starts
 * with one Xiaomi network per ad type: ratio 1, no limit of shows, the Xiaomi app id and the unit id
 * the adapter asks for; interstitials at least 30 s apart. Every type is switched on but the splash,
 * which would cover every launch until switched on. {@link OnlineConfigHandler#set} changes it.
 */
class AdsControl {

    private static final String[][] TYPES = {
            {"Platform_InterstitialAd", "ad_mi_interstitial_id", "30"},
            {"Platform_VideoAd", "ad_mi_video_id", "0"},
            {"Platform_BannerAd", null, "30"},
            {"Platform_NativeAd", null, "0"},
            {"Platform_SplashAd", "ad_mi_splash_id", "0"}};

    static JSONObject put(JSONObject game) throws Exception {
        for (String[] type : TYPES) {
            JSONObject xiaomi = new JSONObject().put("advertCode", "xiaomi").put("ratio", "1").put("maxShowTimes", "-1")
                    .put("ad_mi_appid", "2882303761500000000");
            if (type[1] != null) {
                xiaomi.put(type[1], type[1].replace("ad_mi_", "mi_"));
            }
            game.put(type[0], new JSONObject().put("switch", type[0].equals("Platform_SplashAd") ? "off" : "on").put("interval", type[2])
                    .put("ads", new JSONArray().put(xiaomi)).toString());
        }
        return game;
    }
}
