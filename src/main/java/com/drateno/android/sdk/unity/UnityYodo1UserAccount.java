/*
 * Bridges account, achievement, leaderboard, cloud-save and screen-recording requests from Unity
 * onto Yodo1UserCenter, mostly passing the activity held by Yodo1Builder. Replies go back as JSON
 * strings through UnityYodo1SDK.unitySendMessage, each tagged with a UnityFlag value under the
 * "resulType" key. Login, account-switch, logout and registration results are not answered by the
 * methods that start them: those methods only record the Unity object and callback names in
 * UnityFlag.UnitySend and start the request, and the listener installed by init turns the later
 * events into messages. Cloud loads and saves first check the channel's login state through
 * isConnected.
 */
package com.drateno.android.sdk.unity;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.bridge.interfaces.Yodo1UserAccountInterface;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1UserAccount implements Yodo1UserAccountInterface {

    private static final String TAG = "[UnityYodo1UserAccount]";

    /**
     * Builds the cloud-load reply: resulType is UnityFlag.FLAG_CLOUD, code is the caller's status
     * (loadToCloud uses 1 for success and 2 for failure), followed by the save value and name. If
     * building the JSON throws, the error is logged and an empty string is returned, so Unity
     * receives an empty message rather than no message.
     */
    private static String convertCloudResultToJsonString(int code, String saveValue, String saveName) {
        String jsonString = "";
        try {
            JSONObject stateCode = new JSONObject();
            stateCode.put("resulType", UnityFlag.FLAG_CLOUD);
            stateCode.put("code", code);
            stateCode.put("saveValue", saveValue);
            stateCode.put("saveName", saveName);
            jsonString = stateCode.toString();
        } catch (JSONException e) {
            YLog.i("convertCloudResultToJsonString", e);
        }
        return jsonString;
    }

    /**
     * Installs the account listener on Yodo1UserCenter. Login, account-switch, logout and
     * registration results reach Unity only through this listener, so it needs to be in place
     * before those requests are made.
     */
    public static void init() {

        Yodo1UserCenter.setListener(new Yodo1AccountListener() {

            @Override
            public void onLogin(LoginType loginType, Yodo1ResultCallback.ResultCode resultType, int code) {
                User user = null;
                // On success the logged-in user is fetched and the error code is forced to 0, so
                // Unity sees error_code 0 with the user under "data". On any other result, user
                // stays null and the channel's code is passed through unchanged.
                if (resultType == Yodo1ResultCallback.ResultCode.Success) {
                    user = Yodo1UserCenter.getUser();
                    code = 0;
                }
                UnityYodo1SDK.unitySendMessage(convertResultToJsonString(UnityFlag.FLAG_LOGIN, resultType, code, user));
            }

            @Override
            public void onSwitchAccount(LoginType loginType, Yodo1ResultCallback.ResultCode resultType, int code) {
                User user = null;
                // Applies the same rule as onLogin, but the reply is tagged FLAG_CHANGE_ACCOUNT.
                if (resultType == Yodo1ResultCallback.ResultCode.Success) {
                    user = Yodo1UserCenter.getUser();
                    code = 0;
                }
                UnityYodo1SDK.unitySendMessage(convertResultToJsonString(UnityFlag.FLAG_CHANGE_ACCOUNT, resultType, code, user));
            }

            @Override
            public void onLogout(Yodo1ResultCallback.ResultCode resultType, int code) {
                // Logout and registration replies never carry user data, only the result code and
                // the raw error code.
                UnityYodo1SDK.unitySendMessage(convertResultToJsonString(UnityFlag.FLAG_LOGOUT, resultType, code, null));
            }

            @Override
            public void onRegist(Yodo1ResultCallback.ResultCode resultType, int code) {
                UnityYodo1SDK.unitySendMessage(convertResultToJsonString(UnityFlag.FLAG_CHANGE_REGIST, resultType, code, null));
            }
        });
    }

    /**
     * Asks the channel, rather than the plain isLogin check, whether a user is logged in, using
     * the current activity. Cloud load and save depend on this answer.
     */
    private static boolean isConnected() {
        boolean isLogin = Yodo1UserCenter.isLoginByChannel(Yodo1Builder.getInstance().getActivity());
        YLog.i("Yodo1SDK,isConnected:" + isLogin);
        return isLogin;
    }

    /**
     * Builds the common account reply. For example, a successful login yields resulType
     * FLAG_LOGIN, code resultCode.value(), error_code 0, and "data" holding the user's own JSON.
     * If user.toJson() is not a JSON object, the JSONException discards everything and an empty
     * string is returned.
     */
    private static String convertResultToJsonString(int resultType, Yodo1ResultCallback.ResultCode resultCode, int errorCode, User user) {
        String jsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (user != null) {
                JSONObject data = new JSONObject(user.toJson());
                // userId is added after parsing, so it replaces any userId key already present in
                // the user's JSON.
                data.put("userId", user.getOpsUid());
                jsonObject.put("data", data);
            }
            jsonObject.put("resulType", resultType);
            jsonObject.put("code", resultCode.value());
            jsonObject.put("error_code", errorCode);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            YLog.i("convertResultToJsonString", e);
        }
        return jsonString;
    }

    @Override
    public void achievementsOpen() {
        YLog.i(TAG, "achievementsOpen ...");
        Yodo1UserCenter.achievementsOpen(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void achievementsUnlock(String achievementsId) {
        YLog.i(TAG, "achievementsUnlock ...");
        Yodo1UserCenter.achievementsUnlock(Yodo1Builder.getInstance().getActivity(), achievementsId);
    }

    @Override
    public void achievementsUnlock(String achievementsId, int totalsteps) {
        YLog.i(TAG, "achievementsUnlock ...");
        Yodo1UserCenter.achievementsUnlock(Yodo1Builder.getInstance().getActivity(), achievementsId, totalsteps);
    }

    @Override
    public void changeAccount(int accountType, String accountId, String objectName, String callbackName) {
        YLog.i(TAG, "changeAccount ...");
        // The reply is not sent here; the listener installed in init reports the result once the
        // channel finishes.
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        // Only accountType 1 selects device login. Every other value, including 0 or a negative
        // number, maps to channel login.
        LoginType loginType = accountType == 1 ? LoginType.Device : LoginType.Channel;
        Yodo1UserCenter.changeAccount(Yodo1Builder.getInstance().getActivity(), loginType, accountId);
    }

    @Override
    public void getAchievementSteps(String objectName, String callbackName) {
        YLog.i(TAG, "getAchievementSteps ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        // The reply is tagged FLAG_CHANGE_ACHIEVE. If building it fails, the empty string is still
        // sent, so Unity receives a message either way.
        Yodo1UserCenter.getAchievementSteps(Yodo1Builder.getInstance().getActivity(), new Yodo1ResultCallback() {
            @Override
            public void onResult(Yodo1ResultCallback.ResultCode resultType, String stepsJson) {
                String jsonString = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("resulType", UnityFlag.FLAG_CHANGE_ACHIEVE);
                    // "data" holds the steps JSON as a string, not a nested object.
                    jsonObject.put("code", resultType.value());
                    jsonObject.put("data", stepsJson);
                    jsonString = jsonObject.toString();
                } catch (Exception e) {
                    YLog.i("convertResultToJsonString", e);
                }
                UnityYodo1SDK.unitySendMessage(jsonString);
            }
        });
    }

    @Override
    public void initRecord(String serverId) {
        YLog.i(TAG, "initRecord ...");
        Yodo1UserCenter.initRecord(Yodo1Builder.getInstance().getActivity(), serverId);
    }

    @Override
    public boolean isLogin() {
        YLog.i(TAG, "isLogin ...");
        // Unlike isConnected, this asks Yodo1UserCenter without passing an activity.
        return Yodo1UserCenter.isLogin();
    }

    @Override
    public boolean isRecordSupport() {
        YLog.i(TAG, "isRecordSupport ...");
        return Yodo1UserCenter.isRecordSupport(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public boolean isRecording() {
        YLog.i(TAG, "isRecording ...");
        return Yodo1UserCenter.isRecording(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void leaderboardsOpen() {
        YLog.i(TAG, "leaderboardsOpen ...");
        Yodo1UserCenter.openLeaderboards(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void loadToCloud(String saveName, String objectName, String callbackName) {
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        YLog.i(TAG, "loadToCloud ...");
        // When the channel reports no login, failure code 2 is sent at once without contacting the
        // cloud, so Unity still gets a reply.
        if (isConnected()) {
            Yodo1UserCenter.loadToCloud(Yodo1Builder.getInstance().getActivity(), saveName, new Yodo1ResultCallback() {
                @Override
                public void onResult(ResultCode resultCode, String saveValue) {
                    String content;
                    // Success sends code 1 with the loaded value. Any other result code sends 2
                    // with an empty value. saveName comes from the method argument, so the reply
                    // names the slot that was requested.
                    if (ResultCode.Success == resultCode) {
                        content = convertCloudResultToJsonString(1, saveValue, saveName);
                    } else {
                        content = convertCloudResultToJsonString(2, "", saveName);
                    }
                    UnityYodo1SDK.unitySendMessage(content);
                }
            });
        } else {
            UnityYodo1SDK.unitySendMessage(convertCloudResultToJsonString(2, "", saveName));
        }

    }

    @Override
    public void login(int accountType, String accountId, String objectName, String callbackName) {
        YLog.i(TAG, "login ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        // Uses the same mapping as changeAccount: 1 means Device, anything else means Channel.
        LoginType loginType = accountType == 1 ? LoginType.Device : LoginType.Channel;
        Yodo1UserCenter.login(Yodo1Builder.getInstance().getActivity(), loginType, accountId);
    }

    @Override
    public void login(String objectName, String callbackName) {
        YLog.i(TAG, "login ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        Yodo1UserCenter.login(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void logout(String objectName, String callbackName) {
        YLog.i(TAG, "logout ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        Yodo1UserCenter.logout(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void saveToCloud(String saveName, String saveValue) {
        YLog.i(TAG, "saveToCloud ...");
        // Unlike loadToCloud, a save made while not connected is dropped: no cloud call is made
        // and no reply is sent.
        if (isConnected()) {
            Yodo1UserCenter.saveToCloud(Yodo1Builder.getInstance().getActivity(), saveName, saveValue);
        }
    }

    @Override
    public void screenRecording() {
        YLog.i(TAG, "screenRecording ...");
        Yodo1UserCenter.screenRecording(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void setRecordType(int recordType) {
        YLog.i(TAG, "setRecordType ...");
        Yodo1UserCenter.setRecordType(Yodo1Builder.getInstance().getActivity(), recordType);
    }

    @Override
    public void showRecord() {
        YLog.i(TAG, "beginRecordVideo ...");
        Yodo1UserCenter.showRecord(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void startRecord() {
        YLog.i(TAG, "startRecord ...");
        Yodo1UserCenter.startRecord(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void stopRecord() {
        YLog.i(TAG, "stopRecord ...");
        Yodo1UserCenter.stopRecord(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void submitUser(String params) {
        YLog.i(TAG, "submit User...");
        // params is turned into a User by User.getEntry and handed to the channel as-is.
        User user = User.getEntry(params);
        Yodo1UserCenter.submitUser(Yodo1Builder.getInstance().getActivity(), user);
    }

    @Override
    public void updateScore(String leaderboardId, long score) {
        YLog.i(TAG, "updateScore ...");
        // Requests with no leaderboard id, no current activity, or a score of zero or below return
        // early after logging. For example, updateScore("board", 0) does nothing beyond the log
        // line.
        if (leaderboardId == null || Yodo1Builder.getInstance().getActivity() == null || score <= 0) {
            return;
        }
        Yodo1UserCenter.updateScore(Yodo1Builder.getInstance().getActivity(), leaderboardId, score);
    }

}
