package com.drateno.android.sdk.callback;

import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONObject;

/**
 * Result of an activation code check: the reward and its description on success, the server's
 * error code and text otherwise.
 */
public interface Yodo1VerifyCodeCallback {

    /**
     * resultCode is the adapter's ResultCode, not Yodo1OpsCallback.ResultCode.
     */
    void onResult(Yodo1ResultCallback.ResultCode resultCode, int errorCode, String errorMsg, JSONObject reward, String rewardDes);
}
