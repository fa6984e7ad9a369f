package com.drateno.stubs.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the SDK maker's servers: the activation-code service,
 * GET /activationcode/activateWithReward?game_appkey=&channel_code=&activation_code=&dev_id=.
 * A code is good when it was issued (see {@link #issue}) for the asking game and not redeemed
 * yet: it answers the code's reward and comment, once. Any other code is refused (status 400
 * with error_code and error).
 */
public class ActivationCodeHandler extends StubHandler {

    private static final Map<String, JSONObject> issued = new HashMap<>();
    private static final Map<String, String> redeemedBy = new HashMap<>();

    /**
     * Issues a code for a game: reward is a JSON object of items and counts, e.g. {"coin":100},
     * comment the text shown with it. Returns the code.
     */
    public static synchronized String issue(String gameAppkey, String code, String reward, String comment) throws Exception {
        issued.put(gameAppkey + "/" + code, new JSONObject().put("reward", new JSONObject(reward)).put("comment", comment));
        redeemedBy.remove(gameAppkey + "/" + code);
        return code;
    }

    @Override
    public String[] paths() {
        return new String[]{"/activationcode/"};
    }

    @Override
    protected String answer(String method, String path, JSONObject params, String body) throws Exception {
        if (!path.endsWith("/activateWithReward")) {
            throw new Refused(404, 404, "no such service: " + path);
        }
        String key = params.optString("game_appkey") + "/" + params.optString("activation_code");
        synchronized (ActivationCodeHandler.class) {
            JSONObject code = issued.get(key);
            if (code == null) {
                throw new Refused(400, 1, "invalid activation code");
            }
            if (redeemedBy.containsKey(key)) {
                throw new Refused(400, 2, "activation code already used by device " + redeemedBy.get(key));
            }
            redeemedBy.put(key, params.optString("dev_id"));
            return new JSONObject(code.toString()).put("error_code", 0).toString();
        }
    }
}
