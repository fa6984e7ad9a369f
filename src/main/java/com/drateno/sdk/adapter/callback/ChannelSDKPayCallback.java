package com.drateno.sdk.adapter.callback;

/**
 * Result of a channel call (pay, exit, logout, community...): status 1 success, 0 failed, 2 cancel.
 */
public interface ChannelSDKPayCallback {

    /**
     * 2 means cancel and 0 means failed, the same numbers as Yodo1ResultCallback.ResultCode.
     */
    public void onResult(int status, int code, String msg);
}
