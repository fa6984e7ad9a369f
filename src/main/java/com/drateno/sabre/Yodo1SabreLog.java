package com.drateno.sabre;

import com.drateno.android.sdk.kit.YLog;

/**
 * Sabre's log: debug lines only when verbose logging is on, warnings always.
 */
public class Yodo1SabreLog {

    /**
     * Off until enableDebugLog(true). It is one static flag shared by all Sabre logging.
     */
    private static boolean debugLog = false;

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public static void d(String tag, String msg) {
        if (debugLog) {
            YLog.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        YLog.w(tag, msg);
    }
}
