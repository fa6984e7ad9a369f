/*
 * Starts the SDK for Unity. initSDK parses a JSON config, fills a Yodo1GASetting from its optional
 * string arrays, and passes those and an optional AppsFlyer user ID to the analytics layer. It
 * then starts the analytics helper, the game SDK and Unity notifications, in that order. getList
 * turns each JSON array into a list of strings. Only the JSONObject constructor can throw
 * JSONException here, so malformed JSON stops the whole sequence after the exception is printed,
 * and none of these steps run.
 */
package com.drateno.android.sdk.unity.local;

import com.drateno.android.sdk.entity.Yodo1GASetting;
import com.drateno.android.sdk.helper.Yodo1AnalyticsHelper;
import com.drateno.android.sdk.local.Yodo1AnalyticsLocal;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.open.Yodo1Game;
import com.drateno.android.sdk.unity.UnityYodo1Notification;
import com.drateno.android.sdk.kit.YLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1SDKLocal {
    private final static String TAG = UnityYodo1SDKLocal.class.getSimpleName();

    /**
     * 初始化Yodo1SDK
     *
     * @param sdkInitConfigJson 相关校验数据(Json格式的参数封装)
     */
    public static void initSDK(String sdkInitConfigJson) {
        Yodo1GASetting info = new Yodo1GASetting();
        YLog.i("Yodo1SDK, Unity call Android Local ---  UnityYodo1SDKLocal initSDK "+ "..."  );
        try {
            JSONObject obj = new JSONObject(sdkInitConfigJson);
            // optString returns an empty string for a missing key, so a missing appKey or
            // regionCode reaches Yodo1Game.initSDK as "" rather than failing.
            String opsAppKey = obj.optString("appKey");
            String opsRegionCode = obj.optString("regionCode");
            JSONArray gaCustomDimensions01 = obj.optJSONArray("gaCustomDimensions01");
            JSONArray gaCustomDimensions02 = obj.optJSONArray("gaCustomDimensions02");
            JSONArray gaCustomDimensions03 = obj.optJSONArray("gaCustomDimensions03");
            JSONArray gaResourceCurrencies = obj.optJSONArray("gaResourceCurrencies");
            JSONArray gaResourceItemTypes = obj.optJSONArray("gaResourceItemTypes");
            // optJSONArray returns null when a key is missing or its value is not an array. In
            // that case the setting keeps the new Yodo1GASetting's own value; for example,
            // "gaCustomDimensions01": "x" sets nothing.
            if (gaCustomDimensions01 != null) {
                info.setGaCustomDimensions01(getList(gaCustomDimensions01));
            }
            if (gaCustomDimensions02 != null) {
                info.setGaCustomDimensions02(getList(gaCustomDimensions02));
            }
            if (gaCustomDimensions03 != null) {
                info.setGaCustomDimensions03(getList(gaCustomDimensions03));
            }
            if (gaResourceCurrencies != null) {
                info.setGaResourceCurrencies(getList(gaResourceCurrencies));
            }
            if (gaResourceItemTypes != null) {
                info.setGaResourceItemTypes(getList(gaResourceItemTypes));
            }
            // GA settings and the AppsFlyer ID are stored before Yodo1Game.initSDK, so they
            // are already in place when the game SDK starts.
            Yodo1AnalyticsLocal.gaCustomDimensions(info);

            //赋值 appsflyerCustomUserID
            if (obj.has("appsflyerCustomUserID")) {
                // has() is checked first, so an absent key leaves the builder's current ID alone
                // instead of overwriting it with optString's empty string.
                String appsflyerCustomUserID = obj.optString("appsflyerCustomUserID");
                Yodo1AnalyticsLocal.appsflyerCustomUserID(appsflyerCustomUserID);
            }

            // Both the helper's onCreate and Yodo1Game.initSDK use the Activity held by the
            // Yodo1Builder singleton at this moment.
            Yodo1AnalyticsHelper.getInstance().onCreate(Yodo1Builder.getInstance().getActivity());
            Yodo1Game.initSDK(Yodo1Builder.getInstance().getActivity(), opsAppKey, opsRegionCode);
            UnityYodo1Notification.init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数组转为arrayList数组
     *
     * @param jsonArray
     * @return
     */
    public static ArrayList<String> getList(JSONArray jsonArray) {

        // Elements are read in order with getString; for example, ["a","b"] gives [a, b]. If a
        // read throws, the loop stops and the elements read so far are returned. A null array also
        // lands in the catch and gives an empty list, so the result is never null but may be
        // partial.
        ArrayList<String> list = new ArrayList<String>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String msg = jsonArray.getString(i);
                list.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
