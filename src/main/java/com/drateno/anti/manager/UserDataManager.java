/*
 * Tracks the current anti-addiction user and prepares play-time and purchase-receipt tracking for
 * that user. saveUser writes the manager's user record to the local AntiUser table, updating or
 * inserting. startAntiAddiction builds a fresh PlayTimeKeeper and ProductReceiptKeeper from that
 * record and the app settings, restores the played time from the local cache, and then decides
 * whether limits apply. Until that method has run, the two synchronized getters throw
 * CacheSaveException. loginDevice posts a signed device login and reports its outcome through a
 * callback; it does not touch the manager's state.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.AntiDatabase;
import com.drateno.anti.db.sql.PlayTimeSQLFunction;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.AppSetting;
import com.drateno.anti.entity.PlayedTimeRecord;
import com.drateno.anti.exception.CacheSaveException;
import com.drateno.anti.exception.RuleMissException;
import com.drateno.anti.utils.MiscUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDataManager {
    /**
     * Created lazily by getInstance; because the field is public, it can also be assigned
     * directly.
     */
    public static UserDataManager instance;

    /**
     * Starts as an empty record. saveUser, startAntiAddiction and checkNeedAntiAddiction all read
     * the same object.
     */
    public AntiUserData userData = new AntiUserData();

    /**
     * Null until startAntiAddiction runs; getPlayTimeKeeper checks for that and throws.
     */
    public PlayTimeKeeper playTimeKeeper;
    public ProductReceiptKeeper productReceiptKeeper;

    /**
     * Returns the live record, not a copy, so callers' changes are visible to saveUser.
     */
    public final synchronized AntiUserData getUserData() {
        return userData;
    }

    public static UserDataManager getInstance() {
        if (UserDataManager.instance == null)
            UserDataManager.instance = new UserDataManager();

        return UserDataManager.instance;
    }

    /**
     * Upserts by the triple accountId, appKey and publishCode. The row read here only chooses
     * between update and insert; the values written always come from the passed manager's
     * userData.
     */
    public static void saveUser(UserDataManager userDataManager) {
        String accoutId = userDataManager.userData.getAccountId();
        String appKey = AppSettingManager.getInstance().appSetting.appKey;
        String publishCode = AppSettingManager.getInstance().appSetting.publishChannelCode;

        AntiUserData userData = null;
        // The lookup runs when any one of the three keys is non-empty. If all three are empty,
        // userData stays null and the code falls through to the insert.
        if (!TextUtils.isEmpty(accoutId) || !TextUtils.isEmpty(appKey) || !TextUtils.isEmpty(publishCode)) {
            String sql = "select * from AntiUser where accountId=? and appKey=? and publishCode=?";
            ArrayList<HashMap<String, String>> rawList = AntiDatabase.getInstance().query(sql, new String[]{accoutId, appKey, publishCode});

            if (rawList.size() > 0) {
                // Duplicate matches are only logged, and the first row is used to decide.
                if (rawList.size() > 1) {
                    YLog.e("[Yodo1AntiAddiction][UserSQLFunction]", "query localDB warning, user not-only, accountId=" + accoutId + ", appkey=" + appKey + ", publish=" + publishCode);
                }

                HashMap<String, String> data = rawList.get(0);
                String userId = data.get("accountId");
                String yid = data.get("yid");
                String uid = data.get("uid");
                String certificationStatus = data.get("certification_status");
                String certificationTime = data.get("certification_time");
                String age = data.get("age");
                String isInWhiteList = data.get("inWhiteList");
                String playerType = data.get("playerType");

                // A matched row whose accountId column is empty counts as absent, so an insert
                // follows.
                if (!TextUtils.isEmpty(userId)) {
                    userData = new AntiUserData();
                    userData.setAccountId(userId);
                    userData.setYid(yid);
                    userData.setUid(uid);
                    userData.setCertificationStatus(certificationStatus);
                    userData.setCertificationTime(certificationTime);
                    userData.setAge(age);
                    userData.setPlayerType(playerType);
                    userData.setInWhiteList(isInWhiteList);
                }

            } else {
                YLog.w("[Yodo1AntiAddiction][UserSQLFunction]", "query localDB warning, user not-exist, accountId=" + accoutId + ", appkey=" + appKey + ", publish=" + publishCode);
            }
        }

        if (userData != null) {
            AntiUserData data = userDataManager.userData;
            // Numbers, booleans and the player-type code become strings by concatenation with "".
            // The order must match the placeholders: seven SET values first, then the three WHERE
            // keys.
            Object[] args = {data.getYid(), data.getUid(), data.getAge() + "", data.getCertificationStatus() + "", data.getCertificationTime() + "", data.isInWhiteList() + "", data.getPlayerType().value() + "", accoutId, appKey, publishCode};
            String sql = "update AntiUser set yid=?, uid=?, age=?, certification_status=?, certification_time=?, inWhiteList=?, playerType=? where accountId=? and appKey=? and publishCode=?";

            AntiDatabase.getInstance().execute(sql, args);

        } else {
            AntiUserData data = userDataManager.userData;
            // Ordered to match the insert column list, with accountId first and appKey and
            // publishCode in the fourth and fifth positions.
            Object[] args = {accoutId, data.getYid(), data.getUid(), appKey, publishCode, data.getAge() + "", data.getCertificationStatus() + "", data.getCertificationTime() + "", data.isInWhiteList() + "", data.getPlayerType().value() + ""};
            String sql = "insert into AntiUser(accountId,yid,uid,appKey,publishCode,age,certification_status,certification_time,inWhiteList,playerType) values (?,?,?,?,?,?,?,?,?,?)";
            AntiDatabase.getInstance().execute(sql, args);
            // A commit is issued only on the insert path.
            AntiDatabase.getInstance().commit();
        }
    }

    /**
     * Each call replaces both static keeper instances with new ones for the current user. It
     * returns checkNeedAntiAddiction's answer, so true means limits apply.
     */
    public final boolean startAntiAddiction() {
        YLog.i("[Yodo1AntiAddiction][UserDataManager]", "startAntiAddiction, accountId = " + userData.getAccountId() + ", appkey = " + AppSettingManager.getInstance().appSetting.appKey + ", publishCode = " + AppSettingManager.getInstance().appSetting.publishChannelCode + ", playerType = " + userData.getPlayerType().name() + ", yid = " + userData.getYid());

        String accountId = this.userData.getAccountId();
        String appKey = AppSettingManager.getInstance().appSetting.appKey;
        String publishChannelCode = AppSettingManager.getInstance().appSetting.publishChannelCode;
        AntiUserData.PlayerType playerType = this.userData.getPlayerType();
        int certificationStatus = this.userData.getCertificationStatus();

        {
            // The static instance is published before its state is filled; ready is set only at
            // the end of this block.
            PlayTimeKeeper playTimeKeeper = PlayTimeKeeper.instance = new PlayTimeKeeper();
            PlayTimeKeeper.PlayTimeState playInfo = new PlayTimeKeeper.PlayTimeState();
            playTimeKeeper.state = playInfo;
            playInfo.userId = accountId;
            playInfo.appId = appKey;
            playInfo.channel = publishChannelCode;
            playInfo.playerType = playerType;
            // No limit only for a Formal player with adult certification. For example, a Guest, or
            // a Formal player with any other status, gets hasLimit = true.
            playInfo.hasLimit = playerType != AntiUserData.PlayerType.Formal
                    || certificationStatus != AntiUserData.STATUS_CERTIFICATION_ADULT;

            // restore the played time from the local cache
            PlayTimeKeeper.PlayTimeState info = PlayTimeKeeper.instance.state;
            // For unlimited users the record starts at zero, and the database is neither read nor
            // written.
            if (!info.hasLimit) {
                info.playedTime = new PlayedTimeRecord(0, 0);
            } else {
                // Server time, not device time, picks the day used for both the query and any
                // created row.
                Date date = TimeClock.currentServerTime();
                info.playedTime = PlayTimeSQLFunction.queryPlayedTime(info.userId, info.appId, info.channel, info.playerType, date);
                if (info.playedTime == null) {
                    info.playedTime = new PlayedTimeRecord(0, 0);
                    YLog.i("[Yodo1AntiAddiction][PlayTimeKeeper]", "loadCache not-exists, create new playtimeData.");
                    // When there is no cached row, the zero record is stored so later updates have
                    // a row to change.
                    PlayTimeSQLFunction.createPlayedTime(info.userId, info.appId, info.channel, info.playerType, date, info.playedTime);
                } else if (info.playerType == AntiUserData.PlayerType.Guest) {
                    // guest time is dropped once it is older than the rule's effective days
                    boolean expired;
                    // A missing happenDate counts as expired, and the guest time is reset.
                    if (!TextUtils.isEmpty(info.playedTime.getHappenDate())) {
                        String happenDate = info.playedTime.getHappenDate();
                        String today = MiscUtils.formatDate(date);
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        int betweenDays = -1;
                        try {
                            Date happen = format.parse(happenDate);
                            // Both dates are parsed at midnight and the difference is divided by
                            // 86400000 ms. For example, a record from 16 days ago gives 16. A
                            // parse failure leaves -1, and a happenDate after today gives a
                            // negative value; both are treated as expired.
                            betweenDays = (int) ((format.parse(today).getTime() - happen.getTime()) / 86400000L);
                        } catch (Exception e) {
                            YLog.e("[Yodo1AntiAddiction]", e);
                        }
                        if (betweenDays >= 0) {
                            // The fallback of 15 days is used when the guest rule cannot be
                            // loaded.
                            int effectiveDay = 15;
                            try {
                                effectiveDay = RulesManager.getInstance().getRules().guestModeRule.getCondition().effectiveDay;
                            } catch (RuleMissException e) {
                                YLog.e("[Yodo1AntiAddiction][PlayTimeKeeper]", "loadCache exception, effectiveDay not-loaded. msg = " + e.getMessage());
                            }
                            // The comparison is strict. With effectiveDay 15, a 15-day-old record
                            // is kept and a 16-day-old one expires.
                            expired = betweenDays > effectiveDay;
                        } else {
                            String log = "loadCache, getGuestTime, countBetweenDate error, betweenDays = " + betweenDays + ", re-onCreate";
                            YLog.e("[Yodo1AntiAddiction][PlayTimeKeeper]", log);
                            expired = true;
                        }
                    } else {
                        String log = ", loadCache, getGuestTime error, happenDate is null, re-onCreate";
                        YLog.e("[Yodo1AntiAddiction][PlayTimeKeeper]", log);
                        expired = true;
                    }

                    if (expired) {
                        YLog.i("[Yodo1AntiAddiction][PlayTimeKeeper]", "loadCache, guest time cleared, accountId = " + info.userId);
                        info.playedTime = new PlayedTimeRecord(0, 0);
                        AntiUserData.PlayerType infoPlayerType = info.playerType;
                        // The player id is looked up from the same triple. If it is empty, nothing
                        // is deleted or recreated, and the zeroed record exists only in memory.
                        String playerId = PlayTimeSQLFunction.getPlayerId(info.userId, info.appId, info.channel);
                        boolean removed;
                        if (TextUtils.isEmpty(playerId)) {
                            YLog.e("[Yodo1AntiAddiction][PlayTimeSQLFunction]", "removePlayedtime error! playerId is null");
                            removed = false;
                        } else if (infoPlayerType == AntiUserData.PlayerType.Guest) {
                            // The guest delete removes every guest row for the player, whatever
                            // its date.
                            removed = AntiDatabase.getInstance().execute("delete from AntiUserPlayTime where playerId=? and businessType=?",
                                    new Object[]{playerId, "" + infoPlayerType.value()});
                        } else {
                            removed = AntiDatabase.getInstance().execute("delete from AntiUserPlayTime where playerId=? and businessType=? and happenDate=?",
                                    new Object[]{playerId, "" + infoPlayerType.value(), MiscUtils.formatDate(date)});
                        }
                        // The fresh zero record is written only after the delete reports success.
                        if (removed) {
                            PlayTimeSQLFunction.createPlayedTime(info.userId, info.appId, info.channel, info.playerType, date, info.playedTime);
                        }
                    }
                }
            }

            PlayTimeKeeper keeper = PlayTimeKeeper.instance;
            // ready is set last, so getPlayTimeKeeper succeeds only after playedTime is in place.
            keeper.ready = true;
            this.playTimeKeeper = keeper;
        }

        {
            String accountId2 = this.userData.getAccountId();
            String appKey2 = AppSettingManager.getInstance().appSetting.appKey;

            // an empty region code is replaced by the "not initialised" code
            AppSettingManager appSettingMgr = AppSettingManager.getInstance();
            AppSetting appSetting = appSettingMgr.appSetting;
            String regionCode;
            // An empty region code is written back into the shared AppSetting, so later readers
            // see the same value that goes into the receipt config.
            if (!TextUtils.isEmpty(appSetting.regionCode)) {
                regionCode = appSetting.regionCode;
            } else {
                appSetting.regionCode = "00000000";
                regionCode = "00000000";
            }
            String publishChannelCode2 = AppSettingManager.getInstance().appSetting.publishChannelCode;
            int certificationStatus2 = this.userData.getCertificationStatus();

            ProductReceiptKeeper productReceiptKeeper = new ProductReceiptKeeper();
            ProductReceiptKeeper.instance = productReceiptKeeper;
            ProductReceiptKeeper.ReceiptConfig receiptInfo = new ProductReceiptKeeper.ReceiptConfig();
            productReceiptKeeper.config = receiptInfo;
            receiptInfo.userId = accountId2;
            receiptInfo.appId = appKey2;
            // The region code resolved above becomes the receipt config's reportToken.
            receiptInfo.reportToken = regionCode;
            receiptInfo.channel = publishChannelCode2;
            // Any certification status other than 1 marks receipts as limited.
            receiptInfo.hasLimit = certificationStatus2 != 1;
            // Setting reporting lets getProductReceiptKeeper return this keeper instead of
            // throwing.
            productReceiptKeeper.reporting = true;

            this.productReceiptKeeper = productReceiptKeeper;
        }

        // Checked only after both keepers exist, so verifyPlayedTime below can reach the play-time
        // keeper.
        boolean isSwitchStatus = checkNeedAntiAddiction();

        if (isSwitchStatus) {
            // Played time is verified only when the user has a yid. A CacheSaveException is logged
            // and swallowed, and the return value is unaffected.
            if (!TextUtils.isEmpty(this.userData.getYid())) {
                try {
                    getPlayTimeKeeper().verifyPlayedTime();
                } catch (CacheSaveException e) {
                    String log = "startAntiAddiction error, msg = " + e.getMessage();
                    YLog.i("[Yodo1AntiAddiction][UserDataManager]", log);
                }
            } else {
                String log = "startAntiAddiction yid is null, beacause user not-login Yodo1UserCenter";
                YLog.i("[Yodo1AntiAddiction][UserDataManager]", log);
            }
        }

        return isSwitchStatus;
    }

    /**
     * Static, and independent of userData. It posts a signed device login built from the current
     * app settings.
     */
    public static void loginDevice(String deviceID, final AntiNetCallback netCallback) {

        YLog.i("[Yodo1AntiAddiction][UserDataManager]", ", beacause yid = null, so login Yodo1UserCenter ...");

        String signKey = "drateno.com";

        JSONObject postData = new JSONObject();
        JSONObject data = new JSONObject();
        // The signature is an MD5 of the fixed sign key, the device id and the app key,
        // concatenated in that order.
        String sign = YEncodeUtil.MD5Encode(signKey + deviceID + AppSettingManager.getInstance().appSetting.appKey);

        try {
            data.put("channel_code", AppSettingManager.getInstance().appSetting.publishChannelCode);
            data.put("game_appkey", AppSettingManager.getInstance().appSetting.appKey);
            data.put("device_id", deviceID);
            // The region code is always sent empty here, unlike the receipt config above.
            data.put("region_code", "");

            postData.put("data", data);
            postData.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Yodo1HttpManage.getInstance().post(Yodo1OPSBuilder.getInstance().deviceLoginUrl(), postData, new HttpYodo1Listener() {
            @Override
            public final void onFailure(int statusCode, String errorResponse) {
                // A failure always reports -1 with an empty message.
                if (netCallback != null) netCallback.onResult(-1, "");
            }

            @Override
            public final void onSuccess(int statusCode, String s, JSONObject jsonObject) {
                YLog.i("[Yodo1AntiAddiction][UserDataManager]", ", login Yodo1UserCenter, callback : " + jsonObject.toString() + ", msg = " + s);
                // The response is saved as a device login before error_code is checked, so even
                // error responses are passed to the account helper.
                Yodo1AccountHelper.getInstance().saveUserInfoForOps(null, LoginType.Device, jsonObject);
                if (netCallback != null) {
                    // optInt returns 0 when error_code is absent, so a response without that field
                    // is reported as success (200).
                    if (jsonObject.optInt("error_code") == 0)
                        netCallback.onResult(200, "");
                    else
                        netCallback.onResult(-1, "");
                }
            }

        });
    }

    /**
     * Returns false when the rules cannot be loaded, because the caught RuleMissException leaves
     * the default in place.
     */
    public final boolean checkNeedAntiAddiction() {
        boolean isSwitchStatus = false;

        try {
            isSwitchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (RuleMissException e) {
            YLog.e("[Yodo1AntiAddiction][UserDataManager]", ", checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }

        if (isSwitchStatus) {
            // Uses the same rule as hasLimit in startAntiAddiction: a Formal adult is exempt even
            // when the switch is on.
            isSwitchStatus = userData.getPlayerType() != AntiUserData.PlayerType.Formal ||
                    userData.getCertificationStatus() != AntiUserData.STATUS_CERTIFICATION_ADULT;
        }

        return isSwitchStatus;
    }


    /**
     * Throws instead of returning null, both before startAntiAddiction has run and when the keeper
     * is no longer reporting.
     */
    public final synchronized ProductReceiptKeeper getProductReceiptKeeper() throws CacheSaveException {
        if (this.productReceiptKeeper == null || !this.productReceiptKeeper.isReporting()) {
            String log = "Class : '" + UserDataManager.class.getName() + "' getProductReceiptKeeper() is null or died, beacause user not-exist or has been reset";
            throw new CacheSaveException(log);
        }
        return this.productReceiptKeeper;
    }

    public final synchronized PlayTimeKeeper getPlayTimeKeeper() throws CacheSaveException {
        // Fails until startAntiAddiction has set ready on a newly built keeper.
        if (this.playTimeKeeper == null || !this.playTimeKeeper.isReady()) {
            String log = "Class : '" + UserDataManager.class.getName() + "' getPlayTimeKeeper() is null or died, beacause user not-exist or has been reset";
            throw new CacheSaveException(log);
        }
        return playTimeKeeper;
    }
}
