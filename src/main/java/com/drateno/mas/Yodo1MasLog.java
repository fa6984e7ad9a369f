package com.drateno.mas;

import android.util.Log;

/**
 * Log of the MAS module. Debug and info lines are written only while debug logging is on
 * (manifest or server switch, see Yodo1MasHelper); warnings and errors always are.
 */
public class Yodo1MasLog {
    private static final String TAG = "[Yodo1Mas]";
    /**
     * Off until enableDebugLog is called. It is static, so the switch covers every tag in the
     * process.
     */
    private static boolean debugLog = false;

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public static void d(String tag, String msg) {
        if (debugLog) {
            // Every line goes under the single tag [Yodo1Mas], with the caller's tag put in front
            // of the message.
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debugLog) {
            Log.i(TAG, tag + " " + msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }
}
