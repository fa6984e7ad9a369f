package com.drateno.sdk.adapter.callback;

/**
 * Result of a channel login.
 */
public interface ChannelSDKLoginCallback {

    /**
     * Called when the channel login succeeds; onFailed covers every other outcome.
     */
    public void onLogin(String arg1, String arg2, String arg3);

    /**
     * @param status 0 failed, 1 cancelled
     */
    public void onFailed(int status, int errorCode, String msg);
}
