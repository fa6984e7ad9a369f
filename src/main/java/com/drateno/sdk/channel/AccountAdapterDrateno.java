package com.drateno.sdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.ui.Yodo1AccountActivity;

public class AccountAdapterDrateno extends AccountAdapterBase {

    /**
     * Static so BasicAdapterDrateno.onActivityResult can reach it. A second login before the result
     * replaces the first callback, and the first one never fires.
     */
    public static ChannelSDKLoginCallback loginCallback;

    @Override
    public boolean hasSupport() {
        return true;
    }

    @Override
    public boolean login(final Activity activity, boolean isInit, String userId, ChannelSDKLoginCallback loginCallback) {
        AccountAdapterDrateno.loginCallback = loginCallback;
        // Starting the activity runs on the UI thread. login returns true before the screen opens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, Yodo1AccountActivity.class);
                // 60708 must match the request code checked in BasicAdapterDrateno.onActivityResult.
                activity.startActivityForResult(intent, 60708);
            }
        });
        return true;
    }
}
