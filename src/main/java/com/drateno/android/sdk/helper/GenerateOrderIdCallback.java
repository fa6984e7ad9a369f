/*
 * Receives the Ops response to the order-id request, stores the new order id on the product and
 * then places the order with Ops. The adapter builds the order's extra data once the id is set,
 * and the price may be replaced by the cached catalogue price. PlaceOrderCallback holds this
 * object and carries on with the same activity, product, payment method, start time and adapter.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.android.sdk.purchase.Yodo1PruchaseTrackUtil;
import com.drateno.android.sdk.purchase.Yodo1PurchaseDataAnalytics;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import org.json.JSONObject;

class GenerateOrderIdCallback implements Yodo1OpsCallback {
    final Yodo1PayHelper helper;
    final Activity activity;
    final ProductData productData;
    final String payMethod;
    final long startTime;
    final PayAdapterBase payAdapter;


    GenerateOrderIdCallback(Yodo1PayHelper helper, Activity activity, ProductData productData, String payMethod, long startTime, PayAdapterBase payAdapter) {
        this.helper = helper;
        this.activity = activity;
        this.productData = productData;
        this.payMethod = payMethod;
        this.startTime = startTime;
        this.payAdapter = payAdapter;
    }

    @Override
    public void onResult(ResultCode resultCode, String msg) {

        // Success is decided only by parsing msg, not by resultCode. {"data":{"orderId":"A1"}}
        // yields A1, while non-JSON text or a missing data object or orderId throws and takes the
        // failure path.
        String orderId;
        try {
            JSONObject joResult = new JSONObject(msg);
            joResult = joResult.getJSONObject("data");
            orderId = joResult.getString("orderId");
            YLog.i("[Yodo1PayHelper]", "generateOrderIdByOps成功，orderid:" + orderId);
        } catch (Exception e) {
            // Failure ends the purchase: the helper unlocks payment, reports
            // ERROR_CODE_CREATE_ORDER and records a failed create-order event.
            YLog.i("[Yodo1PayHelper]", "generateOrderIdByOps失败.");
            // Unlock payment and hide the loading screen
            helper.unlockPayAndHideLoading(activity);
            helper.purchased(Yodo1PurchaseListener.ERROR_CODE_CREATE_ORDER, productData, "generateOrderId failed");
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_create_order(activity, productData, payMethod, false, Yodo1PurchaseListener.ERROR_CODE_CREATE_ORDER, "generateOrderId failed", Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime));
            return;
        }

        // Set first, so the product handed to createOrderExtra already carries the order id.
        productData.setOrderId(orderId);
        String extra = payAdapter.createOrderExtra(productData, Yodo1UserCenter.getUser());
        YLog.i("[Yodo1PayHelper]", "pay, createOrderExtra = " + extra);
        boolean isTestDevice = Yodo1OpsUser.getInstance().getUser().isTestUser();

        // With remote IAP config on and a non-test user, a cached price that differs from the
        // in-memory one wins; cached 0.99 against 1.99 sets 0.99. Test users and products with no
        // cache entry keep the in-memory price.
        if(Yodo1Builder.getInstance().isIapRemoteConfig() && !isTestDevice) {
            ChannelPayInfo channelPayInfo = Yodo1ProductFactory.getInstance().queryProduct(productData.getProductId());
            if(channelPayInfo != null) {
                double price = channelPayInfo.getProductPrice();
                if(price != productData.getProductPrice()) {
                    YLog.e("Yodo1Payment, The product price has been modified. productId: " + productData.getProductId() + " chache price: " + price + " momery price: " + productData.getProductPrice() + " will use the chache price");
                    productData.setProductPrice(price);
                }
            }
        }
        helper.placeOrderByOps(activity, payAdapter, payMethod, productData, extra, new PlaceOrderCallback(this));
    }
}
