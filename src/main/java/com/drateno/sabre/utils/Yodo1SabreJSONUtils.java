package com.drateno.sabre.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public class Yodo1SabreJSONUtils {

    /**
     * The snake_case key first, then the camelCase key; "" when neither holds a value.
     */
    public static String getValueFromJson(JSONObject json, String snakeKey, String camelKey) {
        // A snake key that holds "" counts as empty, so the camelCase key is then read.
        String value = json.optString(snakeKey);
        if (TextUtils.isEmpty(value)) {
            value = json.optString(camelKey);
        }
        return value;
    }
}
