/*
 * Wraps a user-center login listener so that any failure reaches it as ACCOUNT_ERROR_OPS_ERROR and
 * any success as code 0, with the message and JSON passed on unchanged. LoginOpsRunnable hands it
 * to opsLogin.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.constants.Yodo1ErrorCode;
import com.drateno.android.sdk.net.HttpYodo1Listener;

import org.json.JSONObject;

class ChannelForwardListener extends HttpYodo1Listener {

    final LoginOpsRunnable runnable;
    final HttpYodo1Listener listener;

    ChannelForwardListener(final LoginOpsRunnable runnable, HttpYodo1Listener listener) {
        super();
        this.runnable = runnable;
        this.listener = listener;
    }

    @Override
    public void onFailure(int yodo1ErrorCode, String msg) {
        listener.onFailure(Yodo1ErrorCode.ACCOUNT_ERROR_OPS_ERROR, msg);
    }

    @Override
    public void onSuccess(int yodo1ErrorCode, String msg, JSONObject msgJson) {
        listener.onSuccess(0, msg, msgJson);
    }
}
