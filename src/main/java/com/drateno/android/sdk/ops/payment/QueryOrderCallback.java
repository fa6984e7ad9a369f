package com.drateno.android.sdk.ops.payment;

public interface QueryOrderCallback {
	/**
	 * Receives the state of one poll together with that poll's response string.
	 */
	void onQueryResult(QueryLoopState state, String response);
}
