/*
 * Exposes a static facade that a game uses to reach account, achievement, leaderboard, cloud-save
 * and screen-recording features. Every method logs its call through YLog under one tag, then hands
 * its arguments to a helper and returns the helper's result where there is one. Account,
 * achievement, leaderboard and cloud calls go to a single Yodo1AccountHelper held in a static
 * field, while recording calls fetch ShareHelper.getInstance() on each call. The four login entry
 * points all end in loginWithType and differ only in the switch flag, login type and extra string
 * they pass.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.helper.ShareHelper;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;

public class Yodo1UserCenter {

    private static final String TAG = "[Yodo1UserCenter]";
    /**
     * Resolved once when the class is initialised, so every helper-backed method here shares the
     * same Yodo1AccountHelper object for as long as the class is loaded.
     */
    private static final Yodo1AccountHelper helper = Yodo1AccountHelper.getInstance();

    public static boolean achievementsOpen(Activity activity) {
        YLog.i(TAG, "call achievementsOpen ...");
        return helper.achievementsOpen(activity);
    }

    public static boolean achievementsUnlock(Activity activity, String achievementId) {
        YLog.i(TAG, "call achievementsUnlock ...");
        // With no step count given, -1 is passed for steps; the three-argument overload forwards
        // whatever value the caller supplies instead.
        return helper.achievementsUnlock(activity, achievementId, -1);
    }

    public static boolean achievementsUnlock(Activity activity, String achievementId, int steps) {
        YLog.i(TAG, "call achievementsUnlock ...");
        return helper.achievementsUnlock(activity, achievementId, steps);
    }

    public static void changeAccount(Activity activity, LoginType type, String loginExtra) {
        // type.getChannelCode() is evaluated while building the log text, so a null type throws
        // NullPointerException here before the helper is reached; the typed login overload behaves
        // the same way.
        YLog.i(TAG, "call changeAccount, login type: " + type.getChannelCode() + ", extra:" + loginExtra);
        // Passing true as the second argument is the only difference from the typed login
        // overload, which passes false with the same remaining arguments.
        helper.loginWithType(activity, true, type, loginExtra);
    }

    public static boolean getAchievementSteps(Activity activity, Yodo1ResultCallback callback) {
        YLog.i(TAG, "call getAchievementSteps ...");
        return helper.getAchievementSteps(activity, callback);
    }

    public static User getUser() {
        YLog.i(TAG, "call getUser");
        // Reads the user through the helper's ops user object on every call rather than keeping a
        // copy, so it reflects whatever that object holds at that moment.
        return helper.getOpsUser().getUser();
    }

    public static void initRecord(Activity activity, String appKey) {
        YLog.i(TAG, "call initRecord ...");
        ShareHelper.getInstance().initRecord(activity, appKey);
    }

    public static boolean isLogin() {
        YLog.i(TAG, "call isLogin ...");
        return helper.getOpsUser().isLogin();
    }

    public static boolean isLoginByChannel(Context context) {
        YLog.i(TAG, "call isLoginByChannel ...");
        return helper.isLoginByChannel(context);
    }

    public static boolean isRecordSupport(Activity activity) {
        YLog.i(TAG, "call isRecordSupport ...");
        return ShareHelper.getInstance().isRecordSupport(activity);
    }

    public static boolean isRecording(Activity activity) {
        YLog.i(TAG, "call isRecording ...");
        return ShareHelper.getInstance().isRecording(activity);
    }

    public static void loadToCloud(Context context, String key, Yodo1ResultCallback callback) {
        YLog.i(TAG, "call loadToCloud ...");
        helper.loadFromCloud(context, key, callback);
    }

    public static void login(Activity activity) {
        YLog.i(TAG, "call login ...");
        // Equivalent to login(activity, LoginType.Channel, ""): a channel login with an empty
        // extra string.
        helper.loginWithType(activity, false, LoginType.Channel, "");
    }

    public static void login(Activity activity, LoginType type, String loginExtra) {
        YLog.i(TAG, "call login, login type: " + type.getChannelCode() + ", extra: " + loginExtra);
        helper.loginWithType(activity, false, type, loginExtra);
    }

    public static void login(Activity activity, String loginExtra) {
        YLog.i(TAG, "call login, extra: " + loginExtra);
        // Fixed to LoginType.Channel, and the log line touches no LoginType, so this overload
        // cannot fail on a null type.
        helper.loginWithType(activity, false, LoginType.Channel, loginExtra);
    }

    public static void logout(Activity activity) {
        YLog.i(TAG, "call logout ...");
        helper.logout(activity);
    }

    public static boolean openAssignLeaderboards(Activity activity, String leaderboardId) {
        YLog.i(TAG, "call openAssignLeaderboards ...");
        return helper.openAssignLeaderboards(activity, leaderboardId);
    }

    public static boolean openLeaderboards(Activity activity) {
        YLog.i(TAG, "call openLeaderboards ...");
        return helper.openLeaderboards(activity);
    }

    public static void saveToCloud(Context context, String key, String value) {
        YLog.i(TAG, "call saveToCloud ...");
        helper.saveToCloud(context, key, value);
    }

    public static void screenRecording(Activity activity) {
        YLog.i(TAG, "call showRecordVideo ...");
        ShareHelper.getInstance().screenRecording(activity);
    }

    public static void setListener(Yodo1AccountListener accountListener) {
        YLog.i(TAG, "call setListener ...");
        // Hands the listener straight to the helper; this class keeps no reference of its own.
        helper.setAccountListener(accountListener);
    }

    public static void setRecordType(Activity activity, int value) {
        YLog.i(TAG, "call setRecordType ..");
        ShareHelper.getInstance().setRecordType(activity, value);
    }

    public static void showRecord(Activity activity) {
        YLog.i(TAG, "call showRecord ...");
        ShareHelper.getInstance().showRecord(activity);
    }

    public static void startRecord(Activity activity) {
        YLog.i(TAG, "call startRecord ...");
        ShareHelper.getInstance().startRecord(activity);
    }

    public static void stopRecord(Activity activity) {
        YLog.i(TAG, "call stopRecord ...");
        ShareHelper.getInstance().stopRecord(activity);
    }

    public static void submitUser(Activity activity, User user) {
        // String concatenation calls user.toString(), or writes "null" when user is null, so the
        // log shows whatever that method exposes.
        YLog.i(TAG, "call submitUser, the user information: " + user);
        helper.submitUser(activity, user);
    }

    public static boolean updateScore(Activity activity, String leaderboardId, long score) {
        YLog.i(TAG, "call updateScore ...");
        // The score goes through as a long with no range check in this class.
        return helper.updateScore(activity, leaderboardId, score);
    }

}
