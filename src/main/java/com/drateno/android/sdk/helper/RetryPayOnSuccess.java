/*
 * Runnable that restarts the channel missing-order query with its PaymentCallback's activity,
 * order map and product list; it is used after a successful Ops query.
 */
package com.drateno.android.sdk.helper;

class RetryPayOnSuccess implements Runnable {
    final PaymentCallback paymentCallback;

    RetryPayOnSuccess(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Override
    public void run() {
        paymentCallback.helper.queryMissOrderByChannel(paymentCallback.activity, paymentCallback.missOrders, paymentCallback.products);
    }
}
