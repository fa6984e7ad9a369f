/*
 * Checks a game activation code with a remote service and reports the reward it grants.
 * verifyActivationCode takes the channel code from Yodo1Builder, calls activateWithReward, and
 * turns the raw success or failure string into one callback carrying a result code, error code,
 * message, reward JSON and comment. activateWithReward builds a GET URL with the game app key,
 * channel code, activation code and device id as query parameters and passes the response string
 * to its callback. The single instance is created lazily on the first getInstance call.
 */
package com.drateno.android.sdk.ops;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.callback.Yodo1VerifyCodeCallback;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationCodeVerifier {

    private static ActivationCodeVerifier instance;

    private ActivationCodeVerifier() {
    }

    public static ActivationCodeVerifier getInstance() {
        if (instance == null) {
            instance = new ActivationCodeVerifier();
        }
        return instance;
    }
    public void verifyActivationCode(String activationCode, final Yodo1VerifyCodeCallback verifyCallback) {
        YLog.i("[Yodo1VerifyHelper]", "verifyActiveCode...activation_code:" + activationCode);
        String channelCode = Yodo1Builder.getInstance().getChannelCode();

        // Goes through getInstance rather than this; since the constructor is private and only
        // getInstance calls it, both are the same object.
        getInstance().activateWithReward(channelCode, activationCode, new Yodo1OpsCallback() {
            @Override
            public void onResult(Yodo1OpsCallback.ResultCode resultCode, String serviceData) {
                if (resultCode == Yodo1OpsCallback.ResultCode.Success) {
                    JSONObject rewardItems = null;
                    String message = "";
                    // If the body is not JSON or lacks "reward", the exception skips the rest,
                    // leaving rewardItems null and message empty, yet Success is still reported; a
                    // body with reward but no comment keeps the parsed reward and an empty
                    // message.
                    try {
                        JSONObject data = new JSONObject(serviceData);
                        rewardItems = data.getJSONObject("reward");
                        message = data.getString("comment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    verifyCallback.onResult(Yodo1ResultCallback.ResultCode.Success, 0, "success", rewardItems, message);
                } else {
                    // Failure bodies are read best effort: a null or unparseable body leaves
                    // error_code -1 and error_msg null, while a JSON body without those keys gives
                    // 0 and an empty string from optInt and optString.
                    JSONObject result = null;
                    if (serviceData != null) {
                        try {
                            result = new JSONObject(serviceData);
                        } catch (JSONException e) {
                            YLog.i("[Yodo1VerifyHelper]", e);
                        }
                    }
                    int error_code = -1;
                    String error_msg = null;
                    if (result != null) {
                        error_code = result.optInt("error_code");
                        error_msg = result.optString("error");
                    }
                    verifyCallback.onResult(Yodo1ResultCallback.ResultCode.Failed, error_code, error_msg, null, "");
                }
            }
        });
    }

    public void activateWithReward(String channelCode, String activationCode, final Yodo1OpsCallback opsCallback) {
        String actionUrl = Yodo1OPSBuilder.getInstance().activateWithRewardUrl();
        String gameKey = Yodo1Builder.getInstance().getGameAppkey();
        String yodo1DeviceId = YDeviceUtils.getDeviceId(null);
        // Values are joined without URL encoding, so each one must already be in a form that can
        // sit in a query string without changing the parameter layout.
        String actionContent = "game_appkey=" + gameKey + "&channel_code=" + channelCode + "&activation_code=" + activationCode + "&dev_id=" + yodo1DeviceId;
        actionUrl = actionUrl + "?" + actionContent;
        Yodo1HttpManage.getInstance().get(actionUrl, new Yodo1RequestListener() {
            @Override
            public void onYodo1RequestComplete(Yodo1SDKResponse response) {
                String responseString = response.getResponseString();
                if (response.isSuccess()) {
                    // With no callback the response is discarded; the two branches differ only in
                    // the result code sent, and both pass the raw response string along.
                    if (opsCallback == null) {
                        return;
                    }
                    opsCallback.onResult(Yodo1OpsCallback.ResultCode.Success, responseString);
                } else {
                    if (opsCallback == null) {
                        return;
                    }
                    opsCallback.onResult(Yodo1OpsCallback.ResultCode.Failed, responseString);
                }
            }
        });
    }
}
