/*
 * Holds one user behaviour event: when it happened (in seconds), user and device identifiers, game
 * and SDK versions, player type, behaviour type and session id. String setter overloads parse
 * text. Unlike AntiUserData, a bad timestamp string resets the field to 0 instead of keeping the
 * old value. The behaviour type is matched by its numeric code, 1 for online, 0 for offline and -1
 * for unspecified.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.utils.MiscUtils;

public class CNUserBehaviour {
    //行为发生时间戳，单位为秒
    private int happenTimestamp;
    //用户标识
    private String uid;
    //用户标识
    private String yid;
    //设备标识
    private String deviceId = "";
    //游戏版本
    private String gameVersion;
    //SDK版本
    private String sdkVersion;
    //用户类型
    private AntiUserData.PlayerType playerType;
    //用户行为
    /**
     * 0表示下线，1表示上线
     */
    private CNBehaviorType behaviorType = CNBehaviorType.Unknow;
    //会话标识
    private String sessionId = "";

    public CNUserBehaviour() {
    }

    public CNBehaviorType getBehaviorType() {
        return behaviorType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public int getHappenTimestamp() {
        return happenTimestamp;
    }

    public AntiUserData.PlayerType getPlayerType() {
        return playerType;
    }

    public String getSdkVersion() {
        return sdkVersion;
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

    public void setBehaviorType(CNBehaviorType behaviorType) {
        this.behaviorType = behaviorType;
    }

    public void setBehaviorType(String behaviorTypeStr) {
        for (CNBehaviorType behaviorType:
             CNBehaviorType.values()) {
            // Matches the code as text, e.g. "1" selects Online. Text that matches no code leaves
            // the current value.
            if (("" + behaviorType.value()).equals(behaviorTypeStr)) {
                this.behaviorType = behaviorType;
            }
        }

    }

    public void setDeviceId(String deviceId) {
        // Null or empty input is stored as "".
        this.deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setHappenTimestamp(long happenTimeMillis) {
        if (happenTimeMillis != 0) {
            // Integer division drops the milliseconds, e.g. 12345678 ms becomes 12345 s. The
            // result is then narrowed to int.
            this.happenTimestamp = (int) (happenTimeMillis / 1000L);
        } else {
            this.happenTimestamp = 0;
        }
    }

    public void setHappenTimestamp(String happenTimestamp) {

        // The text is taken as seconds. Non-numeric text or null gives 0.
        this.happenTimestamp = MiscUtils.isNumeric(happenTimestamp) ? Integer.parseInt(happenTimestamp) : 0;
    }

    public void setPlayerType(AntiUserData.PlayerType playerType) {
        this.playerType = playerType;
    }

    /**
     * playerType has no default, so it stays null until this setter or the typed one finds a
     * match.
     */
    public void setPlayerType(String playerTypeStr) {
        for (AntiUserData.PlayerType playerType : AntiUserData.PlayerType.values()) {
            if (("" + playerType.value()).equals(playerTypeStr)) {
                this.playerType = playerType;
            }
        }
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public enum CNBehaviorType {
        Online("上线", 1),
        Offline("下线", 0),
        Unknow("未指定", -1);
        private final String name;
        private final int value;

        CNBehaviorType(String name, int value) {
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
