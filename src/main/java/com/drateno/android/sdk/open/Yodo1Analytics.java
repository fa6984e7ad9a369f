package com.drateno.android.sdk.open;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.sdk.helper.AnalyticsHelper;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Static analytics facade for the game and the SDK: each call goes to AnalyticsHelper, which hands
 * it to every analytics adapter.
 */
public class Yodo1Analytics {

    private static final String TAG = "[Yodo1Analytics]";

    /**
     * A null properties map becomes an empty HashMap, and any other map is copied, so later edits
     * to the caller's map do not reach the adapters.
     */
    public static void trackEvent(String eventName, Map<String, Object> properties, boolean isDefaultThinking) {
        YLog.i(TAG, "trackEvent:" + eventName);
        AnalyticsHelper.getInstance().onEvent(eventName, toHashMap(properties), isDefaultThinking);
    }

    /**
     * Boxed form, looked up by reflection.
     */
    public static void trackEvent(String eventName, Map<String, Object> properties, Boolean isDefaultThinking) {
        // Unboxing a null Boolean throws NullPointerException here, so isDefaultThinking must not
        // be null.
        trackEvent(eventName, properties, isDefaultThinking.booleanValue());
    }

    public static void trackUAEvent(String eventName, Map<String, Object> properties) {
        YLog.i(TAG, "trackUAEvent:" + eventName);
        AnalyticsHelper.getInstance().onEventUA(eventName, toHashMap(properties));
    }

    /**
     * HashMap form, looked up by reflection.
     */
    public static void trackUAEvent(String eventName, HashMap<String, Object> properties) {
        // The cast selects the Map overload. Without it, overload resolution picks this HashMap
        // method again and it calls itself forever.
        trackUAEvent(eventName, (Map<String, Object>) properties);
    }

    public static Map<String, String> getDeviceIdentifiers(boolean isDefaultThinking) {
        return AnalyticsHelper.getInstance().getDeviceIdentifiers(isDefaultThinking);
    }

    public static void login(User user) {
        AnalyticsHelper.getInstance().login(user);
    }

    public static void login(String accountId, boolean isDefaultThinking) {
        AnalyticsHelper.getInstance().loginWithAccount(accountId, isDefaultThinking);
    }

    public static void logout(boolean isDefaultThinking) {
        AnalyticsHelper.getInstance().logout(isDefaultThinking);
    }

    public static void userSet(Context context, Map<String, Object> properties, boolean isDefaultThinking) {
        AnalyticsHelper.getInstance().userSet(context, toHashMap(properties), isDefaultThinking);
    }

    /**
     * Unity's order (platform, network, ..., adUnit, adFormat) is handed on as the adapter's
     * (adPlatform, adType, ..., adFormat, adUnitId).
     */
    public static void trackAdRevenue(Activity activity, String platform, String networkName, double revenue, String currency,
                                      String adUnit, String adFormat, Map<String, String> properties) {
        YLog.i(TAG, "trackAdRevenue:" + platform + "," + networkName + "," + revenue);
        AnalyticsHelper.getInstance().onAdRevenue(activity, platform, networkName, revenue, currency, adFormat, adUnit, properties);
    }

    public static void trackIAPRevenue(Activity activity, ChannelPayInfo payInfo, Map<String, String> properties) {
        // payInfo must not be null, because it is read for the log before the helper is called.
        YLog.i(TAG, "trackIAPRevenue:" + payInfo.getProductId());
        AnalyticsHelper.getInstance().onPurchase(activity, payInfo, properties);
    }

    /**
     * Handed on in the adapter's order (purchaseType, currency, amount, transactionId, signature):
     * the public key, the currency, the price, the purchase data and its signature.
     */
    public static void onValidateInAppPurchase(String publicKey, String signature, String purchaseData, String price,
                                               String currency, Map<String, String> properties) {
        YLog.i(TAG, "onValidateInAppPurchase");
        AnalyticsHelper.getInstance().onValidateInAppPurchase(publicKey, currency, price, purchaseData, signature,
                properties == null ? new HashMap<String, String>() : new HashMap<>(properties));
    }

    /**
     * Always returns a new HashMap: empty for null, otherwise a shallow copy with the same
     * entries.
     */
    private static <V> HashMap<String, V> toHashMap(Map<String, V> map) {
        return map == null ? new HashMap<String, V>() : new HashMap<>(map);
    }
}
