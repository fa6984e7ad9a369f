/*
 * Exchanges a token and uid supplied by the caller for a user-center login, running on the UI
 * thread after loginOps posts it. It reads the SDK mode and channel version from the pay adapter
 * of the activity's channel and falls back to defaults when either is missing. It then calls
 * opsLogin. The answer passes through ChannelForwardListener, which sets the codes, and then into
 * LoginOpsCallback, which saves the user and notifies the account listener.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.ops.usercenter.UserCenterApi;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.function.PayAdapterBase;

class LoginOpsRunnable implements Runnable {

    final Yodo1AccountHelper helper;
    final Activity activity;
    final boolean isChange;
    final String token;
    final String uid;
    final String extra;

    LoginOpsRunnable(Yodo1AccountHelper helper, Activity activity, boolean isChange, String token, String uid, String extra) {
        this.helper = helper;
        this.activity = activity;
        this.isChange = isChange;
        this.token = token;
        this.uid = uid;
        this.extra = extra;
    }

    @Override
    public void run() {
        LoginOpsCallback callback = new LoginOpsCallback(this);
        String channelCode = YSdkUtils.getChannelCode(activity);
        // A missing adapter for the activity's channel code is treated like a missing pay adapter.
        ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
        PayAdapterBase payAdapter = channelAdapter == null ? null : channelAdapter.getPayAdapter();
        // The mode defaults to "offline", and an empty answer from the adapter keeps it:
        // getSdkMode returning "" still sends "offline".
        String sdkMode = "offline";
        if (payAdapter != null) {
            String model = payAdapter.getSdkMode(activity);
            sdkMode = TextUtils.isEmpty(model) ? sdkMode : model;
        }
        // The version defaults to "1", and a null or empty answer from the adapter is replaced by
        // "1" again.
        String channelVersion = "1";
        if (payAdapter != null) {
            channelVersion = payAdapter.getChannelVersion(activity);
            channelVersion = TextUtils.isEmpty(channelVersion) ? "1" : channelVersion;
        }
        // The appkey and region code are read from the Yodo1Builder singleton at this moment, and
        // the channel code is the one found from the activity above.
        UserCenterApi.getInstance().opsLogin(token, uid, extra, sdkMode, //
                channelVersion, Yodo1Builder.getInstance().getGameAppkey(), //
                Yodo1Builder.getInstance().getRegionCode(), channelCode, //
                new ChannelForwardListener(this, callback));
    }
}
