package com.drateno.sabre;

import static com.drateno.android.sdk.unity.UnityYodo1AnalyticsTest.collected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.GameRun;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sabre, started with the app (DmpPlugin), read at the ThinkingData collector.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1SabreSDKTest {

    /**
     * The game start in setUp initialises this instance; nothing in this file calls init.
     */
    private final Yodo1SabreSDK sabre = Yodo1SabreSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        GameRun.startGame();
    }

    @Test
    public void init_tracksSdkInitWithTheGameKey() throws Exception {
        assertTrue(sabre.isInitialized());
        assertEquals("test_game_key", collected("track", "sdk_init", null, null).getJSONObject("properties").getString("gamekey"));
    }

    @Test
    public void login_needsSixCharacters() throws Exception {
        sabre.login("sabre-user-1");
        assertNotNull(collected("user_set", null, "last_login_time", null));
        assertNotNull(collected("user_setOnce", null, "first_login_time", null));
        sabre.trackAdRevenue(new JSONObject().put("adType", "banner").put("revenue", 0.01).put("currency", "USD")
                .put("adMediation", "mas").put("adNetworkName", "login-net"));
        assertEquals("sabre-user-1", collected("track", "ad_revenue", "ad_network", "login-net").getString("#account_id"));
        // "short" has 5 characters, below the six a login needs, so it is ignored and later events
        // keep "sabre-user-1" as their account id.
        sabre.login("short");
        sabre.trackAdRevenue(new JSONObject().put("adType", "banner").put("revenue", 0.01).put("currency", "USD")
                .put("adMediation", "mas").put("adNetworkName", "short-net"));
        assertEquals("sabre-user-1", collected("track", "ad_revenue", "ad_network", "short-net").getString("#account_id"));
    }

    @Test
    public void adRevenue_rewardedInterstitialIsItsOwnFormat() throws Exception {
        // Snake_case keys (ad_format, ad_network) are read as well as the camelCase ones used
        // elsewhere.
        sabre.trackAdRevenue(new JSONObject().put("ad_format", "Rewarded Interstitial").put("revenue", 0.123)
                .put("currency", "USD").put("ad_mediation", "mas").put("ad_network", "ri-net"));
        JSONObject p = collected("track", "ad_revenue", "ad_network", "ri-net").getJSONObject("properties");
        assertEquals("rewarded interstitial", p.getString("ad_format"));
        // 0.123 is recorded with two decimals, as 0.12.
        assertEquals(0.12, p.getDouble("revenue"), 1e-9);

        sabre.trackAdRevenue(new JSONObject().put("adType", "rewarded video").put("revenue", 0.5)
                .put("currency", "USD").put("adMediation", "mas").put("adNetworkName", "rv-net"));
        // "rewarded video" is recorded as the format "rewarded" and adds 1 to total_rv_ad_times.
        assertEquals("rewarded", collected("track", "ad_revenue", "ad_network", "rv-net").getJSONObject("properties").getString("ad_format"));
        assertNotNull(collected("user_add", null, "total_rv_ad_times", 1));

        sabre.trackAdRevenue(new JSONObject().put("adType", "banner").put("currency", "USD")
                .put("adMediation", "mas").put("adNetworkName", "no-revenue-net"));
        // Without a revenue value no ad_revenue event is tracked.
        assertNull(collected("track", "ad_revenue", "ad_network", "no-revenue-net"));
    }

    @Test
    public void inAppRevenue_andUserProfile() throws Exception {
        sabre.trackInAppRevenue(new Yodo1SabreInAppRevenue(6.0, "CNY", "gems_60", "sabre-order-1", 0, 1, "token"));
        JSONObject p = collected("track", "in_app_revenue", "order_id", "sabre-order-1").getJSONObject("properties");
        assertEquals("gems_60", p.getString("product_id"));
        // A purchase also adds 1 to total_paid_times.
        assertNotNull(collected("user_add", null, "total_paid_times", 1));

        sabre.setUserProfile(new JSONObject().put("tier", "sabre-gold"));
        assertNotNull(collected("user_set", null, "tier", "sabre-gold"));
    }
}
