/*
 * Reads and inserts per-player play-time rows in the AntiUserPlayTime table through the shared
 * AntiDatabase instance. Both operations build the same player key from account id, app key and
 * yid, and return early if that key is empty. Guest players are matched on any date, while other
 * player types only match the row for the formatted current date. A query turns the first matching
 * row's text columns into a PlayedTimeRecord. An insert writes the record's counters as text after
 * raising negative values to zero.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.db.AntiDatabase;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.utils.MiscUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayTimeSQLFunction {

    private static final String LOG_FLAG = "[Yodo1AntiAddiction][PlayTimeSQLFunction]";

    /**
     * 查询数据库中的玩家游戏时长
     *
     * @param accountId  用户id
     * @param appKey     appkey
     * @param yid        publishCode
     * @param playerType 用户类型
     * @param currDate   当前日期（年月日）
     * @return 游戏时长，不存在时返回null
     */
    public static PlayedTimeRecord queryPlayedTime(String accountId, String appKey, String yid, AntiUserData.PlayerType playerType, Date currDate) {
        // The key is empty only when all three parts are empty, so ("a", "", "") still gives "a__"
        // and the query goes ahead.
        String playerId = getPlayerId(accountId, appKey, yid);
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(LOG_FLAG, "queryPlayedTime error! playerId is null");
            return null;
        }

        String sql;
        String[] selectionArgs;
        List<HashMap<String, String>> list;

        //游客不按日期查询，非游客用户只查询当天的记录
        if (playerType == AntiUserData.PlayerType.Guest) {
            // Guest rows are looked up without happenDate, so a row stored on any earlier day
            // still matches.
            sql = "select * from AntiUserPlayTime where playerId=? and businessType=?";
            // businessType is bound as the enum's numeric code in text form, e.g. Guest gives "2".
            selectionArgs = new String[]{playerId, "" + playerType.value()};
            list = AntiDatabase.getInstance().query(sql, selectionArgs);
        } else {
            // The date is formatted with the same MiscUtils.formatDate that createPlayedTime uses,
            // so a row written today can be found again today.
            String currentDate = MiscUtils.formatDate(currDate);
            sql = "select * from AntiUserPlayTime where playerId=? and businessType=? and happenDate=?";
            selectionArgs = new String[]{playerId, "" + playerType.value(), currentDate};
            list = AntiDatabase.getInstance().query(sql, selectionArgs);
        }

        if (list.size() > 0) {
            if (list.size() > 1) {
                YLog.e(LOG_FLAG, "query localDB warning, playtime not-only, playerId = " + playerId);
            }

            // The SQL has no ORDER BY, so which row comes first when several match is up to the
            // database.
            Map<String, String> playedTime = list.get(0);//仅取第一个值
            //读取本地已上报的游戏时长
            String reportedTime = playedTime.get("playTimeReported");
            //读取本地未上报的游戏时长
            String awaitTime = playedTime.get("playTimeAwait");
            //读取本地记录的日期
            String happenDate = playedTime.get("happenDate");

            PlayedTimeRecord timeRecord = new PlayedTimeRecord();
            // A missing or non-numeric column leaves that counter at the AtomicInteger default of
            // 0.
            if (MiscUtils.isNumeric(reportedTime)) {
                timeRecord.setTimeReportedValue(Integer.parseInt(reportedTime));
            }
            if (MiscUtils.isNumeric(awaitTime)) {
                timeRecord.setTimeAwaitValue(Integer.parseInt(awaitTime));
            }
            // Stored as read, so this is null if the row has no happenDate column.
            timeRecord.setHappenDate(happenDate);
            return timeRecord;
        } else {
            YLog.i(LOG_FLAG, "query localDB warning, playedTime not-exist, playerId = " + playerId);

            return null;
        }
    }

    /**
     * Returns "" only when all three parts are empty. Otherwise the parts are joined with
     * underscores, and Java string concatenation turns a null part into the text "null", so (null,
     * "k", "y") gives "null_k_y".
     */
    public static String getPlayerId(String accountId, String appKey, String yid) {
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(appKey) && TextUtils.isEmpty(yid)) {
            YLog.e(LOG_FLAG, "getPlayerId failed, params error : accountId = " + accountId + ", appkey = " + appKey + ", publishCode = " + yid);
            return "";
        }
        return accountId + "_" + appKey + "_" + yid;
    }

    /**
     * 新增数据库中的玩家游戏时长
     *
     * @param accountId  用户id
     * @param appKey     appkey
     * @param yid        publishCode
     * @param playerType 用户类型
     * @param currDate   当前日期（年月日）
     * @param timeRecord 游戏时长对象
     * @return 是否成功
     */
    public static boolean createPlayedTime(String accountId, String appKey, String yid, AntiUserData.PlayerType playerType, Date currDate, PlayedTimeRecord timeRecord) {
        String playerId = getPlayerId(accountId, appKey, yid);
        if (TextUtils.isEmpty(playerId)) {
            YLog.e(LOG_FLAG, "createPlayedTime error! playerId is null");
            return false;
        }

        boolean result;

        // timeRecord must be non-null. The current atomic values are read once and then written.
        int timeReportedValue = timeRecord.getTimeReported().get();
        // Negative counters are stored as zero, e.g. -5 is written as "0".
        if (timeReportedValue < 0) {
            timeReportedValue = 0;
        }
        int timeAwaitValue = timeRecord.getTimeAwait().get();
        if (timeAwaitValue < 0) {
            timeAwaitValue = 0;
        }
        // The row always gets today's formatted date, even for guests, whose queries ignore it.
        String currentDate = MiscUtils.formatDate(currDate);

        String sql = "insert into AntiUserPlayTime(playerId,businessType,happenDate,playTimeReported,playTimeAwait) values (?,?,?,?,?)";
        Object[] params = new Object[]{playerId, "" + playerType.value(), currentDate, "" + timeReportedValue, "" + timeAwaitValue};
        // The result is whatever execute reports. This method does not look for an existing row
        // first, so a second call for the same key and date leaves several rows, and
        // queryPlayedTime then logs its warning and uses one of them.
        result = AntiDatabase.getInstance().execute(sql, params);

        return result;
    }
}
