/*
 * Holds one user's identifiers, age, whitelist flag, certification status and time, player type,
 * retry count, session id, and game-entry and online flags. Most fields have a typed setter and a
 * String overload. The String overloads parse text and leave the field unchanged when the text is
 * not numeric or matches no enum code. The id setters ignore empty input, so those fields keep
 * their "" default and never become null. PlayerType maps each player kind to the numeric code
 * that the play-time table stores as businessType.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.utils.MiscUtils;

public class AntiUserData {
    /**
     * Starts as "" and only a non-empty value can replace it, since setAccountId ignores null and
     * "".
     */
    private String accountId = "";
    private String uid = "";
    private String yid = "";
    //年龄
    private int age = -1;
    //是否在白名单
    private boolean inWhiteList = false;

    /**
     * Allowed values for certificationStatus. The field starts at STATUS_CERTIFICATION_NOT,
     * although the setters accept any int.
     */
    public static final int STATUS_CERTIFICATION_NOT = -1;
    public static final int STATUS_CERTIFICATION_MINOR = 0;
    public static final int STATUS_CERTIFICATION_ADULT = 1;
    public static final int STATUS_CERTIFICATION_RETRY_COUNT_LIMIT = -2;

    //认证状态
    private int certificationStatus = STATUS_CERTIFICATION_NOT;
    //认证时间
    private long certificationTime = 0L;
    //用户类型
    private PlayerType playerType = PlayerType.Unknow;
    //重试次数,初始值为3
    private int retryTimes = 3;
    private String sessionId = "";
    //是否完成进入游戏
    private boolean enterGameFlag = false;
    //当前用户在线状态
    private boolean isOnline = false;

    public String getAccountId() {
        return accountId;
    }

    public int getAge() {
        return age;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public long getCertificationTime() {
        // A negative stored time is reported as 0, e.g. -5 is returned as 0.
        return certificationTime < 0L ? 0L : certificationTime;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getYid() {
        return yid;
    }

    public boolean isEnterGameFlag() {
        return enterGameFlag;
    }

    public boolean isInWhiteList() {
        return inWhiteList;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setAccountId(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        this.accountId = accountId;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAge(String ageStr) {
        // Non-numeric text keeps the previous age, so "abc" leaves the default -1.
        if (MiscUtils.isNumeric(ageStr)) {
            this.age = Integer.parseInt(ageStr);
        }
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public void setCertificationStatus(String certificationStatusStr) {
        if (MiscUtils.isNumeric(certificationStatusStr)) {
            this.certificationStatus = Integer.parseInt(certificationStatusStr);
        }
    }

    public void setCertificationTime(long certificationTime) {
        this.certificationTime = certificationTime;
    }

    public void setCertificationTime(String certificationTimeStr) {
        if (MiscUtils.isNumeric(certificationTimeStr)) {
            // Parsed as long, unlike the int fields.
            this.certificationTime = Long.parseLong(certificationTimeStr);
        }
    }

    public void setEnterGameFlag(boolean enterGameFlag) {
        this.enterGameFlag = enterGameFlag;
    }

    public void setInWhiteList(String inWhiteList) {
        // Only the exact text "true" sets the flag, because String.equals is case-sensitive;
        // "TRUE" and null both give false.
        this.inWhiteList = "true".equals(inWhiteList);
    }

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }

    public void setOnlineStatus(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    public void setPlayerType(String playerTypeStr) {
        // Compares each type's numeric code as text, e.g. "2" selects Guest. Text that matches no
        // code leaves the current type unchanged.
        for (PlayerType playerType : PlayerType.values()) {
            if (("" + playerType.value()).equals(playerTypeStr)) {
                this.playerType = playerType;
            }
        }
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setSessionId(String sessionId) {
        // Null or empty input is stored as "".
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
    }

    public void setUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        this.uid = uid;
    }

    public void setYid(String yid) {
        if (TextUtils.isEmpty(yid)) {
            return;
        }
        this.yid = yid;
    }

    /**
     * Each type has a display label, returned by toString, and a numeric code, returned by
     * value(). The code is stored as businessType in AntiUserPlayTime and parsed back by the
     * String setters.
     */
    public enum PlayerType {
        Guest("试玩用户", 2),
        Formal("实名用户", 1),
        Unknow("未知", 0);
        private final String name;
        private final int value;

        PlayerType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name;
        }

        public int value() {
            return value;
        }
    }
}
