/*
 * Parses one JSON configuration string into anti-addiction rules: a global switch and contact
 * email, per-age-range play time, forbidden time-of-day ranges, spending limits, guest-mode
 * settings and rule copywriting text. The outer build hands the same parsed JSONObject to each
 * rule object's own build in turn, and each reads only its own keys. Playtime, ForbiddenPlay and
 * Spending keep lists of conditions keyed by an age-range string, and their getCondition methods
 * return the first condition whose range contains a given age. The loaded flag tells callers
 * whether the last build finished without an exception.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.utils.MiscUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1AntiAddictionRules {
    private static final String TAG = "[Yodo1AntiAddiction][Yodo1AntiAddictionRules]";

    /**
     * Set to true only when build runs to the end, and to false when build throws; callers can
     * check it through isLoaded before relying on the rule objects.
     */
    private boolean loaded;
    /**
     * Filled from the top-level "switchStatus" key; optBoolean leaves it false when the key is
     * absent.
     */
    private boolean switchStatus;
    /**
     * Filled from the top-level "csEmail" key; optString gives an empty string when the key is
     * absent.
     */
    private String csEmail;

    /**
     * Inner (non-static) class, so each instance is tied to an outer rules object; it holds the
     * describe and title texts of the rule copywriting.
     */
    public class RuleCopyWriteMode {
        private String describe;
        private String title;
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("RuleCopyWriteMode{");
            sb.append("describe='").append(describe).append('\'');
            sb.append(", title='").append(title);
            sb.append("");
            return sb.toString();
        }
        public String getDescribe() {
            return describe;
        }

        public String getTitle() {
            return title;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Reads "describe" and "title" from the nested "ruleCopywriting" object, with optString
         * giving empty strings for missing keys; when that object is absent both fields keep their
         * current values.
         */
        public void build(JSONObject jsonObject){
            JSONObject ruleCopywriting = jsonObject.optJSONObject("ruleCopywriting");
            if (ruleCopywriting != null){
                this.describe = ruleCopywriting.optString("describe");
                this.title = ruleCopywriting.optString("title");
            }
        }
    }
    /**
     * Plain holders for the message texts of each rule; the build methods of Playtime,
     * ForbiddenPlay and GuestMode fill forcedOfflineMsg from a "message" key and earlyMinutesMsg
     * from a "beforeMsg" key of their own message object.
     */
    public static class Reminds {
        public static class PlayTimeRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }

        public static class ForbiddenPlayRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }

        public static class SpendingRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }
        // 游客模式
        public static class GuestModeRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }

    }

    /**
     * Plain public-field holders for the limits each rule applies; ageSegmentCode keeps the raw
     * "ageRange" string, which getCondition can only match when it is two numbers joined by a
     * hyphen.
     */
    public static class Conditions {
        public static class PlaytimeCondition {
            /**
             * 年龄区间的起始和结束
             */
            public String ageSegmentCode;
            /**
             * Filled from the "regularTime" key; 0 when the key is absent.
             */
            public int workdayTime;
            /**
             * Filled from the "holidayTime" key; 0 when the key is absent.
             */
            public int holidayTime;
        }

        public static class ForbiddenPlayCondition {
            public static class TimeRange {
                /**
                 * Start and end of one forbidden range as clock digits with the colon removed, so
                 * "22:00" is stored as 2200 and "08:00" as 800.
                 */
                public int startTime;
                public int endTime;
            }

            public String ageSegmentCode;
            public ArrayList<TimeRange> timeRanges;
        }

        public static class SpendingCondition {
            public String ageSegmentCode;
            public int mouthLimit;
            public int dayLimit;
        }
        // 游客模式 GuestModeCondition
        public static class GuestModeCondition {
            /**
             * Filled from the "guestMode" key inside "guestModeConfig", separate from the outer
             * switchStatus.
             */
            public boolean switchStatus;
            public int playTime;
            public int effectiveDay;
        }
    }

    /**
     * Play-time rule; build and addConditions both append to conditions, so building one instance
     * twice doubles its entries.
     */
    public class Playtime {
        private Reminds.PlayTimeRemind remind;
        private ArrayList<Conditions.PlaytimeCondition> conditions = new ArrayList<Conditions.PlaytimeCondition>();

        public void addConditions(Conditions.PlaytimeCondition condition) {
            conditions.add(condition);
        }

        @Override
        public String toString() {
            // Reads remind's fields directly, so build or setRemind must have set remind before
            // this is called.
            StringBuffer sb = new StringBuffer("[PlayTime] : ");
            for (Conditions.PlaytimeCondition condition : conditions) {
                sb.append("age = " + condition.ageSegmentCode +
                        ", workday = " + condition.workdayTime +
                        ", holiday = " + condition.holidayTime + ", ");
            }
            sb.append("remind: ");
            sb.append("OfflineMsg = " + remind.forcedOfflineMsg + ", ");
            sb.append("MinutesMsg = " + remind.earlyMinutesMsg + ".");

            return sb.toString();
        }

        public void build(JSONObject jsonObject) {
            // A missing or empty "groupPlayingTimeList" adds nothing; otherwise each entry is read
            // as an object and becomes one condition, in array order, which is also the order
            // getCondition searches.
            JSONArray jsonArray = jsonObject.optJSONArray("groupPlayingTimeList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    Conditions.PlaytimeCondition condition = new Conditions.PlaytimeCondition();
                    JSONObject item = jsonArray.optJSONObject(i);
                    condition.ageSegmentCode = item.optString("ageRange");
                    condition.workdayTime = item.optInt("regularTime");
                    condition.holidayTime = item.optInt("holidayTime");
                    conditions.add(condition);
                }

            }
            // remind is replaced on every build, even when "playingTimeMsg" is absent, in which
            // case both of its messages stay null.
            remind = new Reminds.PlayTimeRemind();
            JSONObject remindJson = jsonObject.optJSONObject("playingTimeMsg");
            if (remindJson != null) {
                remind.forcedOfflineMsg = remindJson.optString("message");
                remind.earlyMinutesMsg = remindJson.optString("beforeMsg");
            }
        }

        /**
         * Scans conditions in list order and returns the first whose range holds age, bounds
         * included: "8-15" splits into 8 and 15, so ages 8 to 15 match and 16 does not. Entries
         * with an empty range, no hyphen, or a part that fails MiscUtils.isNumeric are skipped;
         * null means no range matched.
         */
        public Conditions.PlaytimeCondition getCondition(int age) {
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    Conditions.PlaytimeCondition condition = conditions.get(i);
                    String ageSegmentCode = condition.ageSegmentCode;
                    if (!TextUtils.isEmpty(ageSegmentCode)) {
                        String[] spiltArray = ageSegmentCode.split("-");
                        if (spiltArray != null && spiltArray.length > 1 && MiscUtils.isNumeric(spiltArray[0]) && MiscUtils.isNumeric(spiltArray[1])) {
                            int ageLowerBoundary = Integer.parseInt(spiltArray[0]);
                            int ageUpperLimit = Integer.parseInt(spiltArray[1]);
                            if (age >= ageLowerBoundary && age <= ageUpperLimit) {
                                return condition;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Returns the live list, so changes made by the caller affect later lookups.
         */
        public ArrayList<Conditions.PlaytimeCondition> getConditions() {
            return conditions;
        }

        public Reminds.PlayTimeRemind getRemind() {
            return remind;
        }

        public void setRemind(Reminds.PlayTimeRemind remind) {
            this.remind = remind;
        }
    }

    /**
     * Forbidden-time rule: each condition pairs an age range with a list of clock ranges.
     */
    public class ForbiddenPlay {
        private Reminds.ForbiddenPlayRemind remind;
        private ArrayList<Conditions.ForbiddenPlayCondition> conditions = new ArrayList<Conditions.ForbiddenPlayCondition>();

        public void addConditions(Conditions.ForbiddenPlayCondition condition) {
            conditions.add(condition);
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("[ForbiddenPlay] : ");
            for (Conditions.ForbiddenPlayCondition condition : conditions) {
                sb.append("age(" + condition.ageSegmentCode + ") : timeRange = ");
                // Relies on timeRanges being non-null, which build gives every condition it
                // creates.
                for (Conditions.ForbiddenPlayCondition.TimeRange timeRange : condition.timeRanges) {
                    sb.append("[" + timeRange.startTime + "-" + timeRange.endTime + "] . ");
                }
            }
            sb.append(", remind : OfflineMsg = " + remind.forcedOfflineMsg + ", ");
            sb.append("MinutesMsg = " + remind.earlyMinutesMsg + ".");
            return sb.toString();
        }

        public void build(JSONObject jsonObject) {
            // Reads "groupAntiPlayingTimeRangeList"; a missing or empty array adds no conditions.
            JSONArray jsonArray = jsonObject.optJSONArray("groupAntiPlayingTimeRangeList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    Conditions.ForbiddenPlayCondition condition = new Conditions.ForbiddenPlayCondition();
                    JSONObject item = jsonArray.optJSONObject(i);
                    condition.ageSegmentCode = item.optString("ageRange");
                    // Created before the ranges are read, so a condition with no
                    // "antiPlayingTimeRange" still has an empty, non-null list.
                    condition.timeRanges = new ArrayList<>();
                    JSONArray timeRanges = item.optJSONArray("antiPlayingTimeRange");
                    if (timeRanges != null && timeRanges.length() > 0) {
                        for (int j = 0; j < timeRanges.length(); j ++) {
                            String timeDescription = timeRanges.optString(j);
                            // Each entry is a string such as "22:00-08:00"; entries without a
                            // hyphen are skipped.
                            String[] timeArray = timeDescription.split("-");
                            if (timeArray != null && timeArray.length > 1) {
                                // Colons are stripped and the digits parsed as one number: "22:00"
                                // gives 2200 and "08:00" gives 800. Start and end are kept as
                                // given, with no ordering between them. A part that is not a
                                // number makes parseInt throw, which ends the outer build in its
                                // catch with loaded set to false.
                                String startTime = timeArray[0].replaceAll(":","");
                                String endTime = timeArray[1].replaceAll(":", "");

                                Conditions.ForbiddenPlayCondition.TimeRange timeRang = new Conditions.ForbiddenPlayCondition.TimeRange();
                                timeRang.startTime =  Integer.parseInt(startTime);
                                timeRang.endTime = Integer.parseInt(endTime);
                                condition.timeRanges.add(timeRang);
                            }
                        }
                    }
                    conditions.add(condition);
                }
            }
            // Always replaced; its messages come from "antiPlayingTimeMsg" and stay null when that
            // object is absent.
            remind = new Reminds.ForbiddenPlayRemind();
            JSONObject remindJson = jsonObject.optJSONObject("antiPlayingTimeMsg");
            if (remindJson != null) {
                remind.forcedOfflineMsg = remindJson.optString("message");
                remind.earlyMinutesMsg = remindJson.optString("beforeMsg");
            }
        }

        /**
         * Same first-match, bounds-included age lookup as Playtime.getCondition, returning null
         * when no range holds age.
         */
        public Conditions.ForbiddenPlayCondition getCondition(int age) {
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    Conditions.ForbiddenPlayCondition condition = conditions.get(i);
                    String ageSegmentCode = condition.ageSegmentCode;
                    if (!TextUtils.isEmpty(ageSegmentCode)) {
                        String[] spiltArray = ageSegmentCode.split("-");
                        if (spiltArray != null && spiltArray.length > 1 && MiscUtils.isNumeric(spiltArray[0]) && MiscUtils.isNumeric(spiltArray[1])) {
                            int ageLowerBoundary = Integer.parseInt(spiltArray[0]);
                            int ageUpperLimit = Integer.parseInt(spiltArray[1]);
                            if (age >= ageLowerBoundary && age <= ageUpperLimit) {
                                return condition;
                            }
                        }
                    }
                }
            }
            return null;
        }

        public ArrayList<Conditions.ForbiddenPlayCondition> getConditions() {
            return conditions;
        }

        public Reminds.ForbiddenPlayRemind getRemind() {
            return remind;
        }

        public void setRemind(Reminds.ForbiddenPlayRemind remind) {
            this.remind = remind;
        }
    }

    /**
     * Spending-limit rule; unlike the other rules it has no remind, and its build reads only
     * "groupMoneyLimitationList".
     */
    public class Spending {
        private ArrayList<Conditions.SpendingCondition> conditions = new ArrayList<Conditions.SpendingCondition>();

        public void addConditions(Conditions.SpendingCondition condition) {
            conditions.add(condition);
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("[Spending] : ");
            for (Conditions.SpendingCondition condition : conditions) {
                sb.append("age = " + condition.ageSegmentCode + ", ");
                sb.append("dayLimit = " + condition.dayLimit +", ");
                sb.append("mouthLimit = " + condition.mouthLimit +"\t");
            }
            return sb.toString();
        }

        public void build(JSONObject jsonObject) {
            JSONArray jsonArray = jsonObject.optJSONArray("groupMoneyLimitationList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    Conditions.SpendingCondition condition = new Conditions.SpendingCondition();
                    JSONObject item = jsonArray.optJSONObject(i);
                    condition.ageSegmentCode = item.optString("ageRange");
                    // The "monthLimit" key fills the mouthLimit field; missing limits become 0.
                    condition.mouthLimit = item.optInt("monthLimit");
                    condition.dayLimit = item.optInt("dayLimit");
                    conditions.add(condition);
                }

            }
        }

        /**
         * Same first-match, bounds-included age lookup as Playtime.getCondition, returning null
         * when no range holds age.
         */
        public Conditions.SpendingCondition getCondition(int age) {
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    Conditions.SpendingCondition condition = conditions.get(i);
                    String ageSegmentCode = condition.ageSegmentCode;
                    if (!TextUtils.isEmpty(ageSegmentCode)) {
                        String[] spiltArray = ageSegmentCode.split("-");
                        if (spiltArray != null && spiltArray.length > 1 && MiscUtils.isNumeric(spiltArray[0]) && MiscUtils.isNumeric(spiltArray[1])) {
                            int ageLowerBoundary = Integer.parseInt(spiltArray[0]);
                            int ageUpperLimit = Integer.parseInt(spiltArray[1]);
                            if (age >= ageLowerBoundary && age <= ageUpperLimit) {
                                return condition;
                            }
                        }
                    }
                }
            }
            return null;
        }

        public ArrayList<Conditions.SpendingCondition> getConditions() {
            return conditions;
        }
    }

    /**
     * Guest-mode rule with one condition rather than an age-keyed list; condition starts as a
     * default object, so getCondition returns null only after setCondition(null).
     */
    public class GuestMode {
        private Conditions.GuestModeCondition condition = new Conditions.GuestModeCondition();
        private Reminds.GuestModeRemind remind;

        public void build(JSONObject jsonObject) {
            JSONObject guestModeConfig = jsonObject.optJSONObject("guestModeConfig");
            if (guestModeConfig != null){
                // Replaced only when "guestModeConfig" exists; otherwise the default stays, with
                // switchStatus false and playTime and effectiveDay 0.
                condition = new Conditions.GuestModeCondition();
                condition.playTime = guestModeConfig.optInt("playingTime");
                condition.effectiveDay = guestModeConfig.optInt("effectiveDay");
                condition.switchStatus = guestModeConfig.optBoolean("guestMode");
            }

            // Always replaced; its messages come from "guestModeMsg" and stay null when that
            // object is absent.
            remind = new Reminds.GuestModeRemind();
            JSONObject remindJson = jsonObject.optJSONObject("guestModeMsg");
            if (remindJson != null) {
                remind.forcedOfflineMsg = remindJson.optString("message");
                remind.earlyMinutesMsg = remindJson.optString("beforeMsg");
            }
        }
        public Conditions.GuestModeCondition getCondition() {
            return condition;
        }
        public Reminds.GuestModeRemind getRemind() {
            return remind;
        }
        public void setCondition(Conditions.GuestModeCondition condition) {
            this.condition = condition;
        }

        public void setRemind(Reminds.GuestModeRemind remind) {
            this.remind = remind;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("[GuestMode] : ");
            sb.append("isOpen = " + condition.switchStatus +", ");
            sb.append("PlayTimeLimit = " + condition.playTime +", ");
            sb.append("effectiveDay = " + condition.effectiveDay);
            sb.append(", remind ");
            sb.append("OfflineMsg = " + remind.forcedOfflineMsg + ", ");
            sb.append("MinutesMsg = " + remind.earlyMinutesMsg);

            return sb.toString();
        }
    }

    /**
     * Public and created up front so they can be read before any build; build swaps in fresh
     * Playtime, ForbiddenPlay, Spending and GuestMode objects but keeps the same
     * ruleCopyWriteMode.
     */
    public Playtime playtimeRule = new Playtime();
    public ForbiddenPlay forbiddenPlayRule = new ForbiddenPlay();
    public Spending spendingRule = new Spending();
    public GuestMode guestModeRule = new GuestMode();
    public RuleCopyWriteMode ruleCopyWriteMode = new RuleCopyWriteMode();
    /**
     * Equals 600000; nothing in this class changes it, and getEarlyMinutesTrggerTime returns it as
     * is.
     */
    private long earlyMinutesTrggerTime = 600 * 1000;// 提前时间

    /**
     * The null checks cover the public rule fields, which outside code can set to null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Yodo1AntidulegedRules Entry : ");
        sb.append("isOpen = " + switchStatus +", ");
        sb.append("csEmail = " + csEmail);
        sb.append("");
        if (this.playtimeRule != null) {
            sb.append(this.playtimeRule.toString() + "\n");
        } else {
            sb.append("[PlayTime] : NULL\n");
        }
        if (this.forbiddenPlayRule != null) {
            sb.append(this.forbiddenPlayRule.toString() + "\n");
        } else {
            sb.append("[ForbiddenPlay] : NULL\n");
        }
        if (this.spendingRule != null) {
            sb.append(this.spendingRule.toString() + "\n");
        } else {
            sb.append("[Spending] : NULL\n");
        }
        if (this.guestModeRule != null) {
            sb.append(this.guestModeRule.toString() + "\n");
        } else {
            sb.append("[GuestMode] : NULL\n");
        }
        if (this.ruleCopyWriteMode != null) {
            sb.append(this.ruleCopyWriteMode.toString() + "\n");
        } else {
            sb.append("[ruleCopyWriteMode] : NULL\n");
        }

        return sb.toString();
    }

    /**
     * Parses json and replaces the rules in a fixed order: switch and email, then play time,
     * forbidden play, spending, guest mode and copywriting. Any exception, whether from invalid
     * JSON or a failed number parse, is logged and sets loaded to false; rules replaced before the
     * failure stay replaced, so the object can then hold a mix of new and earlier rules.
     */
    public void build(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.switchStatus = jsonObject.optBoolean("switchStatus");
            this.csEmail = jsonObject.optString("csEmail");
            // A fresh Playtime is created because its build appends to any conditions already
            // present.
            this.playtimeRule = new Playtime();
            this.playtimeRule.build(jsonObject);
            this.forbiddenPlayRule = new ForbiddenPlay();
            this.forbiddenPlayRule.build(jsonObject);
            this.spendingRule = new Spending();
            this.spendingRule.build(jsonObject);
            this.guestModeRule = new GuestMode();
            this.guestModeRule.build(jsonObject);
            // Not recreated, so when "ruleCopywriting" is missing the texts from an earlier build
            // remain.
            this.ruleCopyWriteMode.build(jsonObject);
            loaded = true;
        } catch (Exception e) {
            loaded = false;
            YLog.e(TAG, e);
        }
    }

    public String getCsEmail() {
        return csEmail;
    }

    public long getEarlyMinutesTrggerTime() {
        return earlyMinutesTrggerTime;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setCsEmail(String csEmail) {
        this.csEmail = csEmail;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }
}
