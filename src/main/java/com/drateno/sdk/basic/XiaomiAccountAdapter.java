/*
 * Connects the account hooks to the MiCommplatform SDK. It reads login state from the SDK and
 * starts an SDK login whose asynchronous result is translated into ChannelSDKLoginCallback calls.
 * After login it sends the player's role data to the SDK. submitUser returns early while the SDK
 * holds no account info, so role reporting has an effect only once login has completed.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;

/**
 * Xiaomi account adapter; only login, login state and role reporting are overridden, everything
 * else falls back to the base defaults.
 */
public class XiaomiAccountAdapter extends AccountAdapterBase {

    private static final String TAG = "ChannelAdapterXIAOMI";

    @Override
    public boolean hasSupport() {
        return true;
    }

    @Override
    public boolean isLoggin(Context ctx) {
        // Reads a static login flag on MiCommplatform; the Context argument is not used.
        return MiCommplatform.isIsLoggedIn();
    }

    @Override
    public boolean login(final Activity activity, boolean silentLogin, String channelParam, final ChannelSDKLoginCallback loginCallback) {
        YLog.i(TAG, "MiGameSDK The login method is called, isChange: " + silentLogin + ", params: " + channelParam);

        // The SDK reports the outcome later through this listener, so login returns true at once
        // and loginCallback is invoked afterwards.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int MiErrorCode, MiAccountInfo info) {
                YLog.i(TAG, "MiGameSDK finishLoginProcess, MiErrorCode: " + MiErrorCode + "  info:" + info);
                // Only code 0 counts as a login. Code -12 maps to onFailed with first argument 1;
                // -102 and every other code map to onFailed with first argument 0. Each failure
                // passes the raw SDK code on as the second argument.
                switch (MiErrorCode) {
                    case -102:
                        YLog.i(TAG, "MiGameSDK 登录失败");

                        if (loginCallback != null) {
                            loginCallback.onFailed(0, MiErrorCode, "");
                        }

                        break;

                    case -12:
                        YLog.i(TAG, "MiGameSDK 登录取消");

                        if (loginCallback != null) {
                            loginCallback.onFailed(1, MiErrorCode, "");
                        }

                        break;

                    case 0:
                        // info is read only in the success branch; its uid and session id go to
                        // onLogin with an empty third argument.
                        String uid = info.getUid();
                        String sessionId = info.getSessionId();

                        if (loginCallback != null) {
                            loginCallback.onLogin(uid, sessionId, "");
                        }

                        YLog.i(TAG, "MiGameSDK 登录成功, Mi uid: " + uid + ", sessionId: " + sessionId);
                        break;
                    default:
                        // every other code is reported as a failure
                        if (loginCallback != null) {
                            loginCallback.onFailed(0, MiErrorCode, "");
                        }
                        break;
                }
            }
        });

        return true;
    }

    @Override
    public void submitUser(Activity activity, User userInfo) {
        // With no activity, no user or no SDK account, nothing is sent.
        if (activity == null || userInfo == null || MiCommplatform.getInstance().getMiAccountInfo() == null) {
            return;
        }

        RoleData data = new RoleData();

        // The level becomes a string by concatenation, e.g. level 12 gives "12". Server name, zone
        // id and zone name are not available here, so each is filled with "unknown".
        data.setLevel(userInfo.getLevel() + "");
        data.setRoleId(userInfo.getPlayerId());
        data.setRoleName(userInfo.getNickName());
        data.setServerId(userInfo.getGameServerId());
        data.setServerName("unknown");
        data.setZoneId("unknown");
        data.setZoneName("unknown");

        MiCommplatform.getInstance().submitRoleData(activity, data);
    }
}
