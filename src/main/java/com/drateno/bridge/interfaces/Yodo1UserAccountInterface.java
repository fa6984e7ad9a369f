package com.drateno.bridge.interfaces;

/**
 * What Unity calls on the account bridge.
 */
public interface Yodo1UserAccountInterface {

    void achievementsOpen();

    void achievementsUnlock(String achievementsId);

    /**
     * Overload for achievements that are unlocked in steps.
     */
    void achievementsUnlock(String achievementsId, int totalsteps);

    void changeAccount(int accountType, String accountId, String objectName, String callbackName);

    void getAchievementSteps(String objectName, String callbackName);

    void initRecord(String serverId);

    boolean isLogin();

    boolean isRecordSupport();

    boolean isRecording();

    void leaderboardsOpen();

    void loadToCloud(String saveName, String objectName, String callbackName);

    /**
     * login takes an account type and id, or only the Unity object and callback names.
     */
    void login(int accountType, String accountId, String objectName, String callbackName);

    void login(String objectName, String callbackName);

    void logout(String objectName, String callbackName);

    void saveToCloud(String saveName, String saveValue);

    void screenRecording();

    void setRecordType(int recordType);

    void showRecord();

    void startRecord();

    void stopRecord();

    void submitUser(String params);

    /**
     * Scores are long, not int.
     */
    void updateScore(String leaderboardId, long score);
}
