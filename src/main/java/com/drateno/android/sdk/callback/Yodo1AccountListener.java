package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;

/**
 * Account results for the game: login, account switch, logout and register.
 */
public interface Yodo1AccountListener {

    /**
     * errorCode goes with resultCode. Only login and switch report a loginType.
     */
    void onLogin(LoginType loginType, ResultCode resultCode, int errorCode);

    void onSwitchAccount(LoginType loginType, ResultCode resultCode, int errorCode);

    void onLogout(ResultCode resultCode, int errorCode);

    void onRegist(ResultCode resultCode, int errorCode);
}
