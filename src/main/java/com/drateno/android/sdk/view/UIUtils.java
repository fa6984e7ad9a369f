package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.widget.ProgressBar;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;

/**
 * Small UI helpers of the SDK screens: the loading indicator, the exit prompt and the game's
 * orientation.
 */
public class UIUtils {

    /**
     * At most one loading dialog exists at a time, shared by every caller.
     */
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        // Any earlier dialog is dismissed first, so repeated shows never stack.
        hideLoadingDialog();
        try {
            loadingDialog = new Dialog(context);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setContentView(new ProgressBar(context));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
            // A failure to create or show is only logged; no error reaches the caller.
            YLog.e("UIUtils", "showLoadingDialog: " + e);
        }
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                YLog.e("UIUtils", "hideLoadingDialog: " + e);
            }
            // Cleared even when dismiss throws, so a later show starts fresh.
            loadingDialog = null;
        }
    }

    public static void dismissLoadingDialog(Activity activity) {
        hideLoadingDialog();
    }

    public static void showLoading(Activity activity) {
        showLoadingDialog(activity);
    }

    public static void hideLoading(Activity activity) {
        hideLoadingDialog();
    }

    /**
     * Sets the game's orientation back, the given one or else the config's thisProjectOrient
     * ("landscape" or "portrait"); anything else leaves it.
     */
    public static void restoreOrientation(Activity activity, String orientation) {
        if (orientation == null) {
            orientation = YPropertiesUtils.getInstance().getBasicConfigValue("thisProjectOrient");
        }
        if ("landscape".equals(orientation)) {
            // The sensor variant allows both landscape rotations.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            // Likewise, this allows both portrait rotations.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * The default channel exit (UIAdapterBase calls it by reflection): the SDK's exit prompt,
     * answered to the handler as 1 (exit) or 2 (cancel).
     */
    public static void exit(Activity activity, final Handler handler) {
        ExitDialog.show(activity, new ChannelSDKPayCallback() {
            @Override
            public void onResult(int status, int code, String msg) {
                // The handler must not be null. The status, 1 or 2, becomes the message's what.
                handler.sendEmptyMessage(status);
            }
        });
    }
}
