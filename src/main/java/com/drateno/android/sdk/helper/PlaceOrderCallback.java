/*
 * Receives the Ops response to placing an order and, on success, hands the purchase to the channel
 * SDK through payByChannel. It reads all purchase state from the GenerateOrderIdCallback that
 * created it, and writes the server's reply into that same product before branching.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.android.sdk.purchase.Yodo1PruchaseTrackUtil;
import com.drateno.android.sdk.purchase.Yodo1PurchaseDataAnalytics;

import org.json.JSONObject;
import org.w3c.dom.Element;

class PlaceOrderCallback implements Yodo1OpsCallback {
    final GenerateOrderIdCallback generateOrderIdCallback;

    PlaceOrderCallback(GenerateOrderIdCallback generateOrderIdCallback) {
        this.generateOrderIdCallback = generateOrderIdCallback;
    }

    @Override
    public void onResult(ResultCode resultCode, String msg) {
        // Only when remote IAP config is off, a positive verified_price in the reply replaces the
        // product price: "4.99" sets 4.99 and "0" changes nothing. A missing field gives an empty
        // string, Double.valueOf throws, and the price stays as it was. With remote config on,
        // GenerateOrderIdCallback has already applied the cached price instead.
        if (!Yodo1Builder.getInstance().isIapRemoteConfig()) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                double verified_price = Double.valueOf(jsonObject.optString("verified_price"));
                if (verified_price > 0) {
                    generateOrderIdCallback.productData.setProductPrice(verified_price);
                }
            } catch (Exception ignored) {

            }
        }

        generateOrderIdCallback.helper.trackOrderRequest(generateOrderIdCallback.productData.getOrderId(), resultCode, generateOrderIdCallback.productData, generateOrderIdCallback.payMethod);
        // Overwrites any earlier response on the product with this reply.
        generateOrderIdCallback.productData.setResponse(msg);
        // The product's configuration element is looked up by product id and passed on to the
        // channel payment.
        Element productElement = Yodo1ProductFactory.getInstance().getProductElement(generateOrderIdCallback.productData.getProductId());

        YLog.i("[Yodo1PayHelper]", "placeOrderByOps onResult,resultCode:" + resultCode + " msg:" + msg);

        if (resultCode == ResultCode.Success) {
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_create_order(generateOrderIdCallback.activity, generateOrderIdCallback.productData, generateOrderIdCallback.payMethod, true, 0, null, Yodo1PruchaseTrackUtil.getDurationMilliseconds(generateOrderIdCallback.startTime));
            generateOrderIdCallback.helper.payByChannel(generateOrderIdCallback.activity, generateOrderIdCallback.payAdapter, generateOrderIdCallback.payMethod, generateOrderIdCallback.productData, productElement, Yodo1UserCenter.getUser());
        } else {
            generateOrderIdCallback.helper.unlockPayAndHideLoading(generateOrderIdCallback.activity);
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_create_order(generateOrderIdCallback.activity, generateOrderIdCallback.productData, generateOrderIdCallback.payMethod, false, Yodo1PurchaseListener.ERROR_CODE_CREATE_ORDER, "failed by channel order create", Yodo1PruchaseTrackUtil.getDurationMilliseconds(generateOrderIdCallback.startTime));
        }
    }
}
