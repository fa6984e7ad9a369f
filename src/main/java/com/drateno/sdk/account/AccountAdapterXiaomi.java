/*
 * Connects the shared account adapter calls to Xiaomi game center login and role reporting. login
 * starts the Xiaomi login flow and returns at once. Its listener later turns the result code into
 * onLogin or onFailed on the caller's callback, and on success stores the account info in an
 * instance field. submitUser reads that field and does nothing until a successful login has filled
 * it, so login must finish on the same adapter instance before role data is reported. Identity
 * verification is reported as unsupported.
 */
package com.drateno.sdk.account;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.drateno.sdk.adapter.callback.ChannelSDKIndentifyUserCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.android.sdk.kit.YLog;

import static com.drateno.sdk.basic.SdkConfigXiaomi.TAG;

public class AccountAdapterXiaomi extends AccountAdapterBase {

    /**
     * Set only by a successful login result and null until then; submitUser uses it as its gate.
     */
    private MiAccountInfo accountInfo;

    /**
     * Returns true as soon as the Xiaomi call is issued, before any outcome is known, so the
     * return value says nothing about success; the real result arrives later through the listener.
     */
    @Override
    public boolean login(Activity activity, boolean isChange, String params, final ChannelSDKLoginCallback callback) {
        YLog.d(TAG, "MiGameSDK The login method is called, isChange: " + isChange + ", params: " + params);
        MiCommplatform.getInstance().miLogin(activity,
                new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo info) {
                        YLog.d(TAG, "MiGameSDK finishLoginProcess, MiErrorCode: " + code + "  info:" + info);
                        // Only code 0 counts as success. Cancel (-12) reports failure code 1,
                        // while -102 and every other nonzero code report 0, each with an empty
                        // message. Every branch null-checks the callback, so a null callback still
                        // lets the login run.
                        switch (code) {
                            case -12:
                                // 取消登录
                                YLog.d(TAG, "MiGameSDK 登录取消");
                                if (callback != null) {
                                    callback.onFailed(1, "");
                                }
                                break;
                            case -102:
                                // 登录失败
                                YLog.d(TAG, "MiGameSDK 登录失败");
                                if (callback != null) {
                                    callback.onFailed(0, "");
                                }
                                break;
                            case 0:
                                // 登录成功，获取uid和sessionid
                                String Mi_uid = info.getUid();
                                String Mi_sessionId = info.getSessionId();
                                if (callback != null) {
                                    // Passes the Xiaomi uid and session id as the first two
                                    // arguments, with an empty third argument.
                                    callback.onLogin(Mi_uid, Mi_sessionId, "");
                                }
                                // The info is stored after the callback runs, so a submitUser call
                                // made synchronously inside onLogin still finds the previous value
                                // (null on a first login) and skips the report.
                                accountInfo = info;
                                YLog.d(TAG, "MiGameSDK 登录成功, Mi uid: " + Mi_uid + ", sessionId: " + Mi_sessionId);
                                break;
                            default:
                                if (callback != null) {
                                    callback.onFailed(0, "");
                                }
                                break;
                        }
                    }
                });
        return true;
    }

    /**
     * Returns false without ever calling the callback, so callers get no result through it.
     */
    @Override
    public boolean indentifyUser(Activity activity, String params, final ChannelSDKIndentifyUserCallback callback) {
        return false;
    }


    @Override
    public boolean hasSupport() {
        return true;
    }

    @Override
    public void submitUser(Activity activity, User userInfo) {
        // A missing activity, a missing user or no prior successful login each make the call a
        // silent no-op.
        if (activity == null || userInfo == null) {
            return;
        }

        if (accountInfo == null) {
            return;
        }

        RoleData data = new RoleData();

        // The level is turned into text by concatenation, so level 12 becomes "12".
        data.setLevel(userInfo.getLevel() + "");
        data.setRoleId(userInfo.getPlayerId());
        data.setRoleName(userInfo.getNickName());
        data.setServerId(userInfo.getGameServerId());
        // The User fields mapped here supply only a server id, so server name and both zone fields
        // get the fixed text "unknown".
        data.setServerName("unknown");
        data.setZoneId("unknown");
        data.setZoneName("unknown");

        MiCommplatform.getInstance().submitRoleData(activity, data);
    }


}
