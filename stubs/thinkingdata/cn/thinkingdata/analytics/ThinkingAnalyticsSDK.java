// Stand-in for ThinkingData's ThinkingAnalyticsSDK (cn.thinkingdata.analytics, not served by the registries
// here): POSTs every event and user property it is given, in order, as JSON to <serverUrl>/sync on a
// background thread.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_CLICK, APP_CRASH, APP_END, APP_INSTALL, APP_START, APP_VIEW_SCREEN
    }

    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static boolean trackLog;

    private final TDConfig config;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final JSONObject superProperties = new JSONObject();
    private final String deviceId;
    private String distinctId;
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        SharedPreferences sp = config.context.getSharedPreferences("thinkingdata_" + config.appId, Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        distinctId = id;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public void identify(String id) {
        distinctId = id;
    }

    /**
     * Only APP_START does anything here, and it is tracked once, right away. ThinkingData instead
     * watches the app and tracks each listed type when it happens.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start", new JSONObject());
        }
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void login(String id) {
        accountId = id;
    }

    public void logout() {
        accountId = null;
    }

    public void user_set(JSONObject properties) {
        add("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        add("user_setOnce", null, properties);
    }

    public void user_add(JSONObject properties) {
        add("user_add", null, properties);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        merge(all, superProperties);
        merge(all, properties);
        add("track", eventName, all);
    }

    private void add(String type, String eventName, JSONObject properties) {
        final JSONObject event = new JSONObject();
        try {
            event.put("#type", type);
            event.put("#event_name", eventName);
            event.put("#distinct_id", distinctId);
            event.put("#account_id", accountId);
            event.put("#time", System.currentTimeMillis());
            event.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        if (trackLog) {
            Log.i(TAG, event.toString());
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                send(event);
            }
        });
    }

    /**
     * A failed send is only logged and the event is lost. ThinkingData keeps events in a local
     * store and sends them in batches.
     */
    private void send(JSONObject event) {
        try {
            JSONObject body = new JSONObject();
            body.put("#app_id", config.appId);
            body.put("data", new JSONArray().put(event));
            URL url = new URL(config.serverUrl.replaceAll("/+$", "") + "/sync");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            Log.w(TAG, "send failed: " + e);
        }
    }

    private static void merge(JSONObject to, JSONObject from) {
        if (from == null) {
            return;
        }
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                to.put(key, from.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }
}
