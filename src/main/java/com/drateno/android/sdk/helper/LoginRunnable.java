/*
 * Sends a login that loginWithType posted to the UI thread on to the matching Yodo1AccountHelper
 * method. It passes a LoginCallback built from this runnable, so the result can read its isChange,
 * extra and channelCode. Channel goes to the pay-channel flow unless the channel code is
 * "Drateno", Device goes to device login and Drateno to the Drateno flow. Any other type starts
 * nothing and no callback fires.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.constants.LoginType;

class LoginRunnable implements Runnable {

    final Yodo1AccountHelper helper;
    final Activity activity;
    final String channelCode;
    final boolean isChange;
    final String extra;
    final LoginType type;

    LoginRunnable(Yodo1AccountHelper helper, Activity activity, String channelCode, boolean isChange,
                  String extra, final LoginType type) {
        this.helper = helper;
        this.activity = activity;
        this.channelCode = channelCode;
        this.isChange = isChange;
        this.extra = extra;
        this.type = type;
    }

    @Override
    public void run() {
        LoginCallback callback = new LoginCallback(this);
        if (type == LoginType.Channel) {
            // A Channel login on the "Drateno" channel goes to the Drateno adapter flow, not the
            // pay-channel flow with its user-center exchange.
            if (!"Drateno".equals(channelCode)) {
                helper.loginByPayChannel(activity, isChange, extra, callback);
            } else {
                helper.loginByDrateno(activity, isChange, extra, callback);
            }
        } else if (type == LoginType.Device) {
            // The device request itself ignores isChange and extra, but the callback still uses
            // isChange to pick onSwitchAccount or onLogin.
            helper.loginByDevice(activity, callback);
        } else if (type == LoginType.Drateno) {
            helper.loginByDrateno(activity, isChange, extra, callback);
        }
    }
}
