package com.drateno.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the SDK maker's servers: the ThinkingData collector,
 * POST /thinkingdata/sync with {"#app_id": ..., "data": [event, ...]} as the ThinkingData stand-in
 * sends it. It keeps every event it is sent, in order (see {@link #events}).
 */
public class ThinkingDataHandler extends StubHandler {

    private static final List<JSONObject> events = new ArrayList<>();

    /** The events received so far, oldest first, as a JSON array. */
    public static synchronized JSONArray events() {
        return new JSONArray(events);
    }

    @Override
    public String[] paths() {
        return new String[]{"/thinkingdata/"};
    }

    @Override
    protected String answer(String method, String path, JSONObject params, String body) throws Exception {
        JSONArray data = params.optJSONArray("data");
        if (data == null) {
            return new JSONObject().put("code", -1).put("msg", "no data").toString();
        }
        synchronized (ThinkingDataHandler.class) {
            for (int i = 0; i < data.length(); i++) {
                events.add(data.getJSONObject(i));
            }
        }
        return new JSONObject().put("code", 0).toString();
    }
}
