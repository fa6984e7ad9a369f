/*
 * Routes the app's exit request through the Xiaomi exit flow and turns its result code into a
 * status on the caller's callback.
 */
package com.drateno.sdk.ui;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.android.sdk.kit.YLog;

import static com.drateno.sdk.basic.SdkConfigXiaomi.TAG;

public class UIAdapterXiaomi extends UIAdapterBase {

    @Override
    public void exit(final Activity activity, final ChannelSDKPayCallback callback) {
        YLog.d(TAG, " The exit method is called");
        MiCommplatform.getInstance().miAppExit(activity,
                new OnExitListner() {

                    // Only code 10001 reports status 1; every other code reports status 2. Both
                    // send message 0 and empty params, and nothing is sent when the callback is
                    // null.
                    @Override
                    public void onExit(int code) {
                        YLog.d(TAG, " onExit, MiErrorCode: " + code);
                        // 10001: user confirmed exit
                        if (code == 10001) {
                            if (callback != null) {
                                callback.onResult(1, 0, "");
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(2, 0 , "");
                            }
                        }

                    }
                });
    }

}
