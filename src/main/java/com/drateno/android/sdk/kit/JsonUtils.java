package com.drateno.android.sdk.kit;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static boolean isJson(String text) {
        // True only for a JSON object. Array text such as "[1]" gives false.
        return toJSONObject(text) != null;
    }

    /** The JSON object the text holds, or null when it holds none. */
    public static JSONObject toJSONObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
