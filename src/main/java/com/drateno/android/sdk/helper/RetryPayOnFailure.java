/*
 * Runnable that restarts the channel missing-order query with its PaymentCallback's activity,
 * order map and product list; it is used after a failed Ops query.
 */
package com.drateno.android.sdk.helper;

class RetryPayOnFailure implements Runnable {
    final PaymentCallback paymentCallback;

    RetryPayOnFailure(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Override
    public void run() {
        paymentCallback.helper.queryMissOrderByChannel(paymentCallback.activity, paymentCallback.missOrders, paymentCallback.products);
    }
}
