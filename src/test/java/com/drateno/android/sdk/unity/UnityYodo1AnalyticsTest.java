package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateno.android.dmp.Yodo1AnalyticsBuilder;
import com.drateno.android.sdk.GameRun;
import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.android.sdk.local.Yodo1AnalyticsLocal;
import com.drateno.android.sdk.unity.local.UnityYodo1SDKLocal;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.stubs.server.OnlineConfigHandler;
import com.drateno.stubs.server.ThinkingDataHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * Unity's analytics calls through the bridge, read at the ThinkingData collector of the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1AnalyticsTest {

    private Yodo1AnalyticsInterface analytics;

    @Before
    public void setUp() throws Exception {
        GameRun.startGame();
        analytics = Yodo1BridgeUtils.analytics();
    }

    /**
     * The last collected record of the given type and event name (null: any) whose property key
     * has the value (null: is present), waiting up to 5 s.
     */
    public static JSONObject collected(String type, String eventName, String key, Object value) throws Exception {
        // Up to 100 rounds 50 ms apart, about 5 s. A record is never found before the collector
        // has it, so each round reads the collected list again.
        for (int i = 0; i < 100; i++) {
            JSONArray events = ThinkingDataHandler.events();
            // The scan runs newest first, so the latest match wins when earlier steps or tests
            // left records with the same name.
            for (int j = events.length() - 1; j >= 0; j--) {
                JSONObject e = events.getJSONObject(j);
                JSONObject p = e.getJSONObject("properties");
                // The value is compared as text through optString, so the number 1 matches a
                // stored 1 or "1". A null eventName matches any name, a null key accepts any
                // properties, and a null value only needs the key present.
                if (type.equals(e.getString("#type")) && (eventName == null || eventName.equals(e.optString("#event_name")))
                        && (key == null || (value == null ? p.has(key) : String.valueOf(value).equals(p.optString(key))))) {
                    return e;
                }
            }
            Thread.sleep(50);
        }
        // After the 5 s, callers that chain a getter on the result fail with a
        // NullPointerException rather than an assertion.
        return null;
    }

    @Test
    public void trackEvent_reachesCollector() throws Exception {
        analytics.trackEvent("level_up", "{\"level\": 3, \"mode\": \"hard\"}", true);
        JSONObject e = collected("track", "level_up", "mode", "hard");
        assertNotNull(e);
        assertEquals(3, e.getJSONObject("properties").getInt("level"));
    }

    @Test
    public void trackUAEvent_reachesCollector() throws Exception {
        analytics.trackUAEvent("ua_install", "{\"campaign\": \"spring\"}");
        assertNotNull(collected("track", "ua_install", "campaign", "spring"));
    }

    @Test
    public void userSet_reachesCollector() throws Exception {
        analytics.userSet("{\"vip\": \"gold\"}", false);
        assertNotNull(collected("user_set", null, "vip", "gold"));
    }

    @Test
    public void userSetOnce_reachesCollectorAsSetOnce() throws Exception {
        analytics.userSet("{\"first_level\": 1}", true);
        assertNotNull(collected("user_setOnce", null, "first_level", 1));
    }

    @Test
    public void loginAndLogout_setTheAccountOfLaterEvents() throws Exception {
        analytics.login("{\"opsUid\": \"u-1001\", \"playerId\": \"p1\"}");
        analytics.trackEvent("after_json_login", "{}", true);
        // Each step tracks its own event name, so the lookup cannot pick up the record of an
        // earlier step.
        assertEquals("u-1001", collected("track", "after_json_login", null, null).getString("#account_id"));

        analytics.login("acc-2002", true);
        analytics.trackEvent("after_id_login", "{}", true);
        assertEquals("acc-2002", collected("track", "after_id_login", null, null).getString("#account_id"));

        analytics.logout(true);
        analytics.trackEvent("after_logout", "{}", true);
        assertFalse(collected("track", "after_logout", null, null).has("#account_id"));
    }

    @Test
    public void trackAdRevenue_keepsUnitAndFormatApart() throws Exception {
        analytics.trackAdRevenue("MAS", "xiaomi", "0.015", "USD", "unit-7", "rewarded", "{\"placement\": \"shop\"}");
        JSONObject p = collected("track", "ad_revenue", "ad_unit", "unit-7").getJSONObject("properties");
        assertEquals("rewarded", p.getString("ad_format"));
        assertEquals(0.015, p.getDouble("revenue"), 1e-9);
        assertEquals("shop", p.getString("placement"));
    }

    @Test
    public void trackIAPRevenue_withPriceAndNoRevenueField() throws Exception {
        analytics.trackIAPRevenue("{\"productId\": \"gems_10\", \"orderId\": \"o-1\", \"price\": 6.0, \"currency\": \"CNY\"}", "{\"source\": \"shop\"}");
        // The input has price but no revenue field; revenue 6.0 is taken from price, and productId
        // and orderId arrive as product_id and order_id.
        JSONObject p = collected("track", "in_app_revenue", "order_id", "o-1").getJSONObject("properties");
        assertEquals("gems_10", p.getString("product_id"));
        assertEquals(6.0, p.getDouble("revenue"), 1e-9);
        assertEquals("shop", p.getString("source"));
    }

    @Test
    public void validateInAppPurchase_andIapWithReceipt_goToValidation() throws Exception {
        analytics.validateInAppPurchase("pk", "sig-1", "{\"orderId\":\"GPA.1\"}", "0.99", "USD");
        JSONObject p = collected("track", "validate_in_app_purchase", "signature", "sig-1").getJSONObject("properties");
        assertEquals("0.99", p.getString("revenue"));
        assertEquals("USD", p.getString("currency"));

        // With purchase_data and signature in the JSON, trackIAPRevenue is expected to record
        // validate_in_app_purchase, with purchase_data as transaction_id.
        analytics.trackIAPRevenue("{\"purchase_data\": \"receipt-2\", \"signature\": \"sig-2\", \"revenue\": \"1.99\", \"currency\": \"EUR\"}", null);
        assertEquals("receipt-2", collected("track", "validate_in_app_purchase", "signature", "sig-2")
                .getJSONObject("properties").getString("transaction_id"));
    }

    @Test
    public void onlineParams_comeFromTheServerOrTheDefault() throws Exception {
        OnlineConfigHandler.set("test_game_key", "feature_x", "on");
        OnlineConfigHandler.set("test_game_key", "greeting", "hello");
        // The server values are set before the activity is set up, and params are read only after
        // settle.
        Robolectric.buildActivity(Yodo1Activity.class).setup();
        GameRun.settle();
        assertEquals("hello", analytics.getStringParams("greeting", "none"));
        assertTrue(analytics.getBoolParams("feature_x", false));
        // For a key the server lacks, both getters return the default passed in.
        assertEquals("none", analytics.getStringParams("no_such_key", "none"));
        assertTrue(analytics.getBoolParams("no_such_key", true));
    }

    @Test
    public void sdkTracking_accountLoginReachesCollector() throws Exception {
        // sdk_init was already recorded by startGame in setUp.
        assertNotNull(collected("track", "sdk_init", null, null));
        Yodo1BridgeUtils.account().login("Account", "OnLogin");
        String userId = GameRun.awaitMessage(3001).getJSONObject("data").getString("userId");
        assertNotNull(collected("track", "sdk_login_channel", "channel_login_status", "success"));
        assertEquals(userId, collected("track", "sdk_login_usercenter", "usercenter_login_status", "success").getString("#account_id"));
        // The logged-in user is held by a singleton that outlives the test, so it is cleared for
        // the following tests.
        Yodo1OpsUser.getInstance().setUser(null);
    }

    @Test
    public void localInit_keepsSettings_andLocalEventsStopAtTheSignatureCheck() throws Exception {
        UnityYodo1SDKLocal.initSDK("{\"appKey\": \"test_game_key\", \"regionCode\": \"CN\", \"appsflyerCustomUserID\": \"af-1\"}");
        assertEquals("af-1", Yodo1AnalyticsBuilder.getInstance().getAppsflyerCustomUserID());
        HashMap<String, Object> data = new HashMap<>();
        data.put("marker", "local-1");
        Yodo1AnalyticsLocal.eventAnalytics("local_event", data);
        // Absence cannot be waited for, and collected returns null only after its full 5 s of
        // polling, so this test takes over 5 s.
        Thread.sleep(300);
        assertNull(collected("track", "local_event", "marker", "local-1"));
    }
}
