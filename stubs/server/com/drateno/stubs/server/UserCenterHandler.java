package com.drateno.stubs.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the SDK maker's servers: the user centre, under /uc_ap/channel/...
 * (POST {"data":{...},"sign":...}; the sign is not checked). Channel login (/login) and device
 * login (/device/login) give each channel account or device one user; the own accounts are phone
 * numbers: /yodo1/getVerificationCode issues a random code for a phone and a purpose (type 1
 * register, 2 reset password, 3 turn the device's guest into a phone account) and prints it,
 * /drateno/regwithphone, /yodo1/updatePWD and /drateno/convertwithphone need that code (else 1026;
 * a phone already registered is 1021), /drateno/login needs the phone's password (else 1011);
 * /drateno/verifiedUserInfo takes a yid, a name and an 18-character id card. A login answers
 * error_code 0 and data {uid, token, yid, isnewuser, test_user, extra}.
 */
public class UserCenterHandler extends StubHandler {

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> uids = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();

    /** The last code issued to a phone for a purpose ("1" register, "2" reset, "3" convert), or null. */
    public static synchronized String codeFor(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    @Override
    public String[] paths() {
        return new String[]{"/uc_ap/"};
    }

    @Override
    protected String answer(String method, String path, JSONObject params, String body) throws Exception {
        JSONObject data = params.optJSONObject("data") != null ? params.optJSONObject("data") : params;
        String game = data.optString("game_appkey");
        String phone = data.optString("phone");
        synchronized (UserCenterHandler.class) {
            if (path.endsWith("/channel/login")) {
                if (data.optString("uid").isEmpty() || data.optString("token").isEmpty()) {
                    return error(1001, "channel account or session missing");
                }
                return login(game + "/" + data.optString("channel_code") + "/" + data.optString("uid"), data.optString("extra"));
            } else if (path.endsWith("/channel/device/login")) {
                if (data.optString("device_id").isEmpty()) {
                    return error(1001, "device id missing");
                }
                return login(game + "/device/" + data.optString("device_id"), "");
            } else if (path.endsWith("/channel/drateno/login")) {
                String password = passwords.get(game + "/" + data.optString("username"));
                if (password == null || !password.equals(data.optString("password"))) {
                    return error(1011, "wrong account or password");
                }
                return login(game + "/phone/" + data.optString("username"), "");
            } else if (path.endsWith("/channel/yodo1/getVerificationCode")) {
                if (phone.isEmpty()) {
                    return error(1001, "phone missing");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(phone + "/" + data.optString("type"), code);
                System.out.println("[server] verification code for " + phone + " (type " + data.optString("type") + "): " + code);
                return new JSONObject().put("error_code", 0).toString();
            } else if (path.endsWith("/channel/drateno/regwithphone")) {
                if (!useCode(phone, "1", data.optString("verification_code"))) {
                    return error(1026, "wrong verification code");
                }
                if (passwords.containsKey(game + "/" + phone)) {
                    return error(1021, "phone already registered");
                }
                passwords.put(game + "/" + phone, data.optString("password"));
                return new JSONObject().put("error_code", 0).toString();
            } else if (path.endsWith("/channel/drateno/convertwithphone")) {
                if (!useCode(phone, "3", data.optString("verification_code"))) {
                    return error(1026, "wrong verification code");
                }
                if (passwords.containsKey(game + "/" + phone)) {
                    return error(1021, "phone already registered");
                }
                passwords.put(game + "/" + phone, data.optString("password"));
                uids.put(game + "/phone/" + phone, uids.get(game + "/device/" + data.optString("device_id")));
                return new JSONObject().put("error_code", 0).toString();
            } else if (path.endsWith("/channel/drateno/verifiedUserInfo")) {
                if (data.optString("yid").isEmpty() || data.optString("real_name").isEmpty() || data.optString("id_card").length() != 18) {
                    return error(1001, "yid, name or id card missing");
                }
                return new JSONObject().put("error_code", 0).toString();
            } else if (path.endsWith("/channel/yodo1/updatePWD")) {
                if (!useCode(phone, "2", data.optString("verification_code"))) {
                    return error(1026, "wrong verification code");
                }
                if (!passwords.containsKey(game + "/" + phone)) {
                    return error(1011, "no such account");
                }
                passwords.put(game + "/" + phone, data.optString("password"));
                return new JSONObject().put("error_code", 0).toString();
            }
        }
        return error(404, "no such service: " + path);
    }

    private static boolean useCode(String phone, String type, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone + "/" + type))) {
            return false;
        }
        codes.remove(phone + "/" + type);
        return true;
    }

    private static String login(String account, String extra) throws Exception {
        boolean isNew = !uids.containsKey(account);
        if (isNew) {
            uids.put(account, String.valueOf(10000000 + uids.size()));
        }
        String uid = uids.get(account);
        JSONObject user = new JSONObject().put("uid", uid).put("token", UUID.randomUUID().toString())
                .put("yid", "y" + uid).put("isnewuser", isNew ? 1 : 0).put("test_user", 0).put("extra", extra);
        return new JSONObject().put("error_code", 0).put("data", user).toString();
    }
}
