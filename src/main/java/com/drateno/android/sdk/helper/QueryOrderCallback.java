/*
 * Handles the result of the order-query loop started after a successful channel payment, and
 * closes the purchase. A status of 1 records a verified order and the in-app revenue; any other
 * status records ERROR_CODE_FAIELD_VERIFY with the detail channelErrorCode-msg. Both paths then
 * unlock payment and pass the raw statusCode to purchased.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.purchase.Yodo1PruchaseTrackUtil;
import com.drateno.android.sdk.purchase.Yodo1PurchaseDataAnalytics;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

class QueryOrderCallback implements ChannelSDKPayCallback {
    final ChannelPayCallback channelPayCallback;
    /**
     * Time the query began, set by ChannelPayCallback, so the verification duration excludes the
     * time spent in the channel payment.
     */
    final long startTime;


    QueryOrderCallback(ChannelPayCallback channelPayCallback, long startTime) {
        this.channelPayCallback = channelPayCallback;
        this.startTime = startTime;
    }

    @Override
    public void onResult(int statusCode, int channelErrorCode, String msg) {

        YLog.i("[Yodo1PayHelper]", "pay queryOrder, statusCode:" + statusCode + " message:" + msg);

        // Status code 1 = succeeded
        if (1 == statusCode) {
            // On this path, revenue is recorded only for a verified order.
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_verify_order(channelPayCallback.activity, channelPayCallback.productData, channelPayCallback.payMethod, true, 0, null, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime), "direct_purchase");
            channelPayCallback.helper.trackInAppRevenue(channelPayCallback.productData, channelPayCallback.payMethod);
        } else {
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_verify_order(channelPayCallback.activity, channelPayCallback.productData, channelPayCallback.payMethod, false, Yodo1PurchaseListener.ERROR_CODE_FAIELD_VERIFY, channelErrorCode + "-" + msg, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime), "direct_purchase");
        }
        channelPayCallback.helper.unlockPayAndHideLoading(channelPayCallback.activity);
        channelPayCallback.helper.purchased(statusCode, channelPayCallback.productData, msg);
    }
}
