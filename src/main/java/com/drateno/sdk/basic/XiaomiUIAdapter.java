/*
 * Replaces the base exit flow with MiCommplatform.miAppExit, whose listener turns the SDK's exit
 * code into a result for the caller's callback.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;

public class XiaomiUIAdapter extends UIAdapterBase {

    private static final String TAG = "ChannelAdapterXIAOMI";

    @Override
    public void exit(Activity activity, final ChannelSDKPayCallback callback) {
        YLog.i(TAG, " The exit method is called");


        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                YLog.i(TAG, " onExit, MiErrorCode: " + code);
                // Code 10001 maps to result 1 and any other code to 2, both with 0 and an empty
                // message. These are the same result pairs the base exit sends.
                switch (code) {

                    case 10001:
                        if (callback != null) {
                            callback.onResult(1, 0, "");
                        }

                        break;

                    default:
                        if (callback != null) {
                            callback.onResult(2, 0, "");
                        }

                        break;
                }
            }
        });
    }
}
