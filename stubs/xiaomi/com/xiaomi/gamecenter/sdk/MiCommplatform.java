package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk.MiCommplatform), which is
 * not served by any registry: only the members the app calls. onUserAgreed records the consent;
 * miAppExit asks the player in a plain dialog and answers 10001 (exit) or 10000 (stay). Sign-in
 * answers on the main thread with a stable test account of this device and a new session;
 * {@link #setLoginAnswer} makes the next sign-ins cancel (-12) or fail (-102) instead.
 */
public class MiCommplatform {

    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELLED = 10000;

    private static MiCommplatform instance;
    private static int loginAnswer = 0;

    private boolean userAgreed;
    private MiAccountInfo accountInfo;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public static String getSdkVersion() {
        return "stand-in-1.0";
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
        System.out.println("MiCommplatform: user agreed on " + activity);
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CONFIRMED);
                    }
                })
                .setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CANCELLED);
                    }
                })
                .show();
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
        System.out.println("MiCommplatform: miLogin, answer " + loginAnswer);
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
        System.out.println("MiCommplatform: submitRoleData " + data);
    }
}
