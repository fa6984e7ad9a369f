package com.drateno.mas.analytics;

import android.app.Activity;
import android.app.Application;

import com.drateno.android.sdk.YTrack;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.model.Yodo1MasSdkInitInfo;
import com.drateno.mas.helper.model.Yodo1MasInitData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The MAS events, sent through the project's ThinkingData path (YTrack). Each carries the app key;
 * an event the server put on the black list is not sent.
 */
public class Yodo1MasDataAnalytics {
    /**
     * Until this is set, events carry no appKey at all, because org.json drops a key that is put
     * with a null value.
     */
    private static String appKey;
    private static final Set<String> blackList = new HashSet<>();
    private static final Set<Yodo1Mas.AdType> revenueReportAdTypes = new HashSet<>();

    public enum AdResult {
        SUCCESS("success"), FAIL("fail");

        public final String name;

        AdResult(String name) {
            this.name = name;
        }
    }

    public static void initWithAppKey(Activity activity, String key) {
        appKey = key;
    }

    public static void updateSuperProperties(Application application, String key) {
        appKey = key;
    }

    public static void updateBlackList(String blackListJson) {
        // The list is cleared first, so malformed JSON leaves no event blocked.
        blackList.clear();
        try {
            JSONArray array = new JSONArray(blackListJson);
            for (int i = 0; i < array.length(); i++) {
                blackList.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
    }

    public static void setRevenueReportByAdType(Yodo1Mas.AdType adType) {
        revenueReportAdTypes.add(adType);
    }

    /**
     * Null values, such as testMode when initData is null or a null message, are left out of the
     * event.
     */
    public static void trackAdInit(boolean isSuccess, int code, String msg, long duration, Yodo1MasInitData initData, boolean isAutoRetry, String groupCode, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", isSuccess ? AdResult.SUCCESS.name : AdResult.FAIL.name);
        map.put("code", code);
        map.put("message", msg);
        map.put("duration", duration);
        map.put("testMode", initData != null ? initData.test_mode : null);
        map.put("isAutoRetry", isAutoRetry);
        map.put("groupCode", groupCode);
        map.put("sessionId", sessionId);
        track("mas_adInit", map);
    }

    public static void trackAdNetworkInit(long duration, HashMap<String, JSONObject> networks, String sessionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("duration", duration);
        // networks must not be null. Only its values are sent, in HashMap iteration order, which
        // is not fixed.
        map.put("networks", new JSONArray(networks.values()));
        map.put("sessionId", sessionId);
        track("mas_adNetworkInit", map);
    }

    /**
     * info must not be null.
     */
    public static void trackSdkInit(Yodo1MasSdkInitInfo info, String adConfig) {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", info.sessionId);
        map.put("duration", info.duration);
        map.put("result", info.result);
        map.put("showUMPPop", info.showUMPPop);
        map.put("adInitFromCache", info.adInitFromCache);
        map.put("showAgePop", info.showAgePop);
        map.put("adConfig", adConfig);
        track("mas_sdkInit", map);
    }

    public static void trackSdkInitCallback(String sessionId, long duration, String result, int code, String msg, JSONObject optimize) {
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("duration", duration);
        map.put("result", result);
        map.put("errorCode", code);
        map.put("errorMessage", msg);
        map.put("anrOptimize", optimize);
        track("mas_sdkInitCallback", map);
    }

    public static void trackPrivacy(boolean showPop, String consent, String ageRestricted, String doNotSell, boolean gdprUserConsent, boolean coppaAgeRestricted, boolean ccpaDoNotSell, String sessionId, long duration, String tosUrl, String ppUrl, int umpState, int userAge) {
        Map<String, Object> map = new HashMap<>();
        map.put("showPrivacyPop", showPop);
        map.put("consent", consent);
        map.put("ageRestricted", ageRestricted);
        map.put("doNotSell", doNotSell);
        map.put("gdprUserConsent", gdprUserConsent);
        map.put("coppaAgeRestricted", coppaAgeRestricted);
        map.put("ccpaDoNotSell", ccpaDoNotSell);
        map.put("sessionId", sessionId);
        map.put("duration", duration);
        map.put("tosUrl", tosUrl);
        map.put("ppUrl", ppUrl);
        map.put("umpState", umpState);
        map.put("userAge", userAge);
        track("mas_privacy", map);
    }

    public static void trackAdRequestSuccessful(String code, String sdkVersion, Yodo1Mas.AdType adType, String adSource) {
        Map<String, Object> map = new HashMap<>();
        map.put("adNetwork", code);
        map.put("sdkVersion", sdkVersion);
        map.put("adType", adType != null ? adType.getName() : null);
        map.put("adSource", adSource);
        map.put("result", AdResult.SUCCESS.name);
        track("mas_adRequest", map);
    }

    public static void trackAdRequestFail(String code, String sdkVersion, Yodo1Mas.AdType adType, String errorCode, String errorMessage) {
        Map<String, Object> map = new HashMap<>();
        map.put("adNetwork", code);
        map.put("sdkVersion", sdkVersion);
        map.put("adType", adType != null ? adType.getName() : null);
        map.put("result", AdResult.FAIL.name);
        map.put("errorCode", errorCode);
        map.put("errorMessage", errorMessage);
        track("mas_adRequest", map);
    }

    /**
     * The caller's own object is sent, and it gains an appKey entry.
     */
    public static void trackIpRegion(JSONObject properties) {
        track("mas_ipRegion", properties);
    }

    public static void trackUmpPrivacy(JSONObject properties) {
        track("mas_umpPrivacy", properties);
    }

    public static void trackCustomSDKConfig(JSONObject properties) {
        track("mas_customSDKConfig", properties);
    }

    private static void track(String eventName, Map<String, Object> map) {
        JSONObject properties = new JSONObject();
        try {
            // Entries are copied in map order. A value org.json rejects, such as a NaN double,
            // ends the copy early, and the event is sent with only what was copied.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException ignored) {
        }
        track(eventName, properties);
    }

    private static void track(String eventName, JSONObject properties) {
        // The black list is checked before appKey is added, so a blocked event leaves the
        // properties untouched. Otherwise appKey is written into the caller's object, replacing
        // any earlier value.
        if (blackList.contains(eventName)) {
            return;
        }
        try {
            properties.put("appKey", appKey);
        } catch (JSONException ignored) {
        }
        YTrack.track(eventName, properties);
    }
}
