/*
 * Second stage of going online. Once the earlier step reports 200, it posts the prepared Online
 * behaviour. On a 200 response it stores the server's sessionId and marks the player online before
 * passing the result to the wrapped callback. Both of its branches clear
 * AntiAddictionHelper.requesting, which ends the busy guard set by reportOnline.
 */
package com.drateno.anti.helper;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.anti.manager.UserDataManager;

import org.json.JSONObject;

/**
 * <p>上线回调处理</p>
 */
public final class OnlineRequestCallback implements AntiNetCallback {

    private static final String TAG = "[Yodo1AntiAddiction][CNAntiAddictionHelper]";

    public final AntiAddictionHelper helper;
    public final CNUserBehaviour behaviour;
    public final AntiNetCallback callback;

    /**
     * cb receives the final result, yb is the Online behaviour to post, and ah is the helper used
     * to post it.
     */
    public OnlineRequestCallback(AntiNetCallback cb, CNUserBehaviour yb, AntiAddictionHelper ah) {
        this.helper = ah;
        this.behaviour = yb;
        this.callback = cb;
    }

    @Override
    public void onResult(int code, String result) {
        // A code other than 200 means the earlier step failed, so the Online behaviour is not
        // sent.
        if (code == 200) {
            helper.postBehaviour(behaviour, new AntiNetCallback() {
                @Override
                public void onResult(int code, String resp) {
                    YLog.i(TAG, "user online, reportBehaviour code = " + code + ", resp = " + resp);
                    // Cleared before parsing, so a malformed response cannot leave later online or
                    // offline calls rejected as busy.
                    AntiAddictionHelper.requesting = false;
                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(resp);
                            JSONObject data = jsonObject.optJSONObject("data");
                            // A response without a data object is passed on with the response code
                            // and an account-error message, and the player stays offline.
                            if (data != null) {
                                String sessionID = data.optString("sessionId");
                                UserDataManager userDataManager = UserDataManager.getInstance();
                                AntiUserData userData;
                                synchronized (userDataManager) {
                                    userData = userDataManager.userData;
                                }
                                // The session id and the online flag are both set before the
                                // caller is told; reportOffline needs both to send an Offline
                                // behaviour.
                                userData.setSessionId(sessionID);
                                UserDataManager.getInstance().getUserData().setOnlineStatus(true);
                                YLog.i(TAG, ", user online, reportBehaviour successful, sessionId = " + UserDataManager.getInstance().getUserData().getSessionId());
                                callback.onResult(code, "");
                            } else {
                                callback.onResult(code, "上线请求失败，账户异常");
                                YLog.i(TAG, ", user online, reportBehaviour error, sessionId = null");
                            }
                        } catch (Exception e) {
                            // Unparseable JSON also ends with the account-error message and the
                            // original code.
                            YLog.e(TAG, e);
                            callback.onResult(code, "上线请求失败，账户异常");
                        }
                    } else {
                        callback.onResult(code, "上线请求失败，请检查网络情况");
                    }

                }
            });
        } else {
            // The earlier step's code is passed on with a network message, and the player's state
            // is left unchanged.
            YLog.e(TAG, "online, reportBeforeOfflineBehaviour is error, code = " + code + ", resp = " + result);
            AntiAddictionHelper.requesting = false;
            callback.onResult(code, "上线请求失败，请检查网络情况");
        }
    }

}
