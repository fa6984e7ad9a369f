/*
 * Tracks the current player's play time, split into time the server has already counted (reported)
 * and locally accumulated time not yet sent (await). increaseAwaitTime adds to await.
 * verifyPlayedTime either pushes pending time with reportPlayingTime or pulls the server total
 * with requestPlayingTime. The response callbacks update the in-memory record, and saveCache then
 * writes it to the AntiUserPlayTime table. Every method reads the static instance's PlayTimeState
 * rather than this, so instance must be assigned first; the save, total, increment and verify
 * paths do nothing while hasLimit is false.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.AntiDatabase;
import com.drateno.anti.db.sql.PlayTimeSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.entity.TextAppender;
import com.drateno.anti.net.HttpGetCallback;
import com.drateno.anti.net.HttpPostCallback;
import com.drateno.anti.net.ServerUrls;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.MiscUtils;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public final class PlayTimeKeeper {
    public static PlayTimeKeeper instance;

    public PlayTimeKeeper() {
        state = new PlayTimeState();
        ready = false;
    }

    public PlayTimeState state;

    public boolean ready;

    /**
     * Checks the static instance rather than this object, so it reports false until instance is
     * assigned and its ready flag is set.
     */
    public synchronized boolean isReady() {
        PlayTimeKeeper keeper = instance;
        return keeper != null && keeper.ready;
    }

    public static void saveCache() {
        if (!instance.state.hasLimit) {
            YLog.i("[Yodo1AntiAddiction][PlayTimeKeeper]", "don't need saveCache, hasLimit = " + instance.state.hasLimit);
            return;
        }
        if (instance.state.playedTime == null) {
            YLog.e("[Yodo1AntiAddiction][PlayTimeKeeper]", "saveCache error, non-reload!");
            return;
        }
        // The row lookup keys on user, app, channel, player type and the server's current date.
        // When no row exists, a new one is created from the whole record.
        if (PlayTimeSQLFunction.queryPlayedTime(instance.state.userId,
                instance.state.appId, instance.state.channel,
                instance.state.playerType, TimeClock.getServerDate()) == null) {
            // 当前表没有数据, 创建
            PlayTimeSQLFunction.createPlayedTime(instance.state.userId,
                    instance.state.appId, instance.state.channel,
                    instance.state.playerType, TimeClock.getServerDate(),
                    instance.state.playedTime);
        } else {
            // 表中已具有该用户数据
            PlayTimeState current = instance.state;
            String userId = current.userId;
            String appId = current.appId;
            String channel = current.channel;
            AntiUserData.PlayerType playerType = current.playerType;
            Date date = TimeClock.getServerDate();
            PlayedTimeRecord playedTime = instance.state.playedTime;
            String playerId = PlayTimeSQLFunction.getPlayerId(userId, appId, channel);
            if (TextUtils.isEmpty(playerId)) {
                YLog.e("[Yodo1AntiAddiction][PlayTimeSQLFunction]", "createPlayedTime error! playerId is null");
            } else {
                int reported = playedTime.getTimeReported().get();
                int await = playedTime.getTimeAwait().get();
                // Negative counters are clamped to zero before they are written, so this path
                // never stores a negative duration.
                if (reported < 0) {
                    reported = 0;
                }
                if (await < 0) {
                    await = 0;
                }
                // Guest rows are updated for the playerId and business type on every date, while
                // other player types update only the row for the server's current day.
                if (playerType == AntiUserData.PlayerType.Guest) {
                    Object[] args = {reported, await, playerId, "" + playerType.value()};
                    AntiDatabase.getInstance()
                            .execute("update AntiUserPlayTime set playTimeReported=?, playTimeAwait=? where playerId=? and businessType=?",
                            args);
                } else {
                    Object[] args = {reported, await, playerId, "" + playerType.value(), MiscUtils.formatDate(date)};
                    AntiDatabase.getInstance()
                            .execute("update AntiUserPlayTime set playTimeReported=?, playTimeAwait=? where playerId=? and businessType=? and happenDate=?",
                            args);
                }
            }
        }
    }

    // 获取已玩时长, 返回数据如果成功, 已经有值, 但没有存入数据库

    /**
     * 获取已玩时长
     */
    public synchronized void requestPlayingTime(final AntiNetCallback callback) {
        AntiUserData.PlayerType playerType = instance.state.playerType;
        PlayTimeFetchCallback fetchCallback = new PlayTimeFetchCallback(callback);
        // The GET result flows through HttpGetCallback into PlayTimeFetchCallback, which sets the
        // reported time and then calls the caller's callback.
        String url = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/time/getPlayingTime");
        HashMap params = new HashMap<>();
        params.put("businessType", "" + playerType.value());
        Yodo1HttpManage.getInstance().get(url, Yodo1AntiAddictionNets.getDefaultHeaders(), params, new HttpGetCallback(fetchCallback));
    }

    /**
     * 上报已玩时长
     */
    public synchronized void reportPlayingTime(final AntiNetCallback callback) {
        final long startTime = System.currentTimeMillis();
        // The await value is read once here. The report callback later replaces await with the
        // seconds elapsed since startTime, so only time played during the request stays pending.
        int awaitTime = instance.state.playedTime.getTimeAwait().get();
        AntiUserData.PlayerType playerType = instance.state.playerType;
        Date date = TimeClock.getServerDate();
        PlayTimeReportCallback reportCallback = new PlayTimeReportCallback(this, startTime, callback);
        String url = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/time/reportPlayingTime");
        try {
            String happenDate = MiscUtils.formatDate(date);
            // The signature is the MD5 of the prefix "anti" joined with the formatted happenDate,
            // and it is sent alongside that same happenDate in the body.
            String sign = YEncodeUtil.MD5Encode("anti" + happenDate);
            JSONObject body = new JSONObject();
            body.put("businessType", playerType.value());
            body.put("happenDate", happenDate);
            body.put("playingTime", awaitTime);
            body.put("sign", sign);
            Yodo1HttpManage.getInstance()
                    .post(url, Yodo1AntiAddictionNets.getDefaultHeaders(), body.toString(), "application/json",
                    new HttpPostCallback(reportCallback));
        } catch (Exception e) {
            // A failure while building the body is only logged, so the caller's callback receives
            // no result on that path.
            YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionNets]", e);
        }
    }

    /**
     * 获取已玩时长
     */
    public synchronized int getTotalPlayedTime() {
        // Returns 0 when no limit applies and -1 when the record is not loaded. Otherwise it
        // returns the sum, so 1200 reported plus 35 awaiting gives 1235.
        if (!instance.state.hasLimit) {
            return 0;
        }
        if (instance.state.playedTime == null) {
            return -1;
        }
        return (instance.state.playedTime.getTimeAwait().get() + instance.state.playedTime.getTimeReported().get());
    }

    /**
     * 递增待上传时长
     */
    public synchronized void increaseAwaitTime() {
        if (!instance.state.hasLimit) {
            return;
        }
        if (instance.state.playedTime == null) {
            return;
        }
        // Each call adds one to await. The log line fires only when the new value is a multiple of
        // five, for example at 5, 10 and 15.
        int await = instance.state.playedTime.getTimeAwait().incrementAndGet();
        if (await % 5 == 0) {
            int reported = instance.state.playedTime.getTimeReported().get();
            YLog.i("[Yodo1AntiAddiction][PlayTimeKeeper]",
                    "jumpSecond, playedTime [reportedTime : " + reported + ", awaitTime : " + await + "] totalTime = " + (reported + await));
        }
    }

    /**
     * 上报已玩时长
     */
    public synchronized void verifyPlayedTime() {
        if (!instance.state.hasLimit) {
            YLog.i("[Yodo1AntiAddiction][PlayTimeKeeper]", "don't need verifyPlayedTimeToServer, hasLimit = " + instance.state.hasLimit);
            return;
        }
        if (instance.state.playedTime == null) {
            YLog.e("[Yodo1AntiAddiction][PlayTimeKeeper]", "reportPlayedTime error, not-reload.");
            return;
        }
        AntiNetCallback defaultCallback = new AntiNetCallback() {
            @Override
            public void onResult(int code, String msg) {
                YLog.i("[Yodo1AntiAddiction][PlayTimeKeeper]", "verifyPlayedTimeToServer default callback : code = " + code + ", response = " + msg);
                PlayTimeKeeper.saveCache();
            }
        };
        // Pending time is pushed when await is above zero; otherwise the server total is pulled.
        // Either way, the default callback saves the record to the database regardless of the
        // result code.
        if (instance.state.playedTime.getTimeAwait().get() > 0) {
            reportPlayingTime(defaultCallback);
        } else {
            requestPlayingTime(defaultCallback);
        }
    }

    /**
     * Per-player data shared by the keeper and the response callbacks. playedTime stays null until
     * loaded, and the guards above then skip saving, counting and reporting.
     */
    public static final class PlayTimeState {
        public AntiUserData.PlayerType playerType;
        public String userId;
        public String appId;
        public String channel;
        public boolean hasLimit;
        public PlayedTimeRecord playedTime;
        public int sequence;
    }
}
