/*
 * Turns the result of a token login started by LoginOpsRunnable into account-listener calls,
 * always reporting LoginType.Channel and picking onSwitchAccount or onLogin from the runnable's
 * isChange flag. Unlike LoginCallback it tracks nothing and leaves the static loginType as it was.
 * On success it ignores the return value of saveUserInfoForOps, so the listener hears of the
 * success even when the adapter takes over.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;

import org.json.JSONObject;

class LoginOpsCallback extends HttpYodo1Listener {

    final LoginOpsRunnable runnable;

    LoginOpsCallback(final LoginOpsRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onFailure(int code, String msg) {
        YLog.i("[Yodo1AccountHelper]", "loginOps, onFailure, resultCode = " + code + ", msg = " + msg);
        ResultCode arg = ResultCode.Failed;
        runnable.helper.getOpsUser().setUser(null);
        if (runnable.helper.accountListener != null) {
            if (runnable.isChange) {
                runnable.helper.accountListener.onSwitchAccount(LoginType.Channel, arg, code);
            } else {
                runnable.helper.accountListener.onLogin(LoginType.Channel, arg, code);
            }
        }
    }

    @Override
    public void onSuccess(int code, String msg, JSONObject json) {
        YLog.i("[Yodo1AccountHelper]", "loginOps, onSuccess, resultCode = " + code + ", msg = " + msg);
        // 保存用户数据
        // 调用getOpsUser().setUser(null);为登出
        // 获取用户信息: getOpsUser().getUser();
        // 是否已登录: getOpsUser().isLogin();
        // 主要字段可参考User对象定义
        runnable.helper.saveUserInfoForOps(runnable.activity, LoginType.Channel, json);

        if (runnable.helper.accountListener != null) {
            if (runnable.isChange) {
                runnable.helper.accountListener.onSwitchAccount(LoginType.Channel, ResultCode.Success, code);
            } else {
                runnable.helper.accountListener.onLogin(LoginType.Channel, ResultCode.Success, code);
            }
        }
    }
}
