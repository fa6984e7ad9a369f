package com.drateno.android.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase funnel's events (init, purchase start, goods consumed), sent through YTrack.
 */
public class Yodo1PurchaseDataAnalytics {

    private static final String TAG = "[Yodo1PurchaseDataAnalytics]";
    private static Yodo1PurchaseDataAnalytics instance;

    public static Yodo1PurchaseDataAnalytics getInstance() {
        if (instance == null) {
            instance = new Yodo1PurchaseDataAnalytics();
        }
        return instance;
    }

    public void track_iap_init(boolean success, int code, String msg, long duration) {
        // The init event carries only the four common keys.
        track("iap_init", new JSONObject(), success, code, msg, duration);
    }

    public void track_iap_purchase_start(Activity activity, ProductData productData, String payChannel, boolean success, int code, String msg, long duration) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("payChannel", payChannel);
            // Without productData, only payChannel is sent and the item keys are omitted.
            if (productData != null) {
                properties.put("itemCode", productData.getProductId());
                properties.put("itemPrice", productData.getProductPrice());
            }
        } catch (JSONException e) {
            YLog.i(TAG, e);
        }
        track("iap_purchase_start", properties, success, code, msg, duration);
    }

    public void track_iap_consume_order(Context context, String[] orderIds, boolean success, int code, String msg, long duration) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("orderIds", new JSONArray(orderIds));
        } catch (JSONException e) {
            YLog.i(TAG, e);
        }
        track("iap_consume_order", properties, success, code, msg, duration);
    }

    private void track(String event, JSONObject properties, boolean success, int code, String msg, long duration) {
        try {
            // The common keys are added last, so they overwrite any key of the same name the
            // caller already put.
            properties.put("result", success ? "success" : "fail");
            properties.put("code", code);
            // A null msg removes the message key instead of sending null.
            properties.put("message", msg);
            properties.put("duration", duration);
        } catch (JSONException e) {
            YLog.i(TAG, e);
        }
        YTrack.track(event, properties);
    }
}
