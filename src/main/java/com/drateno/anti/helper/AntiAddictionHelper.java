/*
 * Reports a player's Online and Offline behaviours to the server's /behavior/info endpoint, and
 * keeps failed offline reports in the AntiCNUserBehaviour table. reportOnline runs its guards and
 * builds an Online behaviour. It first replays a stored record for the same uid and yid if one
 * exists; OnlineRequestCallback then posts the Online behaviour itself. reportOffline posts an
 * Offline behaviour for the current session, then marks the player offline on success or stores
 * the behaviour on failure. Both share the static requesting flag, and postBehaviour performs the
 * HTTP post for both.
 */
package com.drateno.anti.helper;

import android.os.SystemClock;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.AntiDatabase;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.anti.entity.TextAppender;
import com.drateno.anti.exception.RuleMissException;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.RulesManager;
import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.net.HttpCallbackListener;
import com.drateno.anti.net.ServerUrls;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.anti.utils.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>实现上线、下线</p>
 */
public final class AntiAddictionHelper {

    private static final String TAG = "[Yodo1AntiAddiction][CNAntiAddictionHelper]";

    private static final String SQL_TAG = "[Yodo1AntiAddiction][CNUserBehaviorSQLFunction]";

    /**
     * Set when an online or offline post starts and cleared in the response callbacks; while it is
     * true, both report methods answer -1 at once without sending anything.
     */
    public static boolean requesting = false;

    /**
     * Shared instance that ActivityObserver creates lazily; nothing in this class assigns it.
     */
    public static AntiAddictionHelper instance;

    /**
     * 上线
     */
    public void reportOnline(final AntiNetCallback callback) {
        // Codes passed to callback are -1 when busy or when no player is logged in, and 200 when
        // the switch is off or the player is already online; otherwise the code is whatever
        // OnlineRequestCallback passes on.
        YLog.i(TAG, "call online. ");
        if (requesting) {
            YLog.i(TAG, "StatusReport is Requesting.onlineCall when finished.");
            callback.onResult(-1, "");
            return;
        }
        // A missing rule set is only logged and leaves switchStatus false, so it is treated like a
        // disabled switch and answered with 200 without a request.
        boolean switchStatus = false;
        try {
            switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (RuleMissException e) {
            YLog.e(TAG, " checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }
        if (!switchStatus) {
            YLog.i(TAG, "online, anti switchStatus = false, return");
            callback.onResult(200, "");
            return;
        }

        UserDataManager userDataManager = UserDataManager.getInstance();
        AntiUserData userData;
        synchronized (userDataManager) {
            userData = userDataManager.userData;
        }
        // userData is read without a null check, so the user data object must exist before this is
        // called.
        if (userData.isOnline()) {
            YLog.i(TAG, "call online, player is online, not-repeated");
            callback.onResult(200, "");
        } else {
            // A non-null user with a non-empty yid counts as logged in; anything else ends in the
            // -1 branch at the bottom.
            if (UserDataManager.getInstance().getUserData() != null
                    && !TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {

                // The old session id is cleared first, so the Online behaviour built below carries
                // no earlier session; the new one comes from the server reply handled in
                // OnlineRequestCallback.
                UserDataManager.getInstance().getUserData().setSessionId("");

                final CNUserBehaviour behaviour = new CNUserBehaviour();
                behaviour.setBehaviorType(CNUserBehaviour.CNBehaviorType.Online);
                behaviour.setDeviceId(AppSettingManager.getInstance().appSetting.deviceId);
                // Server time is moved forward by the elapsed real time since elapsedBase, so
                // changes to the device clock do not shift it. For example, serverTime 1,000,000,
                // elapsedBase 5,000 and elapsedRealtime 8,000 give 1,003,000.
                behaviour.setHappenTimestamp(SystemClock.elapsedRealtime() - TimeClock.elapsedBase + TimeClock.serverTime);
                behaviour.setSessionId(UserDataManager.getInstance().getUserData().getSessionId());
                behaviour.setPlayerType(UserDataManager.getInstance().getUserData().getPlayerType());
                behaviour.setYid(UserDataManager.getInstance().getUserData().getYid());
                behaviour.setUid(UserDataManager.getInstance().getUserData().getUid());
                behaviour.setGameVersion(AppSettingManager.getInstance().appSetting.gameVersion);
                behaviour.setSdkVersion(AppSettingManager.getInstance().appSetting.sdkVersion);

                // Set before the database query so a second call arriving meanwhile is rejected;
                // each path below ends by handing a callback to postBehaviour or to
                // OnlineRequestCallback.
                requesting = true;

                // 查询本地缓存的、未成功上报的行为记录
                String uid = behaviour.getUid();
                String yid = behaviour.getYid();
                List<CNUserBehaviour> userBehaviours = new ArrayList<>();
                // Stored rows are the Offline behaviours saved by a failed reportOffline for this
                // uid and yid; each row's columns are copied into a CNUserBehaviour.
                ArrayList<HashMap<String, String>> rows = AntiDatabase.getInstance()
                        .query("select * from AntiCNUserBehaviour where uid=? and yid=?", new String[]{uid, yid});
                if (rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, String> row = rows.get(i);
                        String sessionId = row.get("sessionId");
                        String deviceId = row.get("deviceId");
                        String gameVersion = row.get("gameVersion");
                        String sdkVersion = row.get("sdkVersion");
                        String happenTimestamp = row.get("happenTimestamp");
                        String playerType = row.get("playerType");
                        String rowUid = row.get("uid");
                        String rowYid = row.get("yid");
                        String behaviorType = row.get("behaviorType");
                        CNUserBehaviour storedBehaviour = new CNUserBehaviour();
                        storedBehaviour.setSdkVersion(sdkVersion);
                        storedBehaviour.setGameVersion(gameVersion);
                        storedBehaviour.setUid(rowUid);
                        storedBehaviour.setYid(rowYid);
                        storedBehaviour.setPlayerType(playerType);
                        storedBehaviour.setSessionId(sessionId);
                        storedBehaviour.setHappenTimestamp(happenTimestamp);
                        storedBehaviour.setBehaviorType(behaviorType);
                        storedBehaviour.setDeviceId(deviceId);
                        userBehaviours.add(storedBehaviour);
                    }
                } else {
                    YLog.i(SQL_TAG, "query localDB, CNUserBehavior not-exist, uid=" + uid + ", yid=" + yid);
                    // null and an empty list both mean there is nothing to replay.
                    userBehaviours = null;
                }

                if (userBehaviours != null && userBehaviours.size() > 0) {
                    // Only the first stored record is used on this call; extra rows are only
                    // logged.
                    if (userBehaviours.size() > 1) {
                        YLog.i(TAG, "reportBeforeOfflineBehaviour, make up behavior warning, list.size() > 1");
                    }
                    CNUserBehaviour userBehaviour = userBehaviours.get(0);
                    // A stored record without a session id is not posted; the delete is keyed on
                    // that same session id, and the new Online report goes ahead below.
                    if (TextUtils.isEmpty(userBehaviour.getSessionId())) {
                        YLog.e(TAG, "reportBeforeOfflineBehaviour, make up behavior error, sessionId is null");
                        AntiDatabase.getInstance().execute("delete from AntiCNUserBehaviour where sessionId=?", new Object[]{userBehaviour.getSessionId()});
                    } else {
                        YLog.i(TAG, "user online,  call reportBeforeOfflineBehaviour");
                        // The stored record is posted first and the method returns. The Online
                        // behaviour travels inside an OnlineRequestCallback, which is wrapped by
                        // BeforeOfflineReportCallback, and that callback is also given the stored
                        // session id.
                        BeforeOfflineReportCallback callbackBeforeOffline = new BeforeOfflineReportCallback(new OnlineRequestCallback(callback, behaviour, this));
                        callbackBeforeOffline.sessionId = userBehaviour.getSessionId();
                        AntiAddictionHelper.postBehaviour(userBehaviour, callbackBeforeOffline);
                        return;
                    }
                }

                // With nothing to replay, a synthetic 200 starts OnlineRequestCallback directly,
                // and it then posts the Online behaviour.
                OnlineRequestCallback onlineRequestCallback = new OnlineRequestCallback(callback, behaviour, this);
                onlineRequestCallback.onResult(200, "");
            } else {
                // Also reached when getUserData() returns null; requesting is not set on this
                // path.
                YLog.i(TAG, "call online, yid is null, player not login");
                callback.onResult(-1, "");
            }
        }
    }

    /**
     * 下线
     */
    public static void reportOffline(final AntiNetCallback callback) {
        // Codes are -1 when busy, -2 when an online player has no session id, and 200 when the
        // switch is off, the player is already offline, or the post succeeds; a failed post passes
        // on its own code with a network message. isOnline is read before the busy check, so user
        // data must exist even for a rejected call.
        UserDataManager userDataManager = UserDataManager.getInstance();
        AntiUserData userData;
        synchronized (userDataManager) {
            userData = userDataManager.userData;
        }
        YLog.i(TAG, "call offline, Player status: isOnline: " + userData.isOnline());

        if (requesting) {
            YLog.i(TAG, "StatusReport is Requesting.offlineCall when finished.");
            callback.onResult(-1, "");
            return;
        }

        boolean switchStatus = false;
        try {
            switchStatus = RulesManager.getInstance().getRules().isSwitchStatus();
        } catch (RuleMissException e) {
            YLog.e(TAG, " checkNeedAntiAddiction error, get rule miss, " + e.getMessage());
        }
        if (!switchStatus) {
            YLog.i(TAG, "call offline,anti switchStatus = false, return");
            callback.onResult(200, "");
            return;
        }

        // An offline player gets 200 at once, so calling this again after going offline sends
        // nothing.
        if (!UserDataManager.getInstance().getUserData().isOnline()) {
            YLog.i(TAG, "call offline,player is offline, not-repeated");
            callback.onResult(200, "");
        } else {
            // An online player without a session id cannot be reported offline; the state is left
            // as it is and requesting is not set.
            if (TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getSessionId())) {
                YLog.w(TAG, "call offline,failed, sessionid is null ");
                callback.onResult(-2, "sessionId为空");
            } else {
                // Set only once a request will really be sent; the anonymous callback below clears
                // it first.
                requesting = true;

                final CNUserBehaviour behaviour = new CNUserBehaviour();
                behaviour.setBehaviorType(CNUserBehaviour.CNBehaviorType.Offline);
                behaviour.setDeviceId(AppSettingManager.getInstance().appSetting.deviceId);
                behaviour.setHappenTimestamp(SystemClock.elapsedRealtime() - TimeClock.elapsedBase + TimeClock.serverTime);
                // Uses the session id stored from the Online reply, which ties this Offline report
                // to that session.
                behaviour.setSessionId(UserDataManager.getInstance().getUserData().getSessionId());
                behaviour.setPlayerType(UserDataManager.getInstance().getUserData().getPlayerType());
                behaviour.setYid(UserDataManager.getInstance().getUserData().getYid());
                behaviour.setUid(UserDataManager.getInstance().getUserData().getUid());
                behaviour.setGameVersion(AppSettingManager.getInstance().appSetting.gameVersion);
                behaviour.setSdkVersion(AppSettingManager.getInstance().appSetting.sdkVersion);
                postBehaviour(behaviour, new AntiNetCallback() {
                    @Override
                    public void onResult(int code, String result) {
                        // Cleared before the outcome is handled, so the busy guard lifts even if
                        // the database work below throws.
                        requesting = false;
                        YLog.i(TAG, "user offline, reportBehaviour code = " + code + ", resp = " + result);
                        // Only a 200 changes state; on failure the player stays online in memory,
                        // with the session id kept.
                        if (code == 200) {
                            //下线成功后更新在线状态并清空sessionId
                            UserDataManager manager = UserDataManager.getInstance();
                            AntiUserData currentUserData;
                            synchronized (manager) {
                                currentUserData = manager.userData;
                            }
                            currentUserData.setOnlineStatus(false);
                            UserDataManager.getInstance().getUserData().setSessionId("");
                            callback.onResult(200, "");
                        } else {
                            // 上报失败时把下线行为存入本地，等下次上线时补报
                            if (TextUtils.isEmpty(behaviour.getSessionId())) {
                                YLog.e(SQL_TAG, "create localDB, CNUserBehavio sessionId is null");
                            } else {
                                String sessionId = behaviour.getSessionId();
                                boolean empty = TextUtils.isEmpty(sessionId);
                                CNUserBehaviour existing = null;
                                if (!empty) {
                                    // Looks for a row already stored for this session, so repeated
                                    // failed offline reports for one session keep a single row; if
                                    // several match, the first is used.
                                    ArrayList<HashMap<String, String>> rows = AntiDatabase.getInstance()
                                            .query("select * from AntiCNUserBehaviour where sessionId=?", new String[]{sessionId});
                                    if (rows.size() > 0) {
                                        if (rows.size() > 1) {
                                            YLog.i(SQL_TAG, "query localDB, CNUserBehavior not-only, session=" + sessionId);
                                        }
                                        Map<String, String> row = rows.get(0);
                                        String rowSessionId = row.get("sessionId");
                                        String deviceId = row.get("deviceId");
                                        String gameVersion = row.get("gameVersion");
                                        String sdkVersion = row.get("sdkVersion");
                                        String happenTimestamp = row.get("happenTimestamp");
                                        String playerType = row.get("playerType");
                                        String uid = row.get("uid");
                                        String yid = row.get("yid");
                                        String behaviorType = row.get("behaviorType");
                                        existing = new CNUserBehaviour();
                                        existing.setSdkVersion(sdkVersion);
                                        existing.setGameVersion(gameVersion);
                                        existing.setUid(uid);
                                        existing.setYid(yid);
                                        existing.setPlayerType(playerType);
                                        existing.setSessionId(rowSessionId);
                                        existing.setHappenTimestamp(happenTimestamp);
                                        existing.setBehaviorType(behaviorType);
                                        existing.setDeviceId(deviceId);
                                    } else {
                                        YLog.i(SQL_TAG, "query localDB, CNUserBehavior not-exist, session=" + sessionId);
                                    }
                                }
                                if (existing != null) {
                                    YLog.i(SQL_TAG, "create localDB, CNUserBehavio sessionId exist, sessionId = " + behaviour.getSessionId());
                                } else {
                                    // Values follow the column order of the insert below; both
                                    // enums are stored as the text of their numeric value(), and
                                    // the timestamp is stored as text.
                                    Object[] values = {"" + behaviour.getBehaviorType().value(), behaviour.getYid(),
                                            behaviour.getUid(), behaviour.getDeviceId(), "" + behaviour.getHappenTimestamp(),
                                            behaviour.getGameVersion(), behaviour.getSdkVersion(), behaviour.getSessionId(),
                                            "" + behaviour.getPlayerType().value()};
                                    AntiDatabase.getInstance().execute("insert into AntiCNUserBehaviour(behaviorType,yid,uid,deviceId,happenTimestamp,gameVersion,sdkVersion,sessionId,playerType) values (?,?,?,?,?,?,?,?,?)", values);
                                }
                            }
                            // The caller gets the failing code and a network message whether or
                            // not a row was written.
                            callback.onResult(code, "下线请求失败，请检查网络情况");
                        }
                    }
                });
            }
        }
    }

    /**
     * 发送上（下）线动作
     */
    public static void postBehaviour(CNUserBehaviour behaviour, AntiNetCallback callback) {
        // Posts one behaviour as JSON to ServerUrls.url plus /behavior/info and routes the answer
        // through HttpCallbackListener to callback. It needs a logged-in player with a non-empty
        // yid; otherwise callback gets -1 with a log-in message and nothing is sent.
        UserDataManager userDataManager = UserDataManager.getInstance();
        AntiUserData userData;
        synchronized (userDataManager) {
            userData = userDataManager.userData;
        }
        if (userData != null
                && !TextUtils.isEmpty(UserDataManager.getInstance().getUserData().getYid())) {

            // The SDK version is overwritten with the current one, so replayed stored records go
            // out with this SDK's version while their game version stays as stored.
            behaviour.setSdkVersion(AppSettingManager.getInstance().appSetting.sdkVersion);

            String url = TextAppender.concatenate(new StringBuilder(), ServerUrls.url, "/behavior/info");
            try {
                // 设备ID散列后再上报
                String deviceID = "";
                // Only the MD5 hash of the device id is sent; an empty id is not hashed.
                if (!TextUtils.isEmpty(behaviour.getDeviceId())) {
                    deviceID = MiscUtils.md5(behaviour.getDeviceId());
                }
                JSONObject jsonObject = new JSONObject();
                // behaviorType and userType are sent as the numeric value() of their enums.
                jsonObject.put("behaviorType", behaviour.getBehaviorType().value());
                jsonObject.put("deviceId", deviceID);
                jsonObject.put("happenTimestamp", behaviour.getHappenTimestamp());
                jsonObject.put("sessionId", behaviour.getSessionId());
                jsonObject.put("userType", behaviour.getPlayerType().value());

                // uid, yid and the versions travel in the headers, while the body holds only the
                // behaviour fields.
                Map<String, String> headers = Yodo1AntiAddictionNets.buildHeaders(behaviour.getSdkVersion(), behaviour.getGameVersion(), behaviour.getUid(), behaviour.getYid());
                String contentType = "application/json";
                String content = jsonObject.toString();
                Yodo1HttpManage.getInstance().post(url, headers, content, contentType, new HttpCallbackListener(callback));
            } catch (Exception e) {
                // Any exception while building the body or starting the post is reported to
                // callback as -1.
                YLog.e("[Yodo1AntiAddiction][Yodo1AntiAddictionNets]", e);
                callback.onResult(-1, "");
            }

        } else {
            callback.onResult(-1, "请先登录并获取实名信息后重试");
        }
    }
}
