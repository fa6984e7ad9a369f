package com.drateno.android.sdk.ops.payment;

/**
 * What one poll of the order status says about the loop.
 */
public enum QueryLoopState {
	/**
	 * The six outcomes of one poll, passed to QueryOrderCallback.
	 */
	STOP_LOOP_SUCCESSFUL_SYNCHRO, STOP_LOOP_SUCCESSFUL, STOP_LOOP_FAILED, STOP_LOOP_UNKNOWN, NET_ERROR, CONTINUE_LOOP_UNKNOWN
}
