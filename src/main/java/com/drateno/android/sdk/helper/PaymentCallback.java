/*
 * Handles the Ops missing-orders response and then walks the missing orders from index 0. On
 * success the result is first merged into missOrders through addAndRemoveMissOrders; on failure
 * the map is walked unchanged. Either way, the runnable passed along calls queryMissOrderByChannel
 * with the same activity, map and list.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.ops.payment.MissingOrderResult;
import com.drateno.android.sdk.ops.payment.MissingOrdersCallback;

import java.util.HashMap;
import java.util.List;

class PaymentCallback implements MissingOrdersCallback {
    final Yodo1PayHelper helper;
    final Activity activity;
    final HashMap missOrders;
    final List products;


    PaymentCallback(Yodo1PayHelper helper, Activity activity, HashMap missOrders, List products) {
        this.helper = helper;
        this.activity = activity;
        this.missOrders = missOrders;
        this.products = products;
    }


    @Override
    public void onFailure(int code, String msg) {
        helper.queryMissOrdersIteratively(activity, missOrders, products, 0, new RetryPayOnFailure(this));
    }

    @Override
    public void onSuccess(int code, String msg, MissingOrderResult result) {
        helper.addAndRemoveMissOrders(activity, missOrders, result);
        helper.queryMissOrdersIteratively(activity, missOrders, products, 0, new RetryPayOnSuccess(this));
    }

}
