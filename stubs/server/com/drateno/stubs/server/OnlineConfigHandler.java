package com.drateno.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the SDK maker's servers: the online config service,
 * GET /config/getData?game_appkey=&channel_code=&version=. Each game has its own parameters
 * (see {@link #set}) and test devices ({@link #addTestDevice}); the answer holds the asking
 * game's, which are only the ads control ({@link AdsControl}) for a game not set up yet.
 */
public class OnlineConfigHandler extends StubHandler {

    private static final Map<String, JSONObject> games = new HashMap<>();

    private static JSONObject game(String gameAppkey) throws Exception {
        if (!games.containsKey(gameAppkey)) {
            games.put(gameAppkey, AdsControl.put(new JSONObject().put("test_devices", new JSONArray())));
        }
        return games.get(gameAppkey);
    }

    /** Sets one online config parameter of a game. */
    public static synchronized void set(String gameAppkey, String key, String value) throws Exception {
        game(gameAppkey).put(key, value);
    }

    /** Marks a device id as a test device of a game. */
    public static synchronized void addTestDevice(String gameAppkey, String deviceId) throws Exception {
        game(gameAppkey).getJSONArray("test_devices").put(deviceId);
    }

    @Override
    public String[] paths() {
        return new String[]{"/config/getData"};
    }

    @Override
    protected String answer(String method, String path, JSONObject params, String body) throws Exception {
        String appkey = params.optString("game_appkey");
        if (appkey.isEmpty()) {
            return error(1, "game_appkey missing");
        }
        synchronized (OnlineConfigHandler.class) {
            return new JSONObject().put("error_code", 0).put("data", new JSONObject(game(appkey).toString())).toString();
        }
    }
}
