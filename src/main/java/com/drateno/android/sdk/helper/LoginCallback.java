/*
 * Receives the result of a login started by LoginRunnable and turns it into account-listener
 * calls, picking onSwitchAccount or onLogin from the runnable's isChange flag. On failure it
 * clears the shared ops user, tracks a failed user-center login for Channel and Drateno logins,
 * and reports Failed, or Cancel for code 2. On success it stores the user data first and then lets
 * the channel adapter stop the flow before the listener hears of it. It reads the static
 * Yodo1AccountHelper.loginType, so the type it reports is whatever the last login method set.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.plugin.dmp.Yodo1ThinkingData;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;
import com.drateno.sdk.adapter.function.AccountAdapterBase;

import org.json.JSONObject;

class LoginCallback extends HttpYodo1Listener {

    final LoginRunnable runnable;

    LoginCallback(final LoginRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onFailure(int yodo1ErrorCode, String msg) {
        // The note in onSuccess says setUser(null) logs the user out, so a failed login leaves no
        // user behind, even one from an earlier login.
        runnable.helper.getOpsUser().setUser(null);
        YLog.i("[Yodo1AccountHelper]", "opsLogin, onFailure, yodo1ErrorCode = " + yodo1ErrorCode + ", msg = " + msg);

        if (Yodo1AccountHelper.loginType == LoginType.Channel || Yodo1AccountHelper.loginType == LoginType.Drateno) {
            runnable.helper.trackUserCenterLogin(0, yodo1ErrorCode, msg);
        }

        ResultCode arg = ResultCode.Failed;

        // The login paths pass code 2 when the channel SDK reports a user cancel (status 1), so it
        // maps to Cancel; every other code, such as 0 or 3, stays Failed.
        if (yodo1ErrorCode == 2) {
            arg = ResultCode.Cancel;
        }

        if (runnable.helper.accountListener != null) {
            if (runnable.isChange) {
                runnable.helper.accountListener.onSwitchAccount(Yodo1AccountHelper.loginType, arg, yodo1ErrorCode);
            } else {
                runnable.helper.accountListener.onLogin(Yodo1AccountHelper.loginType, arg, yodo1ErrorCode);
            }
        }
    }

    @Override
    public void onSuccess(int yodo1ErrorCode, String msg, JSONObject msgJson) {
        YLog.i("[Yodo1AccountHelper]", "opsLogin, onSuccess, code:" + yodo1ErrorCode + " msg:" + msg + " loginType:" + Yodo1AccountHelper.loginType);
        // 保存用户数据
        // 调用getOpsUser().setUser(null);为登出
        // 获取用户信息: getOpsUser().getUser();
        // 是否已登录: getOpsUser().isLogin();
        // 主要字段可参考User对象定义
        boolean hasOtherDispose = runnable.helper.saveUserInfoForOps(runnable.activity, Yodo1AccountHelper.loginType, msgJson);
        // The analytics plugin gets the saved user even when the adapter takes over the rest of
        // the flow below.
        Yodo1ThinkingData.getInstance().setOpsUser(runnable.helper.getOpsUser());
        // saveUserInfoForOps returns true when the account adapter's saveLoginUserInfo takes over;
        // in that case no listener is called from here at all.
        if (!hasOtherDispose) {
            if (Yodo1AccountHelper.loginType == LoginType.Channel || Yodo1AccountHelper.loginType == LoginType.Drateno) {
                ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(runnable.channelCode);
                if (channelAdapterBase != null) {
                    AccountAdapterBase accountAdapterBase = channelAdapterBase.getAccountAdapter();
                    // The adapter for runnable.channelCode can consume the result by returning
                    // true from loginCallback; the early return then also skips the success
                    // tracking and the listener.
                    if (accountAdapterBase.loginCallback(runnable.activity, runnable.isChange, runnable.extra,
                            yodo1ErrorCode, msg)) {
                        YLog.i("[Yodo1AccountHelper]", " 注意, 在调用账号回调前被adapter中断!");
                        return;
                    }
                }
                // Success is tracked only for Channel and Drateno logins, and only after the
                // adapter has let the flow go on.
                runnable.helper.trackUserCenterLogin(1, yodo1ErrorCode, msg);
            }

            if (runnable.helper.accountListener != null) {
                if (runnable.isChange) {
                    runnable.helper.accountListener.onSwitchAccount(Yodo1AccountHelper.loginType, ResultCode.Success, yodo1ErrorCode);
                } else {
                    runnable.helper.accountListener.onLogin(Yodo1AccountHelper.loginType, ResultCode.Success, yodo1ErrorCode);
                }
            }
        } else {
            YLog.i("[Yodo1AccountHelper]", "注意, 在保存用户信息时被adapter中断!");
        }
    }
}
