package com.drateno.mas.helper.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's region as the ip-info server reported it, cached as JSON between runs.
 */
public class Yodo1MasRegionDetail {
    public String result;
    public String countryCode;
    public String countryName;
    public String cityCode;
    public String cityName;
    public String gdprRgion;
    public String ccpaRegion;
    public int errorCoce;
    public String errorMessage;

    public enum RegionRequestResult {
        SUCCESS("success"), FAIL("fail");

        public final String name;

        RegionRequestResult(String name) {
            this.name = name;
        }
    }

    /**
     * errorCoce and errorMessage are not written, so they do not survive the cache.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null field leaves its key out, and parsing reads a missing key back as null.
            json.put("result", result);
            json.put("country_code", countryCode);
            json.put("country_name", countryName);
            json.put("city_code", cityCode);
            json.put("city_name", cityName);
            // The key is spelled grdp_region here and in parseFromJson. Both must match for the
            // cache to read back.
            json.put("grdp_region", gdprRgion);
            json.put("ccpa_region", ccpaRegion);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * Returns a new object. If the text is not valid JSON, this object is returned instead.
     */
    public Yodo1MasRegionDetail parseFromJson(String jsonString) {
        Yodo1MasRegionDetail detail = new Yodo1MasRegionDetail();
        try {
            JSONObject json = new JSONObject(jsonString);
            detail.result = json.optString("result", null);
            detail.countryCode = json.optString("country_code", null);
            detail.countryName = json.optString("country_name", null);
            detail.cityCode = json.optString("city_code", null);
            detail.cityName = json.optString("city_name", null);
            detail.gdprRgion = json.optString("grdp_region", null);
            detail.ccpaRegion = json.optString("ccpa_region", null);
        } catch (JSONException e) {
            return this;
        }
        return detail;
    }
}
