package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.drateno.android.sdk.GameRun;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.android.sdk.utils.SecureUtil;
import com.drateno.android.sdk.unity.local.UnityYodo1PaymentLocal;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.stubs.host.AndroidKeyStoreStandIn;
import com.drateno.stubs.server.PaymentHandler;
import com.drateno.stubs.server.StubServer;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The payment jobs as Unity calls them through the bridge: the app starts from its manifest, the
 * Xiaomi pay stand-in answers unpaid unless a test sets it to pay, the payment server stand-in
 * keeps each order's state, and each result comes back as a Unity message.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1PaymentTest {

    private Activity game;

    @Before
    public void start() throws Exception {
        game = GameRun.startGame();
        GameRun.clearMessages();
    }

    /**
     * The Xiaomi and payment server handlers keep static state between tests: login answer 0, pay
     * cancelled, server open, no status delay.
     */
    @After
    public void stop() {
        MiCommplatform.setLoginAnswer(0);
        MiCommplatform.setPayResult(MiCommplatform.PAY_CANCEL, null);
        PaymentHandler.setClosed(false);
        PaymentHandler.statusDelay = 0;
    }

    private static void setPay(int code) {
        // The pay result carries the notify address on the running stub server.
        MiCommplatform.setPayResult(code, StubServer.current().url() + "/payment/xiaomi/notify");
    }

    private static JSONObject buy(String productId) throws Exception {
        Yodo1BridgeUtils.payment().purchase(productId, 1D, "level=3", "Shop", "OnPay");
        // The 2001 message ends the purchase. settle then lets the following server calls finish
        // before tests read the order state.
        JSONObject result = GameRun.awaitMessage(2001);
        GameRun.settle();
        return result;
    }

    @Test
    public void purchaseIsCancelledUnlessThePayStandInIsSetToPay() throws Exception {
        JSONObject result = buy("coins_60");
        assertEquals(2, result.getInt("code"));
        assertEquals("coins_60", result.getString("uniformProductId"));
        // The server keeps the order with status 2 when the pay is not made.
        assertEquals(2, PaymentHandler.order(result.getString("orderId")).getInt("status"));
    }

    @Test
    public void paidPurchaseIsCreatedPolledAndSynced() throws Exception {
        setPay(0);
        JSONObject result = buy("coins_60");
        assertEquals(1, result.getInt("code"));
        // After a paid purchase the channel order id equals the order id.
        assertEquals(result.getString("orderId"), result.getString("channelOrderId"));
        JSONObject order = PaymentHandler.order(result.getString("orderId"));
        assertEquals(1, order.getInt("status"));
        assertTrue(order.getBoolean("synced"));
    }

    /** A status server slower than the 2 s poll still answers each query sent; the purchase ends once. */
    @Test
    public void paidPurchaseEndsOnceWhenTheStatusServerIsSlow() throws Exception {
        // 2500 ms is longer than the 2 s poll, so queries overlap. Only one 2001 result may reach
        // Unity; non-JSON messages are skipped.
        PaymentHandler.statusDelay = 2500;
        setPay(0);
        assertEquals(1, buy("coins_60").getInt("code"));
        int results = 0;
        for (String[] message : UnityPlayer.messages) {
            if (message[2].startsWith("{") && new JSONObject(message[2]).optInt("resulType") == 2001) {
                results++;
            }
        }
        assertEquals(1, results);
    }

    @Test
    public void productOutsideTheCatalogueFails() throws Exception {
        JSONObject result = buy("no_such_product");
        assertEquals(0, result.getInt("code"));
        // No order is created for a product outside the catalogue.
        assertFalse(result.has("orderId"));
    }

    @Test
    public void orderRefusedByTheServerFailsBeforeThePay() throws Exception {
        PaymentHandler.setClosed(true);
        setPay(0);
        JSONObject result = buy("coins_60");
        assertEquals(0, result.getInt("code"));
        assertFalse(result.has("orderId"));
    }

    @Test
    public void localBridgeAnswersItsOwnObjectAndMethod() throws Exception {
        // Every 2001 message must go to the object and method passed to the local bridge, not to a
        // default.
        UnityYodo1PaymentLocal.purchase("no_ads", 0.5, 3, "local", "LocalShop", "OnLocalPay");
        GameRun.awaitMessage(2001);
        for (String[] message : UnityPlayer.messages) {
            if (new JSONObject(message[2]).optInt("resulType") == 2001) {
                assertEquals("LocalShop", message[0]);
                assertEquals("OnLocalPay", message[1]);
                assertEquals(2, new JSONObject(message[2]).getInt("code"));
            }
        }
    }

    @Test
    public void purchaseLogsInFirstWhenNoUserIsLoggedIn() throws Exception {
        Yodo1OpsUser.getInstance().setUser(null);
        // A failing login answer makes the purchase end with 205 before any pay. With login
        // answering 0, the same purchase reaches the pay, which is cancelled by default.
        MiCommplatform.setLoginAnswer(-12);
        assertEquals(205, buy("coins_60").getInt("code"));
        MiCommplatform.setLoginAnswer(0);
        GameRun.clearMessages();
        assertEquals(2, buy("coins_60").getInt("code"));
        assertTrue(Yodo1UserCenter.isLogin());
    }

    @Test
    public void productListAndOneProduct() throws Exception {
        Yodo1BridgeUtils.payment().requestProductsData("Shop", "OnProducts");
        JSONArray all = GameRun.awaitMessage(2003).getJSONArray("data");
        // The catalogue has 4 products; vip_month carries the market id xm_vip_month.
        assertEquals(4, all.length());
        GameRun.clearMessages();
        Yodo1BridgeUtils.payment().requestProductsDataById("vip_month", "Shop", "OnProducts");
        JSONArray one = GameRun.awaitMessage(2003).getJSONArray("data");
        assertEquals(1, one.length());
        assertEquals("xm_vip_month", one.getJSONObject(0).getString("marketId"));
    }

    @Test
    public void failedPurchaseThatTheServerLaterPaysIsRecoveredAsMissingOrder() throws Exception {
        setPay(-18003);
        String orderId = buy("coins_300").getString("orderId");
        // The server marks the order paid only after the client saw the pay fail, so only
        // queryMissOrder can recover it.
        assertTrue(PaymentHandler.markPaid(orderId));
        Yodo1BridgeUtils.payment().queryMissOrder("Shop", "OnMissOrders");
        JSONObject result = GameRun.awaitMessage(2005);
        assertEquals(1, result.getInt("code"));
        assertTrue(result.getJSONArray("data").toString().contains(orderId));
        GameRun.settle();
        assertTrue(PaymentHandler.order(orderId).getBoolean("synced"));
    }

    @Test
    public void missingOrderUnknownToTheServerIsDroppedFromTheLocalCache() throws Exception {
        JSONObject record = new JSONObject().put("productId", "coins_60").put("orderId", "NO_SUCH_ORDER");
        // Written straight into the preferences file under the key that YSharedPreferences reads
        // back below.
        game.getSharedPreferences("sp_yodo1games", Context.MODE_PRIVATE).edit()
                .putString("MissOrderProductData", new JSONArray().put(record).toString()).commit();
        Yodo1BridgeUtils.payment().queryMissOrder("Shop", "OnMissOrders");
        assertEquals(0, GameRun.awaitMessage(2005).getJSONArray("data").length());
        GameRun.settle();
        // An order the server does not know is removed, leaving an empty list rather than no
        // entry.
        assertEquals("[]", YSharedPreferences.getString(game, "MissOrderProductData"));
    }

    @Test
    public void goodsDeliveredAndDeliveryFailure() throws Exception {
        setPay(0);
        String orderId = buy("coins_60").getString("orderId");
        Yodo1BridgeUtils.payment().sendGoods(orderId);
        assertEquals(1, GameRun.awaitMessage(2013).getInt("code"));
        assertTrue(PaymentHandler.order(orderId).getBoolean("delivered"));
        // sendGoodsFail takes an array of order ids.
        Yodo1BridgeUtils.payment().sendGoodsFail(new String[]{orderId});
        assertEquals(1, GameRun.awaitMessage(2014).getInt("code"));
        assertTrue(PaymentHandler.order(orderId).getBoolean("fault"));
    }

    @Test
    public void sendGoodsOfAnUnknownOrderFails() throws Exception {
        Yodo1BridgeUtils.payment().sendGoods("XM999999");
        assertEquals(-1, GameRun.awaitMessage(2013).getInt("code"));
    }

    @Test
    public void subscriptionsRestoreAndVerifyAsTheXiaomiAdapterAnswers() throws Exception {
        Yodo1BridgeUtils.payment().restorePurchases("Shop", "OnRestore");
        Yodo1BridgeUtils.payment().verifyPurchases("Shop", "OnVerify");
        Yodo1BridgeUtils.payment().querySubscriptions("Shop", "OnSubscriptions");
        // restore and verify must send no 2002 or 2004 message at all; querySubscriptions answers
        // 2006 with code 0.
        assertEquals(0, GameRun.awaitMessage(2006).getInt("code"));
        for (String[] message : UnityPlayer.messages) {
            int type = new JSONObject(message[2]).optInt("resulType");
            assertTrue(type != 2002 && type != 2004);
        }
    }

    @Test
    public void payInProgressThatTheServerNeverConfirmsEndsPendingAfterThirtySeconds() throws Exception {
        setPay(-18006);
        Yodo1BridgeUtils.payment().purchase("coins_60", 1D, null, "Shop", "OnPay");
        GameRun.settle();
        // A real 30 s wait: the pending result is only sent after that time, and the server order
        // keeps status 0.
        Thread.sleep(30000);
        JSONObject result = GameRun.awaitMessage(2001);
        assertEquals(203, result.getInt("code"));
        assertEquals(0, PaymentHandler.order(result.getString("orderId")).getInt("status"));
    }

    @Test
    public void remoteCatalogueIsFetchedCachedEncryptedAndReadBack() throws Exception {
        // The product factory singleton is reset through reflection so init builds a new one that
        // fetches the remote catalogue.
        Field factory = Yodo1ProductFactory.class.getDeclaredField("instance");
        factory.setAccessible(true);
        // Installed before init so the catalogue can be encrypted when cached.
        AndroidKeyStoreStandIn.install();
        YPropertiesUtils.getInstance().putBasicConfigValue("iap_remote_config", "true");
        PaymentHandler.setProducts("test_game_key", "[{\"productId\":\"gems_100\",\"productName\":\"100 gems\","
                + "\"productPrice\":\"6\",\"currency\":\"CNY\",\"coin\":\"100\",\"isRepeated\":\"1\",\"channelId\":\"xm_gems_100\"}]");
        try {
            Yodo1PayHelper.instance = null;
            factory.set(null, null);
            UnityYodo1Payment.init();
            // Up to 100 settles until the encrypted cache exists.
            for (int i = 0; i < 100 && SecureUtil.load(game) == null; i++) {
                GameRun.settle();
            }
            assertNotNull(Yodo1ProductFactory.getInstance().getProductData("gems_100"));
            assertTrue(SecureUtil.load(game).contains("xm_gems_100"));
            File cache = new File(game.getDataDir(), "drateno_iap_encrypted_data.dat");
            // The product id must not appear as plain text in the cache file.
            assertFalse(new String(Files.readAllBytes(cache.toPath())).contains("gems_100"));
            // A fresh factory must find the product again after init.
            factory.set(null, null);
            Yodo1ProductFactory.getInstance().init(game);
            assertEquals("xm_gems_100", Yodo1ProductFactory.getInstance().getProductData("gems_100").getChannelFid());
        } finally {
            // The config, the pay helper and the factory are static; restoring them keeps other
            // tests off the remote catalogue.
            YPropertiesUtils.getInstance().putBasicConfigValue("iap_remote_config", "");
            Yodo1PayHelper.instance = null;
            factory.set(null, null);
        }
    }
}
