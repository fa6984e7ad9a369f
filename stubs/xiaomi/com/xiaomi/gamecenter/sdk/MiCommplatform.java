package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game center SDK (sign-in and billing), not served by any registry: only
 * the members the project calls. Sign-in answers on the main thread with a stable test account of
 * this device and a new session; {@link #setLoginAnswer} makes the next sign-ins cancel (-12) or
 * fail (-102) instead.
 */
public class MiCommplatform {

    private static MiCommplatform instance;
    private static int loginAnswer = 0;

    private MiAccountInfo accountInfo;

    private MiCommplatform() {
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** What the next sign-ins answer: 0 the test account, -12 cancel, -102 failure. */
    public static void setLoginAnswer(int code) {
        loginAnswer = code;
    }

    public static boolean isIsLoggedIn() {
        return getInstance().accountInfo != null;
    }

    public MiAccountInfo getMiAccountInfo() {
        return accountInfo;
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        System.out.println("[xiaomi] miLogin, answer " + loginAnswer);
        final int code = loginAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.finishLoginProcess(code, null);
                    return;
                }
                String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                accountInfo = new MiAccountInfo("mi_test_" + (androidId == null ? "device" : androidId), UUID.randomUUID().toString());
                listener.finishLoginProcess(0, accountInfo);
            }
        });
    }

    public void submitRoleData(Activity activity, RoleData data) {
        System.out.println("[xiaomi] submitRoleData " + data);
    }
}
