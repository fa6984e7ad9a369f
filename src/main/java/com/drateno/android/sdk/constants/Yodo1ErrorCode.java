/*
 * Integer result codes for account operations; 1, 0 and 2 mean success, failure and cancel, as in
 * the purchase listener.
 */
package com.drateno.android.sdk.constants;

public class Yodo1ErrorCode {

	public static final int ACCOUNT_SUCCESS = 1;
	public static final int ACCOUNT_ERROR_FAILED = 0;
	public static final int ACCOUNT_CANCEL = 2;
	public static final int ACCOUNT_ERROR_PLUGIN_ERROR = 3;
	public static final int ACCOUNT_ERROR_NETWORK_ERROR = 4;
	public static final int ACCOUNT_ERROR_OPS_ERROR = 11;
	public static final int ACCOUNT_ERROR_NO_LOGIN = 12;
	
}
