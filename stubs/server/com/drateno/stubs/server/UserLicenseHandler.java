package com.drateno.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the SDK maker's servers: the user licence service (the terms and
 * privacy texts a player agrees to; no licence check of the product),
 * POST /config/userLicense/getInfo with game_appkey, game_version, channel_code, sdk_version,
 * sdk_type, timestamp and sign, and the licence pages its links point at (GET /license/...).
 * A request whose sign does not match its fields is refused. Each game has its own terms,
 * privacy and child-privacy licences, each with a version that {@link #publish} raises, a switch
 * and a child age limit ({@link #setConsent}); a game not set up yet has the switch on, age limit
 * 18 and every licence at version 1.
 */
public class UserLicenseHandler extends StubHandler {

    private static final String[] NAMES = {"default", "privacy", "childPrivacy"};
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    private static final Map<String, JSONObject> games = new HashMap<>();

    private static JSONObject game(String gameAppkey) throws Exception {
        JSONObject game = games.get(gameAppkey);
        if (game == null) {
            game = new JSONObject().put("open_switch", true).put("child_age_limit", 18);
            for (String name : NAMES) {
                game.put(name, 1);
            }
            games.put(gameAppkey, game);
        }
        return game;
    }

    /** Turns a game's consent switch on or off and sets its child age limit. */
    public static synchronized void setConsent(String gameAppkey, boolean openSwitch, int childAgeLimit) throws Exception {
        game(gameAppkey).put("open_switch", openSwitch).put("child_age_limit", childAgeLimit);
    }

    /** Publishes a new version of a game's licence ("default", "privacy" or "childPrivacy"). */
    public static synchronized int publish(String gameAppkey, String licenseName) throws Exception {
        JSONObject game = game(gameAppkey);
        game.put(licenseName, game.getInt(licenseName) + 1);
        return game.getInt(licenseName);
    }

    @Override
    public String[] paths() {
        return new String[]{"/config/userLicense/", "/license/"};
    }

    @Override
    protected synchronized String answer(String method, String path, JSONObject params, String body) throws Exception {
        String appkey = params.optString("game_appkey");
        if (path.startsWith("/license/")) {
            return "<html><body><h1>" + path.substring("/license/".length()) + " of " + appkey
                    + "</h1><p>version " + params.optString("version") + "</p></body></html>";
        }
        if (!path.endsWith("/getInfo")) {
            throw new Refused(404, 404, "no such service: " + path);
        }
        String signed = appkey + params.optString("sdk_version") + params.optString("channel_code")
                + params.optString("timestamp") + SIGN_SALT;
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
        if (appkey.isEmpty() || !sign.equalsIgnoreCase(params.optString("sign"))) {
            return error(10, "bad sign or game_appkey");
        }
        JSONObject game = game(appkey);
        JSONArray licenses = new JSONArray();
        for (String name : NAMES) {
            String link = serverUrl() + "/license/" + name + "?game_appkey=" + appkey + "&version=" + game.getInt(name);
            licenses.put(new JSONObject().put("license_name", name).put("license_version", String.valueOf(game.getInt(name)))
                    .put("links", new JSONObject().put("default", link)));
        }
        JSONObject data = new JSONObject().put("open_switch", game.getBoolean("open_switch"))
                .put("child_age_limit", game.getInt("child_age_limit")).put("license_info", licenses);
        return new JSONObject().put("error_code", 0).put("data", data).toString();
    }
}
