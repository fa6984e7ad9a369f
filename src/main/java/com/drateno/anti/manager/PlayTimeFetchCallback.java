/*
 * Parses the play-time fetch response and stores the server's playingTime as the reported time on
 * the shared PlayTimeKeeper instance before forwarding the status.
 */
package com.drateno.anti.manager;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;

import org.json.JSONObject;

public final class PlayTimeFetchCallback implements AntiNetCallback {
    public final AntiNetCallback callback;

    public PlayTimeFetchCallback(AntiNetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String msg) {
        if (code == 200) {
            try {
                JSONObject obj = new JSONObject(msg);
                JSONObject data = obj.optJSONObject("data");
                // optInt yields 0 when the field is absent. A missing "data" object makes this
                // line throw, which is caught and reported as -1.
                int playingTime = data.optInt("playingTime");

                PlayTimeKeeper.instance.state.playedTime.setTimeReportedValue(playingTime);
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
