package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk.MiCommplatform), which is
 * not served by any registry: only the members the app calls. onUserAgreed records the consent;
 * miAppExit asks the player in a plain dialog and answers 10001 (exit) or 10000 (stay).
 */
public class MiCommplatform {

    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELLED = 10000;

    private static MiCommplatform instance;

    private boolean userAgreed;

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
}
