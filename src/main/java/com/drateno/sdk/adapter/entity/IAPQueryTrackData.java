/*
 * Records how an in-app product query went: its duration, the pay channel, GMS and playstore
 * availability, and the result of three steps (init check, pre-query check and product detail
 * query). toJson turns this into a JSONObject with one nested object for each step that was
 * recorded. Step results are compared with the QueryProgressResult names, so error details appear
 * only for steps marked "failed".
 */
package com.drateno.sdk.adapter.entity;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPQueryTrackData {

    public String result;
    /**
     * toJson writes duration_ms but not startTime, so startTime stays on this object only.
     */
    public long startTime;
    public long duration_ms;

    public String pay_channel_code;
    public boolean is_gms_available;
    public String gms_version;

    public boolean is_from_playstore;
    public boolean is_playstore_installed;
    public boolean is_playstore_enabled;
    public String playstore_version;

    public InitCheckResult init_check;
    public PreQueryCheckResult pre_query_check;
    public QueryProductDetailResult query_product_detail;

    public static class InitCheckResult {
        public String result;
        public String error_code;
        public String error_message;
    }

    public static class PreQueryCheckResult {
        public String result;
        public String error_code;
        public String error_message;
    }

    public static class QueryProductDetailResult {
        public String result;
        public String error_code;
        public String error_message;
    }

    /**
     * The names "success" and "failed" are the texts the result fields are compared against;
     * toJson matches them with TextUtils.equals.
     */
    public enum QueryProgressResult {
        SUCCESS("success"), FAIL("failed");

        public final String name;

        QueryProgressResult(String name) {
            this.name = name;
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null string field such as
            // gms_version is left out rather than written as null.
            jsonObject.put("result", result);
            jsonObject.put("pay_channel_code", pay_channel_code);
            jsonObject.put("duration_ms", duration_ms);

            jsonObject.put("is_gms_available", is_gms_available);
            jsonObject.put("gms_version", gms_version);

            jsonObject.put("is_from_playstore", is_from_playstore);
            jsonObject.put("is_playstore_installed", is_playstore_installed);
            jsonObject.put("is_playstore_enabled", is_playstore_enabled);
            jsonObject.put("playstore_version", playstore_version);

            // A step that was never set is left out entirely, with no key in the output.
            if (init_check != null) {
                JSONObject childJson = new JSONObject();
                childJson.put("result", init_check.result);
                // Error fields are written only when the result equals "failed" exactly;
                // "success", null or any other text gives just the result key.
                if (TextUtils.equals(QueryProgressResult.FAIL.name, init_check.result)) {
                    childJson.put("error_code", init_check.error_code);
                    childJson.put("error_message", init_check.error_message);
                }
                jsonObject.put("init_check", childJson);
            }

            if (pre_query_check != null) {
                JSONObject childJson = new JSONObject();
                childJson.put("result", pre_query_check.result);
                if (TextUtils.equals(QueryProgressResult.FAIL.name, pre_query_check.result)) {
                    childJson.put("error_code", pre_query_check.error_code);
                    childJson.put("error_message", pre_query_check.error_message);
                }
                jsonObject.put("pre_query_check", childJson);
            }

            if (query_product_detail != null) {
                JSONObject childJson = new JSONObject();
                childJson.put("result", query_product_detail.result);
                if (TextUtils.equals(QueryProgressResult.FAIL.name, query_product_detail.result)) {
                    childJson.put("error_code", query_product_detail.error_code);
                    childJson.put("error_message", query_product_detail.error_message);
                }
                jsonObject.put("query_product_detail", childJson);
            }

        } catch (JSONException e) {
            // Logs the failure and returns the object as it was filled up to the failing put.
            YLog.d("GoogleIAPQueryTrackData", e.getMessage());
        }
        return jsonObject;
    }
}
