package com.drateno.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the SDK maker's servers: the MAS ad services the app reaches
 * (Yodo1MasNetwork.setServerUrl points them here):
 * GET /v1/ip_info (the region of the asking device, see {@link #setRegion}),
 * GET /v1/config/info?appkey= (the app's token), GET /v1/debug/info?appkey= (what the server knows of
 * the app: its key and the number of ad reports it sent),
 * POST /v1/ad_issues/reports (a JSON array of ad reports, signed with X-Bundle-Id, X-Timestamp and
 * X-Signature = md5("sdk-report-" + bundle id + "-" + timestamp); kept in {@link #reports}).
 */
public class MasConfigHandler extends StubHandler {

    private static JSONObject region = region("CN", "China", false, false);
    private static final List<JSONObject> reports = new ArrayList<>();
    private static final ThreadLocal<HttpExchange> exchange = new ThreadLocal<>();

    private static JSONObject region(String countryCode, String countryName, boolean gdpr, boolean ccpa) {
        try {
            return new JSONObject().put("country_code", countryCode).put("country_name", countryName)
                    .put("city_code", JSONObject.NULL).put("city_name", JSONObject.NULL)
                    .put("grdp_region", String.valueOf(gdpr)).put("ccpa_region", String.valueOf(ccpa));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the region every device is in (the key grdp_region is spelt as the app reads it). */
    public static synchronized void setRegion(String countryCode, String countryName, boolean gdpr, boolean ccpa) {
        region = region(countryCode, countryName, gdpr, ccpa);
    }

    /** The ad reports received so far. */
    public static synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    public String[] paths() {
        return new String[]{"/v1/ip_info", "/v1/config/info", "/v1/debug/info", "/v1/ad_issues/reports"};
    }

    @Override
    public void handle(HttpExchange httpExchange) {
        exchange.set(httpExchange);
        super.handle(httpExchange);
    }

    @Override
    protected String answer(String method, String path, JSONObject params, String body) throws Exception {
        synchronized (MasConfigHandler.class) {
            if (path.equals("/v1/ip_info")) {
                return region.toString();
            }
            if (path.equals("/v1/config/info") || path.equals("/v1/debug/info")) {
                String appkey = params.optString("appkey");
                if (appkey.isEmpty()) {
                    throw new Refused(400, 1, "appkey missing");
                }
                if (path.equals("/v1/debug/info")) {
                    int sent = 0;
                    for (JSONObject report : reports) {
                        sent += appkey.equals(report.optString("app_key")) ? 1 : 0;
                    }
                    return new JSONObject().put("app_key", appkey).put("ad_reports", sent).toString();
                }
                return new JSONObject().put("token", md5("token-" + appkey)).toString();
            }
            if (!"POST".equals(method)) {
                throw new Refused(405, 1, "POST only");
            }
            String bundleId = exchange.get().getRequestHeaders().getFirst("X-Bundle-Id");
            String timestamp = exchange.get().getRequestHeaders().getFirst("X-Timestamp");
            String signature = exchange.get().getRequestHeaders().getFirst("X-Signature");
            if (signature == null || !signature.equals(md5("sdk-report-" + bundleId + "-" + timestamp))) {
                throw new Refused(401, 2, "bad signature");
            }
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                reports.add(array.getJSONObject(i));
            }
            return new JSONObject().put("received", array.length()).toString();
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
