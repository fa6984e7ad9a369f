package com.drateno.android.sdk.kit;

import android.util.Log;

/**
 * SDK log: i, d and v print only while the debug mode is on; w and e always print.
 */
public class YLog {

    private static final String TAG = "[Yodo1SDK]";

    /**
     * Both switches start off, so only w and e print until one of them is set.
     */
    private static boolean debugMode = false;
    private static boolean onLog = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setOnLog(boolean on) {
        onLog = on;
    }

    /**
     * Either switch alone turns on i, d and v.
     */
    public static boolean isOnDebug() {
        return debugMode || onLog;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isOnDebug()) {
            // "" + msg prints a null msg as "null" instead of handing null to Log.
            Log.v(tag, "" + msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isOnDebug()) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isOnDebug()) {
            Log.i(tag, "" + msg);
        }
    }

    public static void i(String tag, Throwable e) {
        i(tag, "", e);
    }

    public static void i(String tag, String msg, Throwable e) {
        if (isOnDebug()) {
            Log.i(tag, "" + msg, e);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        // w and e ignore both switches.
        Log.w(tag, "" + msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void e(String tag, Throwable e) {
        e(tag, "", e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, "" + msg, e);
    }
}
