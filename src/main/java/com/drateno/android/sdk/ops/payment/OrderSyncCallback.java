/*
 * Empty interface, used in this package only as the callback parameter type of syncOrderStatus.
 */
package com.drateno.android.sdk.ops.payment;

public interface OrderSyncCallback {
}
