package com.drateno.plugin.dmp;

import android.content.Context;

import com.drateno.android.dmp.AdapterAnalyzeBase;
import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics adapter "ThinkingData" (basic config analytics_code), over the ThinkingData wrapper
 * YTrack.
 */
public class Yodo1AnalyticsForThinkingData extends AdapterAnalyzeBase {

    private static final String TAG = "[Yodo1AnalyticsForThinkingData]";

    @Override
    public String getAnalyzeCode() {
        return "ThinkingData";
    }

    @Override
    public void onEvent(Context context, String eventName, HashMap<String, Object> props, boolean isRealtime) {
        YTrack.track(eventName, new JSONObject(props));
    }

    /**
     * Event of the older analytics API (Yodo1AnalyticsHelper).
     */
    @Override
    public void onEvent(Context context, String eventId, HashMap<String, Object> data) {
        YTrack.track(eventId, new JSONObject(data));
    }

    @Override
    public void onEventUA(Context context, String eventName, HashMap<String, Object> props) {
        // UA events are tracked like any other event, under their own name.
        YTrack.track(eventName, new JSONObject(props));
    }

    @Override
    public void login(String loginId, boolean isLogin) {
        YTrack.login(loginId);
    }

    @Override
    public void login(User account) {
        // A null account leaves the current login as it is.
        if (account != null) {
            YTrack.login(account.getOpsUid());
        }
    }

    @Override
    public void logout(boolean isLogin) {
        // Clears the account id whatever isLogin says.
        YTrack.loginOut();
    }

    @Override
    public void userSet(Context context, HashMap<String, Object> props, boolean isOnce) {
        // With isOnce, properties are set only where the user has none yet; without it, they
        // overwrite.
        if (isOnce) {
            YTrack.profileSetOnce(new JSONObject(props));
        } else {
            YTrack.profileSet(new JSONObject(props));
        }
    }

    @Override
    public void onPurchase(Context context, ChannelPayInfo payInfo, Map<String, String> userData) {
        // The purchase fields are put on top of userData, so they replace any userData entries
        // with the same keys.
        JSONObject properties = userData == null ? new JSONObject() : new JSONObject(userData);
        try {
            properties.put("product_id", payInfo.getProductId());
            properties.put("order_id", payInfo.getOrderId());
            properties.put("product_name", payInfo.getProductName());
            // revenue is the product price as the pay info holds it; it is not rounded here.
            properties.put("revenue", payInfo.getProductPrice());
            properties.put("currency", payInfo.getCurrency());
        } catch (JSONException e) {
            // When a put fails, the event is still sent with the fields set so far.
            YLog.i(TAG, e);
        }
        YTrack.track("in_app_revenue", properties);
    }

    @Override
    public void onValidateInAppPurchase(Context context, String purchaseType, String currency, String amount, String transactionId, String signature, HashMap<String, String> properties) {
        JSONObject json = properties == null ? new JSONObject() : new JSONObject(properties);
        try {
            json.put("purchase_type", purchaseType);
            json.put("currency", currency);
            // amount stays a string here, while ad revenue below is a double.
            json.put("revenue", amount);
            json.put("transaction_id", transactionId);
            json.put("signature", signature);
        } catch (JSONException e) {
            YLog.i(TAG, e);
        }
        YTrack.track("validate_in_app_purchase", json);
    }

    @Override
    public void onAdRevenue(Context context, String adPlatform, String adType, double revenue, String currencyCode, String adFormat, String adUnitId, Map<String, String> properties) {
        JSONObject json = properties == null ? new JSONObject() : new JSONObject(properties);
        try {
            json.put("ad_platform", adPlatform);
            // The adType argument goes out under the key ad_network.
            json.put("ad_network", adType);
            // A NaN or infinite revenue makes put throw. The later fields are then missing, but
            // the event is still tracked.
            json.put("revenue", revenue);
            json.put("currency", currencyCode);
            json.put("ad_format", adFormat);
            json.put("ad_unit", adUnitId);
        } catch (JSONException e) {
            YLog.i(TAG, e);
        }
        YTrack.track("ad_revenue", json);
    }

    @Override
    public Map<String, String> getDeviceIdentifiers(boolean isLogin) {
        Map<String, String> ids = new HashMap<>();
        ids.put("thinkingdata_device_id", YTrack.getDeviceId());
        // The distinct id here is YTrack's anonymous id, not a login account id.
        ids.put("thinkingdata_distinct_id", YTrack.getAnonymousId());
        return ids;
    }
}
