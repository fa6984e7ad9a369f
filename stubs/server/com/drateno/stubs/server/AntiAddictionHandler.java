package com.drateno.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the SDK maker's servers: the anti-addiction service under /ais
 * (rules, holidays, server time, real-name certification, played time, money limits, receipts,
 * online/offline sessions). A user is the yid header the SDK sends. Rules and holidays are the
 * app's own assets; certification reads the birth date from the ID number given (a malformed
 * number is refused and counts one of three tries down); played time is kept per user and day
 * (guests: in total); purchases are checked against the rules' day and month limits and the
 * receipts reported. The clock can be set ({@link #setTime}) and the service switched off
 * ({@link #setDown}), so that runs and tests can reach every branch.
 */
public class AntiAddictionHandler extends StubHandler {

    private static final ThreadLocal<String> yid = new ThreadLocal<>();
    private static long offset;
    private static boolean down;
    private static final Map<String, JSONObject> certified = new HashMap<>();
    private static final Map<String, Integer> tries = new HashMap<>();
    private static final Map<String, Integer> played = new HashMap<>();
    private static final Map<String, Integer> spent = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();

    /** Sets the service's clock, "yyyy-MM-dd HH:mm" in the machine's time zone. */
    public static synchronized void setTime(String time) throws Exception {
        offset = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() - System.currentTimeMillis();
    }

    /** While down, every request fails with HTTP 500. */
    public static synchronized void setDown(boolean isDown) {
        down = isDown;
    }

    /** Seconds a user has played on the service's day (guests: in total). */
    public static synchronized int playedTime(String user, int businessType) {
        Integer seconds = played.get(playKey(user, businessType));
        return seconds == null ? 0 : seconds;
    }

    /** Sets the seconds a user has played on the service's day (guests: in total). */
    public static synchronized void setPlayedTime(String user, int businessType, int seconds) {
        played.put(playKey(user, businessType), seconds);
    }

    /** Money a user has spent on the service's day. */
    public static synchronized int spentToday(String user) {
        Integer money = spent.get(user + "/" + day());
        return money == null ? 0 : money;
    }

    private static long now() {
        return System.currentTimeMillis() + offset;
    }

    private static String day() {
        return new SimpleDateFormat("yyyy-MM-dd").format(now());
    }

    private static String playKey(String user, int businessType) {
        return user + "/" + businessType + (businessType == 2 ? "" : "/" + day());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static JSONObject asset(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8));
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("error_code", 0).put("data", data).toString();
    }

    /** Age on the service's day of a valid 18-digit ID number, or -1 for a malformed one. */
    static int ageOf(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        try {
            birth.setTime(format.parse(idCard.substring(6, 14)));
        } catch (Exception e) {
            return -1;
        }
        today.setTimeInMillis(now());
        if (birth.after(today)) {
            return -1;
        }
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /** The rules' money limits for an age, or null when none applies. */
    private static JSONObject moneyLimit(int age) throws Exception {
        JSONArray groups = asset("anti_rules.json").getJSONArray("groupMoneyLimitationList");
        for (int i = 0; i < groups.length(); i++) {
            String[] range = groups.getJSONObject(i).getString("ageRange").split("-");
            if (age >= Integer.parseInt(range[0]) && age <= Integer.parseInt(range[1])) {
                return groups.getJSONObject(i);
            }
        }
        return null;
    }

    @Override
    public String[] paths() {
        return new String[]{"/ais/"};
    }

    @Override
    public void handle(HttpExchange exchange) {
        String user = exchange.getRequestHeaders().getFirst("yid");
        yid.set(user == null ? "" : user);
        super.handle(exchange);
    }

    @Override
    protected synchronized String answer(String method, String path, JSONObject params, String body) throws Exception {
        if (down) {
            throw new IllegalStateException("service down");
        }
        String user = yid.get();
        String service = path.substring("/ais".length());
        if (service.equals("/config/info")) {
            return ok(asset("anti_rules.json"));
        } else if (service.equals("/config/holidays")) {
            return ok(asset("anti_holidays.json"));
        } else if (service.equals("/time/getAppTime")) {
            return ok(new JSONObject().put("currentTime", now()));
        } else if (service.equals("/certification/info") && method.equals("GET")) {
            JSONObject data = certified.get(user);
            return ok(data == null ? new JSONObject() : data);
        } else if (service.equals("/certification/info")) {
            if (user.isEmpty()) {
                return error(401, "no user");
            }
            int left = tries.containsKey(user) ? tries.get(user) : 3;
            int age = left > 0 && !params.optString("name").trim().isEmpty() ? ageOf(params.optString("idCard")) : -1;
            if (age < 0) {
                left = Math.max(0, left - 1);
                tries.put(user, left);
                return ok(new JSONObject().put("age", -1).put("hasInWhiteList", false).put("status", -1).put("retryTimes", left));
            }
            JSONObject data = new JSONObject().put("age", age).put("hasInWhiteList", false).put("status", age >= 18 ? 1 : 0);
            certified.put(user, data);
            return ok(new JSONObject(data.toString()).put("retryTimes", left));
        } else if (service.equals("/money/info")) {
            JSONObject data = certified.get(user);
            int money = params.optInt("money");
            if (data == null) {
                return ok(new JSONObject().put("hasLimit", true).put("alertMsg", "未实名认证的用户不能充值。"));
            }
            JSONObject limit = data.getInt("status") == 1 ? null : moneyLimit(data.getInt("age"));
            if (limit == null) {
                return ok(new JSONObject().put("hasLimit", false).put("alertMsg", ""));
            }
            int month = 0;
            for (Map.Entry<String, Integer> entry : spent.entrySet()) {
                if (entry.getKey().startsWith(user + "/" + day().substring(0, 7))) {
                    month += entry.getValue();
                }
            }
            if (spentToday(user) + money > limit.getInt("dayLimit")) {
                return ok(new JSONObject().put("hasLimit", true).put("alertMsg", "您今日的充值金额已达上限（" + limit.getInt("dayLimit") + "）。"));
            }
            if (month + money > limit.getInt("monthLimit")) {
                return ok(new JSONObject().put("hasLimit", true).put("alertMsg", "您本月的充值金额已达上限（" + limit.getInt("monthLimit") + "）。"));
            }
            return ok(new JSONObject().put("hasLimit", false).put("alertMsg", ""));
        } else if (service.equals("/money/receipt")) {
            boolean signed = md5("anti" + params.optLong("timestamp")).equals(params.optString("sign"));
            JSONArray receipts = params.optJSONArray("groupReceiptAndGoodsInfo");
            for (int i = 0; signed && receipts != null && i < receipts.length(); i++) {
                JSONObject receipt = receipts.getJSONObject(i);
                String key = user + "/" + receipt.optString("spendDate");
                spent.put(key, (spent.containsKey(key) ? spent.get(key) : 0) + receipt.optInt("money"));
            }
            return new JSONObject().put("error_code", 0).put("success", signed).toString();
        } else if (service.equals("/time/getPlayingTime")) {
            return ok(new JSONObject().put("playingTime", playedTime(user, params.optInt("businessType"))));
        } else if (service.equals("/time/reportPlayingTime")) {
            if (!md5("anti" + params.optString("happenDate")).equals(params.optString("sign"))) {
                return error(2, "bad sign");
            }
            int businessType = params.optInt("businessType");
            setPlayedTime(user, businessType, playedTime(user, businessType) + params.optInt("playingTime"));
            return ok(new JSONObject().put("playingTime", playedTime(user, businessType)));
        } else if (service.equals("/behavior/info")) {
            if (params.optInt("behaviorType") == 1) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                return ok(new JSONObject().put("sessionId", session));
            }
            // A session stays known once ended, so a late report of its end (sent twice) is accepted and changes nothing.
            if (!user.equals(sessions.get(params.optString("sessionId")))) {
                return error(3, "no such session");
            }
            return ok(new JSONObject());
        }
        return error(404, "no such service: " + path);
    }
}
