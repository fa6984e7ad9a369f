/*
 * Reports ad lifecycle events to an analytics class that is looked up by reflection at runtime, so
 * ad code keeps running when that class cannot be found. Public entry points build a JSON property
 * set with network, ad type, placement and result. They add the network adapter's SDK version and
 * hand the set to trackAnalyticsCore, which flattens it to a string map and invokes the analytics
 * method. One static map, versionCache, is shared by all methods here: it holds the reflected
 * classes and methods, per-method availability flags, and SDK versions keyed by network code.
 */
package com.drateno.advert.analytics;

import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdvertAdapterFactory;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertAnalyticsManager {
    /**
     * Mixes fixed keys ("af", "afClass", "canAF", "ev", "evClass", "canEv") with one SDK version
     * string per network code.
     */
    private static final HashMap<String, Object> versionCache = new HashMap<>();

    /**
     * Sends one event with three string fields through the reflected trackUAEvent(String,
     * HashMap). The flag canAF has three states: null means not yet tried, so the class and method
     * are looked up and cached; true means the cached pair is reused; false means an earlier
     * attempt threw, and every later call returns at once without sending.
     */
    @SuppressWarnings("SameParameterValue")
    public static void trackEvent(String eventId, String adNetwork, String result, String adType) {
        YLog.i("[AdvertAnalyticsManager]", "trackEvent:" + eventId + " advertCode:" + adNetwork + " showResult:" + result + " type:" + adType);
        HashMap<String, String> parms = new HashMap<>();
        parms.put("AdvertCode", adNetwork);
        parms.put("Result", result);
        parms.put("Type", adType);
        try {
            Method analyticsMethod = (Method) versionCache.get("af");
            Class evClass = (Class) versionCache.get("afClass");
            Boolean canEv = (Boolean) versionCache.get("canAF");
            if (canEv == null) {
                evClass = Class.forName("com.drateno.android.sdk.open.Yodo1Analytics");
                Class<?>[] typeParams = new Class[2];
                typeParams[0] = String.class;
                typeParams[1] = HashMap.class;
                analyticsMethod = evClass.getMethod("trackUAEvent", typeParams);
                versionCache.put("af", analyticsMethod);
                versionCache.put("afClass", evClass);
            } else if (!canEv) {
                return;
            }
            // A new analytics object is created on each call; canAF becomes true only after invoke
            // returns, and nothing here resets it once it is false.
            analyticsMethod.invoke(evClass.newInstance(), eventId, parms);
            versionCache.put("canAF", true);
        } catch (Exception e1) {
            YLog.i("[AdvertAnalyticsManager]", e1);
            versionCache.put("canAF", false);
        }
    }

    /**
     * Builds one impression in the caller's props object across several calls. actionType -1
     * records a failed request and sends; 2 marks a click; 5 marks completion; 4 records a
     * successful request; 0 marks close and sends. Banners are also sent on 2 and 4, while other
     * types keep those fields until the close step sends the same object. Any other actionType
     * adds nothing.
     */
    public static void appendImpressionAction(String adNetwork, AdvertType adType,
                                              int actionType, String advertType, JSONObject props) {
        if (props == null) {
            YLog.i("[AdvertAnalyticsManager]",
                    "appendImpressionAction4Sensor error : impress is null");
            return;
        }

        YLog.i("[AdvertAnalyticsManager]",
                "appendImpressionAction4Sensor impress : " + props);
        // An empty placement or "default" becomes a per-type name; for example, an empty placement
        // with AdvertType.Video becomes "defaultRV".
        if (TextUtils.isEmpty(advertType) || advertType.equals("default")) {
            if (adType == AdvertType.Interstitial) {
                advertType = "defaultINTER";
            }
            if (adType == AdvertType.Video) {
                advertType = "defaultRV";
            }
            if (adType == AdvertType.Banner) {
                advertType = "defaultBanner";
            }
            if (adType == AdvertType.Splash) {
                advertType = "defaultSplash";
            }
            if (adType == AdvertType.Native) {
                advertType = "defaultNative";
            }
        }
        try {
            if (actionType == -1) {
                props.put("adResult", "fail"); // 请求广告失败
                props.put("adNetwork", adNetwork);
                props.put("adType", adType.value);
                props.put("adPlacement", advertType);
                trackAdImpression(props, adNetwork);
            }
            else if (actionType == 2) {
                props.put("adClick", true); // 广告是否被用户点击
                if (adType == AdvertType.Banner) {
                    props.put("adNetwork", adNetwork);
                    props.put("adType", adType.value);
                    props.put("adPlacement", advertType);
                    trackAdImpression(props, adNetwork);
                }
            }
            else if (actionType == 5) {
                // Only stored; it goes out with the next sending step on this object.
                props.put("adComplete", true);//广告是否被看完
            }
            else if (actionType == 4) {
                props.put("adResult", "success"); // 请求广告成功
                if (adType == AdvertType.Banner) {
                    props.put("adNetwork", adNetwork);
                    props.put("adType", adType.value);
                    props.put("adPlacement", advertType);
                    trackAdImpression(props, adNetwork);
                }
            }
            else if (actionType == 0) {
                // Defaults apply only to fields that earlier steps left unset. A video that
                // received action 2 keeps adClick true, and one that never received action 5 is
                // still sent with adComplete true.
                if (!props.has("adClick")) {
                    props.put("adClick", false);
                }
                if (!props.has("adComplete")) {
                    // 观看完了
                    props.put("adComplete", true);
                }

                props.put("adClose", true);
                props.put("adNetwork", adNetwork);
                props.put("adType", adType.value);
                props.put("adPlacement", advertType);
                trackAdImpression(props, adNetwork);
            }

        } catch (JSONException e) {
            YLog.e("[AdvertAnalyticsManager]", e);
        }
    }

    /**
     * Checks versionCache by the exact string first, then the factory's adapters by the lowercased
     * string; for example, "Foo" is found under "foo" and cached under "Foo". A null or empty
     * code, or one with no adapter, returns "" and caches nothing, so a later call can succeed
     * once the adapter is registered.
     */
    private static String getAdapterSdkVersion(String adNetwork) {
        String adVersion = (String) versionCache.get(adNetwork);
        if (adVersion != null) {
            return adVersion;
        }
        if (!TextUtils.isEmpty(adNetwork)
                && AdvertAdapterFactory.getInstance().getAdapters()
                .containsKey(adNetwork.toLowerCase())) {
            AdapterAdvertBase adapter = AdvertAdapterFactory.getInstance()
                    .getAdapters().get(adNetwork.toLowerCase());
            if (adapter == null)
                return "";
            adVersion = adapter.getSdkVersion();
            versionCache.put(adNetwork, adVersion);
            return adVersion;
        }
        return "";
    }

    /**
     * Every value is sent as text, so adLoadTime 1500 becomes "1500" and true becomes "true". A
     * key whose value cannot be read is kept with a null value.
     */
    private static Map<String, Object> toStringMap(JSONObject props) {
        Map<String, Object> result = new HashMap<>();
        Iterator<?> it = props.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = null;
            try {
                value = props.getString(key);
            } catch (JSONException e) {
                YLog.e("[AdvertAnalyticsManager]", e);
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * 埋点
     *
     * @param advertCode advertCode
     * @param adType     adType
     * @param result     result
     */
    public static void trackAdInit(String advertCode, AdvertType adType, AdvertResult result) {
        JSONObject registerSuperProperties = new JSONObject();
        try {
            registerSuperProperties.put("adNetwork", advertCode);
            registerSuperProperties.put("adType", adType.value);
            registerSuperProperties.put("adNetworkVersion", getAdapterSdkVersion(advertCode));
            registerSuperProperties.put("adResult", result.text);
            trackAnalyticsCore("adInit", registerSuperProperties);
        } catch (Exception e) {
            YLog.i("[AdvertAnalyticsManager]", e);
        }
    }

    /**
     * 广告请求
     *
     * @param advertCode advertCode
     * @param adType     adType
     * @param result     result
     * @param adLoadTime adLoadTime
     */
    public static void trackAdRequest(String advertCode, AdvertType adType, AdvertResult result, long adLoadTime) {
        JSONObject registerSuperProperties = new JSONObject();
        try {
            registerSuperProperties.put("adNetwork", advertCode);
            registerSuperProperties.put("adType", adType.value);
            registerSuperProperties.put("adResult", result.text);
            registerSuperProperties.put("adNetworkVersion", getAdapterSdkVersion(advertCode));
            registerSuperProperties.put("adLoadTime", adLoadTime);
            trackAnalyticsCore("adRequest", registerSuperProperties);
        } catch (Exception e) {
            YLog.i("[AdvertAnalyticsManager]", e);
        }
    }

    /**
     * Returns early for an empty event id or a null object. Otherwise appendReportFields sees the
     * object first, so anything it adds is included; the object is then flattened and sent through
     * the reflected trackEvent(String, Map, Boolean) with false as the third argument. canEv works
     * like canAF in trackEvent but is independent of it, so a failure on one path does not disable
     * the other.
     */
    private static void trackAnalyticsCore(String eventId, JSONObject jsonObject) {
        YLog.i("[AdvertAnalyticsManager]", "trackAnalyticsCore.eventId:" + eventId);
        if (TextUtils.isEmpty(eventId) || jsonObject == null) {
            return;
        }
        YOnlineConfigUtils.appendReportFields(Yodo1Builder.getInstance().getActivity(), jsonObject);
        Map<String, Object> parms = toStringMap(jsonObject);
        try {
            Method analyticsMethod = (Method) versionCache.get("ev");
            Class evClass = (Class) versionCache.get("evClass");
            Boolean canEv = (Boolean) versionCache.get("canEv");
            if (canEv == null) {
                evClass = Class.forName("com.drateno.android.sdk.open.Yodo1Analytics");
                Class<?>[] typeParams = new Class[3];
                typeParams[0] = String.class;
                typeParams[1] = Map.class;
                typeParams[2] = Boolean.class;
                analyticsMethod = evClass.getMethod("trackEvent", typeParams);
                versionCache.put("ev", analyticsMethod);
                versionCache.put("evClass", evClass);
            } else if (!canEv) {
                return;
            }
            analyticsMethod.invoke(evClass.newInstance(), eventId, parms, false);
            versionCache.put("canEv", true);
        } catch (Exception e1) {
            YLog.i("[AdvertAnalyticsManager]", e1);
            versionCache.put("canEv", false);
        }
    }

    /**
     * The version is read at send time, so it reflects whichever adapter is registered then.
     */
    private static void trackAdImpression(JSONObject impressionJsonObj, String adNetwork) throws JSONException {
        if (impressionJsonObj != null) {
            impressionJsonObj.put("adNetworkVersion", getAdapterSdkVersion(adNetwork));
            trackAnalyticsCore("adImpression", impressionJsonObj);
        } else {
            YLog.i("[AdvertAnalyticsManager]", "track trackAdImpression error to sensor: " + "impressionJsonObj is null");
        }
    }

    /**
     * Supplies the adResult text for trackAdInit and trackAdRequest.
     */
    public enum AdvertResult {
        SUCCESS("success"),
        FAIL("fail");
        final String text;

        AdvertResult(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
