/*
 * Applies a server time response to TimeClock's static fields and then tells an optional callback
 * the outcome. On 200 it records the server's currentTime, or the device time when that value is
 * not positive, together with the elapsedRealtime at that moment. Later readings add the elapsed
 * time since then. Only a positive server value sets synced.
 */
package com.drateno.anti.manager;

import android.os.SystemClock;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;

import org.json.JSONObject;

public final class ServerTimeCallback implements AntiNetCallback {

    public final AntiNetCallback callback;

    public ServerTimeCallback(AntiNetCallback original) {
        callback = original;
    }

    @Override
    public void onResult(int errorCode, String responseString) {
        if (errorCode == 200) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing data object throws here and ends in the -1 result.
                long currentTime = data.optLong("currentTime");
                // A zero or missing currentTime falls back to the local time, and synced keeps its
                // value.
                if (currentTime > 0) {
                    TimeClock.serverTime = currentTime;
                    TimeClock.synced = true;
                } else {
                    TimeClock.serverTime = System.currentTimeMillis();
                }
                // Taken after serverTime is set so the two form one pair; later readings add the
                // elapsedRealtime that has passed since this point.
                TimeClock.elapsedBase = SystemClock.elapsedRealtime();
                if (callback != null) {
                    callback.onResult(200, "");
                }
                return;
            } catch (Exception e) {
                YLog.e("[Yodo1AntiAddiction][TimeClock]", e);
            }
        }
        if (callback != null) {
            callback.onResult(-1, "");
        }
    }
}
