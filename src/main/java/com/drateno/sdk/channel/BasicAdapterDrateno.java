/*
 * Every application and activity hook here is empty except onActivityResult, and isMusicEnabled
 * defers to the base class. onActivityResult completes the round trips started by
 * AccountAdapterDrateno.login and PayAdapterDrateno.pay. It restores orientation, sends account
 * results to the static callback that login stored, and only logs pay results. That callback is
 * state shared with AccountAdapterDrateno, and it is cleared after each account result, so each
 * login gets at most one reply.
 */
package com.drateno.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

public class BasicAdapterDrateno extends BasicAdapterBase {

    @Override
    public void onApplicationAttach(Application application, Context context) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {
    }

    @Override
    public void onApplicationLowMemory(Application application) {
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    /**
     * Handles results from the Drateno account screen (60708) and pay screen (60709). Other request
     * codes only restore orientation.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Runs before any request-code check, so orientation is reset even when data or the
        // callback is null and nothing else happens.
        UIUtils.restoreOrientation(activity, null);

        if (requestCode == 60708) {
            // Without an Intent there is no message to report, so no callback fires, but the
            // callback is still cleared below.
            if (AccountAdapterDrateno.loginCallback != null && data != null) {
                String message = data.getStringExtra("msg");
                YLog.i("ChannelAdapterYodo1", "onActivityResult login msg:" + message + " resultCode:" + resultCode);
                // Result 1 is success, and its message becomes the first onLogin argument, with
                // two empty strings. Result 2 fails with first code 1. Any other value, such as
                // RESULT_OK (-1) or RESULT_CANCELED (0), fails with code 0.
                switch (resultCode) {
                    case 1:
                        AccountAdapterDrateno.loginCallback.onLogin(message, "", "");
                        break;
                    case 2:
                        AccountAdapterDrateno.loginCallback.onFailed(1, 0, message);
                        break;
                    default:
                        AccountAdapterDrateno.loginCallback.onFailed(0, 0, message);
                }
            }
            // Cleared outside the null check so that a later account result cannot reach a stale
            // callback. A new login must store a fresh callback first.
            AccountAdapterDrateno.loginCallback = null;
        } else if (requestCode == 60709) {
            // Pay results are only logged. No pay callback is invoked from this method.
            if (data != null) {
                String message = data.getStringExtra("msg");
                YLog.i("ChannelAdapterYodo1", "onActivityResult Pay msg:" + message + " resultCode:" + resultCode);
            }
        }
    }

    @Override
    public boolean isMusicEnabled(Activity activity) {
        return super.isMusicEnabled(activity);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
    }
}
