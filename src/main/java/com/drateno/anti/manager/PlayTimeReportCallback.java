/*
 * Applies a successful play-time report. The server's playingTime becomes the reported value, and
 * await is reset to the whole seconds elapsed since the report started, so play during the round
 * trip is kept for the next report.
 */
package com.drateno.anti.manager;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;

import org.json.JSONObject;

public final class PlayTimeReportCallback implements AntiNetCallback {
    public final PlayTimeKeeper keeper;
    public final long startTime;
    public final AntiNetCallback callback;

    public PlayTimeReportCallback(PlayTimeKeeper keeper, long startTime, AntiNetCallback callback) {
        this.keeper = keeper;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String msg) {
        if (code == 200) {
            try {
                JSONObject obj = new JSONObject(msg);
                JSONObject data = obj.optJSONObject("data");
                // A missing "data" object throws here and is reported as -1. A non-200 code is
                // passed through unchanged.
                int playingTime = data.optInt("playingTime");

                PlayTimeKeeper.instance.state.playedTime.setTimeReportedValue(playingTime);

                // duration of the request(s), in seconds.
                int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);

                // Integer division truncates, so a response arriving 3400 ms after startTime
                // leaves await at 3.
                PlayTimeKeeper.instance.state.playedTime.setTimeAwaitValue(duration);

                YLog.i("[Yodo1AntiAddiction][PlayTimeKeeper]",
                        "reportPlayedTime to server, successful" +
                                ", setReportedValue = " + PlayTimeKeeper.instance.state.playedTime.getTimeReported().get() +
                                ", setAwaitTime = " + keeper.state.playedTime.getTimeAwait().get());

                callback.onResult(code, "");
            } catch (Exception e) {
                YLog.e("[Yodo1AntiAddiction][PlayTimeKeeper]", e);
                callback.onResult(-1, "");
            }
        } else {
            YLog.e("[Yodo1AntiAddiction][PlayTimeKeeper]", "reportPlayedTime error, msg = " + msg);
            callback.onResult(code, "");
        }
    }
}
