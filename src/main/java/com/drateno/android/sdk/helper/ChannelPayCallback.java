/*
 * Handles the channel SDK's payment result for one product and moves the purchase to its next
 * stage. It shares state with its Yodo1PayHelper: the static channelErrorCode, and the per-helper
 * lastPayTime used to drop duplicate results. A success starts the helper's order-query loop when
 * the adapter asks for one, which then finishes in QueryOrderCallback, or reports the purchase
 * when the adapter asks for verification. A failure is reported at once.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.JsonUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.purchase.Yodo1PruchaseTrackUtil;
import com.drateno.android.sdk.purchase.Yodo1PurchaseDataAnalytics;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.PayAdapterBase;

class ChannelPayCallback implements ChannelSDKPayCallback {
    final Yodo1PayHelper helper;
    final ProductData productData;
    final Activity activity;
    final String payMethod;
    /**
     * Time the purchase started, used to compute the duration sent with each tracking event.
     */
    final long startTime;
    final PayAdapterBase payAdapter;

    ChannelPayCallback(Yodo1PayHelper helper, ProductData productData, Activity activity, String payMethod, long startTime, PayAdapterBase payAdapter) {
        this.helper = helper;
        this.productData = productData;
        this.activity = activity;
        this.payMethod = payMethod;
        this.startTime = startTime;
        this.payAdapter = payAdapter;
    }

    @Override
    public void onResult(int status, int channelErrorCode, String params) {

        // Saved as a string in a static field, so the latest result of any payment overwrites it.
        Yodo1PayHelper.channelErrorCode = channelErrorCode + "";
        YLog.i("[Yodo1PayHelper]", "pay channelPay callback,status:" + status + " channelErrorCode:" + channelErrorCode + " params:" + params);

        // Results within 2000 ms of the helper's last accepted result are dropped. For example, a
        // result at 10000 ms sets lastPayTime to 10000, and a repeat at 11500 ms (a gap of 1500)
        // returns here. The window is kept per helper, not per order.
        if (System.currentTimeMillis() - helper.lastPayTime < 2000) {
            YLog.e("[Yodo1PayHelper]", productData.getOrderId() + "支付PayAdapter回调两次,return");
            return;
        }
        helper.lastPayTime = System.currentTimeMillis();

        // JSON params become the product's response; anything else is kept as extra.
        if (JsonUtils.isJson(params)) {
            productData.setResponse(params);
        } else {
            productData.setExtra(params);
        }

        if (status == 1) {
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_third_party_pay(activity, productData, payMethod, true, 0, null, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime), payAdapter.getIAPQueryTrackData());
            // success
            if (payAdapter.needQueryOrder(activity)) {
                YLog.i("[Yodo1PayHelper]", "needQueryOrder正在查询订单状态");
                long needQueryOrderTime = System.currentTimeMillis();
                // The query gets its own start time, so the verification duration is measured from
                // here rather than from startTime.
                helper.queryOrderLoop(activity, productData, new QueryOrderCallback(this, needQueryOrderTime));
            } else if (payAdapter.needVerifyOrder(activity)) {
                YLog.i("[Yodo1PayHelper]", "needVerifyOrder订单状态校验成功");
                helper.unlockPayAndHideLoading(activity);
                helper.purchased(status, productData, params);
            }
        } else {
            // The raw channel status goes to purchased. Tracking records ERROR_CODE_CHANNEL with
            // the detail channelErrorCode-params, so 5 and timeout give 5-timeout.
            helper.unlockPayAndHideLoading(activity);
            helper.purchased(status, productData, params);
            Yodo1PurchaseDataAnalytics.getInstance().track_iap_third_party_pay(activity, productData, payMethod, false, Yodo1PurchaseListener.ERROR_CODE_CHANNEL, channelErrorCode + "-" + params, Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime), payAdapter.getIAPQueryTrackData());
        }
    }
}
