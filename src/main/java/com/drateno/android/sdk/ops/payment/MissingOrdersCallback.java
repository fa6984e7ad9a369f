package com.drateno.android.sdk.ops.payment;

/**
 * Result of a missing-order query. Only onSuccess carries a MissingOrderResult.
 */
public interface MissingOrdersCallback {
	void onFailure(int code, String msg);

	void onSuccess(int code, String msg, MissingOrderResult result);
}
