/*
 * Only logs whether the clock was set from the server, on a 200 code, or left on local time for
 * any other code, and passes nothing on.
 */
package com.drateno.anti.manager;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;

public final class TimeClockInitCallback implements AntiNetCallback {

    @Override
    public void onResult(int errorCode, String response) {
        if (errorCode == 200) {
            YLog.i("[Yodo1AntiAddiction][TimeClock]", "create TimeClock with server, used serverTime");
        } else {
            YLog.i("[Yodo1AntiAddiction][TimeClock]", "create TimeClock nohttp, used localTime");
        }
    }
}
