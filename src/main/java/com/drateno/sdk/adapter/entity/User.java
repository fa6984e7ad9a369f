/*
 * Holds one player's account, role and party data and converts it to and from a JSON string.
 * getEntry reads every key as text and converts numbers and booleans itself, so one malformed
 * value leaves only that field at its default. toJson writes the same keys back, so a User stored
 * with toJson can be rebuilt with getEntry, although null strings come back as empty strings.
 */
package com.drateno.sdk.adapter.entity;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.JsonUtils;

import org.json.JSONObject;

public class User {

    private String playerId;
    private String yid;// drateno uid
    private String opsUid;
    private String opsToken;
    /**
     * Set only through setThirdpartyChannel, which reads the "channel" key from JSON object text;
     * it stays 0 when no usable value arrives.
     */
    private int thirdpartyChannel;
    private String from;
    private String nickName;
    private int level;
    /**
     * Like level, gender, partyid, partyroleid and power, this stays 0 when getEntry cannot parse
     * its text, so a 0 cannot be told apart from a missing value.
     */
    private int age;
    private int gender;
    private String gameServerId;
    /**
     * getEntry sets this and the next two flags to true only when it reads the exact text "true".
     */
    private boolean isLogin;
    private boolean isNewUser;
    private boolean isTestUser;

    private int partyid;
    private String partyname;
    private int partyroleid;
    private String partyrolename;
    private int power;
    private String type;
    private String roleCTime;//角色创建时间

    private String thirdpartyUid;// 第三方渠道UID
    private String thirdpartyToken;// 第三方渠道Token

    public User() {
    }

    /**
     * Any exception that escapes the reads below, such as one from building the JSON object, is
     * printed and turns into a null return instead of a partly filled User.
     */
    public static User getEntry(String jsonStr) {
        try {
            JSONObject json = JsonUtils.toJSONObject(jsonStr);
            // optString returns "" for an absent key, so a missing string field becomes an empty
            // string, not null.
            String playerId_ = json.optString("playerId");
            String opsUid_ = json.optString("opsUid");
            String opsToken_ = json.optString("opsToken");
            String thirdpartyUid_ = json.optString("thirdpartyUid");
            String thirdpartyToken_ = json.optString("thirdpartyToken");
            // optString gives the value's text: a JSON number 5 reads as "5" and a nested object
            // reads as its JSON text, and the next steps handle both forms.
            String thirdpartyChannel_ = json.optString("thirdpartyChannel");
            // A bare number such as "0" is wrapped as {"channel":0} because setThirdpartyChannel
            // only reads the channel from a JSON object.
            if (!TextUtils.isEmpty(thirdpartyChannel_) && TextUtils.isDigitsOnly(thirdpartyChannel_)) {
                // Integer.parseInt throws on digit runs too large for an int, such as
                // "99999999999". The catch keeps the raw digits, which setThirdpartyChannel cannot
                // parse as an object, so the channel stays 0. A negative value such as "-1" fails
                // isDigitsOnly, is passed on unwrapped and ends the same way.
                try {
                    JSONObject data = new JSONObject();
                    data.put("channel", Integer.parseInt(thirdpartyChannel_));
                    thirdpartyChannel_ = data.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String from_ = json.optString("from");
            String nickName_ = json.optString("nickName");
            String level_ = json.optString("level");
            String age_ = json.optString("age");
            String gender_ = json.optString("gender");
            String gameServerId_ = json.optString("gameServerId");
            String isLogin_ = json.optString("isLogin");
            String isNewUser_ = json.optString("isNewUser");
            String isTestUser_ = json.optString("isTestUser");
            String partyid_ = json.optString("partyid");
            String partyname_ = json.optString("partyname");
            String partyroleid_ = json.optString("partyroleid");
            String partyrolename_ = json.optString("partyrolename");
            String power_ = json.optString("power");
            String type_ = json.optString("type");
            String roleCTime_ = json.optString("roleCTime");
            String yid_ = json.optString("yid");

            User mUser = new User();
            mUser.setPlayerId(playerId_);
            mUser.setOpsUid(opsUid_);
            mUser.setOpsToken(opsToken_);
            // Receives either the object text from the input or the wrapper built above; for
            // example, "5" became {"channel":5} and gives 5.
            mUser.setThirdpartyChannel(thirdpartyChannel_);
            mUser.setFrom(from_);
            mUser.setNickName(nickName_);
            mUser.setPartyname(partyname_);
            mUser.setPartyrolename(partyrolename_);
            mUser.setType(type_);
            mUser.setRoleCTime(roleCTime_);
            mUser.setYid(yid_);
            mUser.setThirdpartyUid(thirdpartyUid_);
            mUser.setThirdpartyToken(thirdpartyToken_);

            // Each number is parsed in its own try, so one bad value skips only that field. An
            // absent key gives "", which throws and leaves the field at 0; for example,
            // "level":"abc" keeps level at 0 while age is still read.
            try {
                mUser.setPower(Integer.parseInt(power_));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mUser.setPartyid(Integer.parseInt(partyid_));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mUser.setPartyroleid(Integer.parseInt(partyroleid_));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mUser.setLevel(Integer.parseInt(level_));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mUser.setAge(Integer.parseInt(age_));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mUser.setGender(Integer.parseInt(gender_));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mUser.setGameServerId(gameServerId_);
            // Only the exact text "true" sets a flag; a JSON true reads as "true", while "1" or
            // "TRUE" give false.
            mUser.setIsLogin("true".equals(isLogin_));
            mUser.setIsNewUser("true".equals(isNewUser_));
            mUser.setTestUser("true".equals(isTestUser_));
            return mUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception escaped the reads above.
        return null;
    }

    public int getAge() {
        return age;
    }

    public String getFrom() {
        return from;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpsToken() {
        return opsToken;
    }

    public String getOpsUid() {
        return opsUid;
    }

    public int getPartyid() {
        return partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public int getPartyroleid() {
        return partyroleid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPower() {
        return power;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    /**
     * Returns the channel parsed by setThirdpartyChannel, or 0 if none was ever read.
     */
    public int getThirdpartyChannel() {
        return thirdpartyChannel;
    }

    public String getThirdpartyToken() {
        return thirdpartyToken;
    }

    public String getThirdpartyUid() {
        return thirdpartyUid;
    }

    public String getType() {
        return type;
    }

    public String getYid() {
        return yid;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public boolean isTestUser() {
        return isTestUser;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpsToken(String opsToken) {
        this.opsToken = opsToken;
    }

    public void setOpsUid(String opsUid) {
        this.opsUid = opsUid;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setTestUser(boolean isTestUser) {
        this.isTestUser = isTestUser;
    }

    public void setThirdpartyChannel(String data) {
        // Null or empty text, or text ending in "newonline", leaves the current value unchanged.
        // Otherwise the text must be a JSON object: {"channel":3} gives 3, and {} gives 0 through
        // optInt's default. Text that is not an object throws, is printed and leaves the value
        // unchanged.
        if (!TextUtils.isEmpty(data) && !data.endsWith("newonline")) {
            try {
                this.thirdpartyChannel = new JSONObject(data).optInt("channel");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setThirdpartyToken(String thirdpartyToken) {
        this.thirdpartyToken = thirdpartyToken;
    }

    public void setThirdpartyUid(String thirdpartyUid) {
        this.thirdpartyUid = thirdpartyUid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    /**
     * put with a null value drops the key, so a null string field is absent from the output and
     * comes back as "" through getEntry. Int and boolean fields are always written.
     */
    public String toJson() {
        try {
            JSONObject data = new JSONObject();
            data.put("playerId", playerId);
            data.put("opsUid", opsUid);
            data.put("opsToken", opsToken);
            // Written as a plain int; getEntry wraps a bare number into the JSON object form
            // that setThirdpartyChannel reads.
            data.put("thirdpartyChannel", thirdpartyChannel);
            data.put("from", from);
            data.put("nickName", nickName);
            data.put("level", level);
            data.put("age", age);
            data.put("gender", gender);
            data.put("gameServerId", gameServerId);
            data.put("isLogin", isLogin);
            data.put("isNewUser", isNewUser);
            data.put("isTestUser", isTestUser);
            data.put("partyid", partyid);
            data.put("partyname", partyname);
            data.put("partyroleid", partyroleid);
            data.put("partyrolename", partyrolename);
            data.put("power", power);
            data.put("type", type);
            data.put("roleCTime", roleCTime);
            data.put("thirdpartyUid", thirdpartyUid);
            data.put("thirdpartyToken", thirdpartyToken);
            data.put("yid", yid);
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only if building the object threw.
        return null;
    }

    @Override
    public String toString() {
        return "User{"
                + "playerId='" + playerId + '\''
                + ", yid='" + yid + '\''
                + ", opsUid='" + opsUid + '\''
                + ", opsToken='" + opsToken + '\''
                + ", thirdpartyChannel=" + thirdpartyChannel
                + ", from='" + from + '\''
                + ", nickName='" + nickName + '\''
                + ", level=" + level
                + ", age=" + age
                + ", gender=" + gender
                + ", gameServerId='" + gameServerId + '\''
                + ", isLogin=" + isLogin
                + ", isNewUser=" + isNewUser
                + ", isTestUser=" + isTestUser
                + ", partyid=" + partyid
                + ", partyname='" + partyname + '\''
                + ", partyroleid=" + partyroleid
                + ", partyrolename='" + partyrolename + '\''
                + ", power=" + power
                + ", type='" + type + '\''
                + ", roleCTime='" + roleCTime + '\''
                + ", thirdpartyUid='" + thirdpartyUid + '\''
                + ", thirdpartyToken='" + thirdpartyToken + '\''
                + '}';
    }
}
