package com.drateno.android.sdk.view;

import android.app.Activity;
import android.view.View;

import com.drateno.android.sdk.kit.RR;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

/**
 * The SDK's own exit prompt, for channels without one: yes answers 1, no answers 2.
 */
public class ExitDialog {

    public static void show(Activity activity, final ChannelSDKPayCallback callback) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons end it.
        dialog.setMessageRes(RR.string(activity, "drateno_string_exit_msg"))
                .setCancelable(false)
                .setFirstButtonRes(RR.string(activity, "drateno_string_exit_yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the callback, so the callback can show other UI. The
                        // code passed is always 0.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onResult(1, 0, "");
                        }
                    }
                })
                .setThirdButtonRes(RR.string(activity, "drateno_string_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onResult(2, 0, "");
                        }
                    }
                })
                .show();
    }
}
