/*
 * Bridges string calls, mostly JSON text, to the static Yodo1Analytics API: each method logs its
 * name, turns a JSON object into a Map, applies defaults, and forwards the result. Online config
 * values read through YOnlineConfigUtils become booleans or strings, with the caller's default as
 * fallback. The invite methods store the callback object and method names in UnityFlag.UnitySend,
 * and UnityCallback builds a JSON result with FLAG_SHARE_Link for UnityYodo1SDK.unitySendMessage.
 * Parse errors are caught and logged, so bad input skips the forwarding call and does not throw.
 */
package com.drateno.android.sdk.unity;

import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.onlineconfig.YOnlineConfigUtils;
import com.drateno.android.sdk.open.Yodo1Analytics;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class UnityYodo1Analytics implements Yodo1AnalyticsInterface {

    private static final String TAG="[UnityYodo1Analytics]";



    /**
     * Builds {"resulType":4002,"code":resultCode,"link":link} with the key spelled resulType. If
     * building fails, the empty string is still sent. A null link leaves the link key out, since
     * JSONObject.put with a null value removes the name.
     */
    public static void UnityCallback(int resultCode,String link){
        String resultString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resulType", UnityFlag.FLAG_SHARE_Link);
            jsonObject.put("code", resultCode);
            jsonObject.put("link", link);
            resultString = jsonObject.toString();
        } catch (Exception e) {
            YLog.i(TAG,e);
        }
        UnityYodo1SDK.unitySendMessage(resultString);
    }

    @Override
    public void generateInviteUrlWithLinkGenerator(String eventdata, String gameObject, String callbackMathod) {
        YLog.i(TAG,"generateInviteUrlWithLinkGenerator");
        UnityFlag.UnitySend.setObjectName(gameObject);
        UnityFlag.UnitySend.setMethodName(callbackMathod);
        try {
            JSONObject jsonObject = new JSONObject(eventdata);
            Iterator<String> sIterator = jsonObject.keys();
            Map<String, Object> fiedMap = new HashMap<>();
            while (sIterator.hasNext()){
                String fiedKey = sIterator.next();
                fiedMap.put(fiedKey, jsonObject.get(fiedKey));
            }
            Yodo1Analytics.trackUAEvent("generatelink", fiedMap);
        } catch (Exception e) {
            YLog.i(TAG,e);
        }
    }




    @Override
    public boolean getBoolParams(String key, boolean defaultValue) {
        YLog.i(TAG,"getBoolParams");
        String value = YOnlineConfigUtils.getYodo1OnlineConfigParams(key);
        if (!TextUtils.isEmpty(value) && "on".equals(value.trim().toLowerCase(Locale.getDefault()))) {
            return true;
        } else if (!TextUtils.isEmpty(value) && "off".equals(value.trim().toLowerCase(Locale.getDefault()))) {
            return false;
        } else {
            return defaultValue;
        }
    }

    /**
     * Uses true as the isDefaultThinking flag.
     */
    public String getIdentifiers() {
        YLog.i(TAG,"getIdentifiers");
        return getIdentifiers(true);
    }

    @Override
    public String getIdentifiers(boolean isDefaultThinking) {
        YLog.i(TAG,"getIdentifiers,isDefaultThinking:"+isDefaultThinking);
        Map<String, String> fid = Yodo1Analytics.getDeviceIdentifiers(isDefaultThinking);
        JSONObject jsonObject = new JSONObject(fid);
        return jsonObject.toString();
    }

    @Override
    public String getStringParams(String key, String defaultValue) {
        YLog.i(TAG,"getStringParams");
        String value = YOnlineConfigUtils.getYodo1OnlineConfigParams(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return defaultValue;
        }
    }

    @Override
    public void logInviteAppsFlyerWithEventData(String eventdata, String gameObject, String callbackMathod) {
        YLog.i(TAG,"logInviteAppsFlyerWithEventData");
        UnityFlag.UnitySend.setObjectName(gameObject);
        UnityFlag.UnitySend.setMethodName(callbackMathod);
        try {
            JSONObject jsonObject = new JSONObject(eventdata);
            Iterator<String> sIterator = jsonObject.keys();
            Map<String, Object> fiedMap = new HashMap<>();
            while (sIterator.hasNext()){
                String fiedKey = sIterator.next();
                fiedMap.put(fiedKey, jsonObject.get(fiedKey));
            }
            Yodo1Analytics.trackUAEvent("logInvite", fiedMap);
        } catch (Exception e) {
            YLog.i(TAG,e);
        }
    }

    @Override
    public void login(String data) {
        YLog.i(TAG,"login userJson");
        Yodo1Analytics.login(User.getEntry(data));
    }

    @Override
    public void login(String accountId, boolean isDefaultThinking) {
        YLog.i(TAG,"login accountId:"+accountId);
        Yodo1Analytics.login(accountId,isDefaultThinking);
    }

    /**
     * Uses true as the isDefaultThinking flag, as getIdentifiers() does.
     */
    public void logout() {
        YLog.i(TAG,"logout");
        Yodo1Analytics.logout(true);
    }

    @Override
    public void logout(boolean isDefaultThinking) {
        YLog.i(TAG,"logout,isDefaultThinking:"+isDefaultThinking);
        Yodo1Analytics.logout(isDefaultThinking);
    }

    @Override
    public void trackAdRevenue(String platform, String networkName, String revenue, String currency, String adUnit, String adFormat, String jsondata) {
        YLog.i(TAG,"onAdRevenue");
        Map<String, String> fiedMap = new HashMap<>();
        String data;
        String adrevenue;
        if (TextUtils.isEmpty(jsondata)) {
            data = "{}";
        } else {
            data = jsondata;
        }
        if (TextUtils.isEmpty(revenue)) {
            adrevenue = "0";
        } else {
            adrevenue = revenue;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> sIterator = jsonObject.keys();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                String value = jsonObject.getString(key);
                fiedMap.put(key, value);
            }
            double ret  = Double.parseDouble(adrevenue);
            Yodo1Analytics.trackAdRevenue(Yodo1Builder.getInstance().getActivity(),platform, networkName, ret, currency, adUnit, adFormat, fiedMap);
        } catch (Exception e) {
            YLog.i(TAG,e);
        }
    }

    public void trackEvent(String eventName) {
        YLog.i(TAG,"trackEvent");
        trackEvent(eventName,null);
    }

    /**
     * Null or empty jsonData is later treated as {}. isDefaultThinking is set to true.
     */
    public void trackEvent(String eventName, String jsonData) {
        trackEvent(eventName, jsonData, true);
    }

    @Override
    public void trackEvent(String eventName, String jsonData, boolean isDefaultThinking) {
        YLog.i(TAG,"trackEvent event:"+eventName +"   jsonData:"+jsonData + " isDefaultThinking:"+isDefaultThinking);
        Map<String, Object> fiedMap = new HashMap<>();
        String data;
        if (TextUtils.isEmpty(jsonData)) {
            data = "{}";
        } else {
            data = jsonData;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> sIterator = jsonObject.keys();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                Object value = jsonObject.get(key);
                fiedMap.put(key, value);
            }
            Yodo1Analytics.trackEvent(eventName, fiedMap,isDefaultThinking);
        } catch (Exception e) {
            YLog.i(TAG,e);
        }
    }

    @Override
    public void trackIAPRevenue(String iapInfo, String params) {
        YLog.i(TAG,"trackIAPRevenue");
        Map<String, String> fiedMap = new HashMap<>();
        String revenueinfo;
        String paramsInfo;
        if (TextUtils.isEmpty(iapInfo)) {
            revenueinfo = "{}";
        } else {
            revenueinfo = iapInfo;
        }
        if (TextUtils.isEmpty(params)) {
            paramsInfo = "{}";
        } else {
            paramsInfo = params;
        }
        try {
            ChannelPayInfo channelPayInfo = new ChannelPayInfo();
            JSONObject options = new JSONObject(paramsInfo);
            JSONObject info = new JSONObject(revenueinfo);
            Iterator<String> sIterator = options.keys();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                String value = options.getString(key);
                fiedMap.put(key, value);
            }
            String purchase_data = info.optString("purchase_data");
            if (TextUtils.isEmpty(purchase_data)) {
                // optInt gives 0 when productType is missing or not numeric.
                channelPayInfo.setIsRepeated(info.optInt("productType"));
                // Each field falls back to a second key: productId to product_identifier, orderId
                // to transaction_id. price falls back to revenue, and then to NaN, the default of
                // optDouble when neither key is present.
                channelPayInfo.setProductId(info.optString("productId", info.optString("product_identifier")));
                channelPayInfo.setOrderId(info.optString("orderId",info.optString("transaction_id")));
                channelPayInfo.setProductName(info.optString("productName"));
                channelPayInfo.setProductDesc(info.optString("description"));
                channelPayInfo.setProductPrice(info.optDouble("price", info.optDouble("revenue")));
                channelPayInfo.setCurrency(info.optString("currency"));
                channelPayInfo.setCoin(info.optInt("coin"));
                channelPayInfo.setPriceDisplay(info.optString("priceDisplay"));
                // The channel id is taken from marketId, then product_identifier, then productId
                // from params. For example, info {"product_identifier":"p1"} with no marketId
                // gives p1.
                channelPayInfo.setChannelFid(info.optString("marketId", info.optString("product_identifier", fiedMap.get("productId"))));
                Yodo1Analytics.trackIAPRevenue(Yodo1Builder.getInstance().getActivity(),channelPayInfo, fiedMap);
            } else {
                // Missing keys give empty strings, and revenue is passed on as text, not parsed.
                String publickey = info.optString("public_key");
                String signature = info.optString("signature");
                String productPrice = info.optString("revenue");
                String currency = info.optString("currency");
                Yodo1Analytics.onValidateInAppPurchase(publickey, signature, purchase_data, productPrice, currency, fiedMap);
            }
        } catch (Exception e) {
            YLog.i(TAG,e);
        }
    }

    @Override
    public void trackUAEvent(String eventName, String jsonData) {
        YLog.i(TAG,"onCustomEventUA");
        Map<String, Object> fiedMap = new HashMap<>();
        String data;
        if (TextUtils.isEmpty(jsonData)) {
            data = "{}";
        } else {
            data = jsonData;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> sIterator = jsonObject.keys();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                String value = jsonObject.getString(key);
                fiedMap.put(key, value);
            }
            Yodo1Analytics.trackUAEvent(eventName, fiedMap);
        } catch (Exception e) {
            YLog.i(TAG,e);
        }
    }

    @Override
    public void userSet(String valueJson, boolean isDefaultThinking) {
        YLog.i(TAG,"userSet,isDefaultThinking:"+isDefaultThinking +" valuesJson:"+valueJson);
        Map<String, Object> fiedMap = new HashMap<>();
        String data;
        if (TextUtils.isEmpty(valueJson)) {
            data = "{}";
        } else {
            data = valueJson;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> sIterator = jsonObject.keys();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                String value = jsonObject.getString(key);
                fiedMap.put(key, value);
            }
            Yodo1Analytics.userSet(Yodo1Builder.getInstance().getActivity(),fiedMap, isDefaultThinking);
        } catch (Exception e) {
            YLog.i(TAG,e);
        }
    }

    @Override
    public void validateInAppPurchase(String key, String sign, String data, String price, String currency) {
        YLog.i(TAG,"validateInAppPurchase");
        Yodo1Analytics.onValidateInAppPurchase(key, sign, data, price, currency, Collections.EMPTY_MAP);
    }
}
