package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.android.sdk.Yodo1Activity;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.stubs.server.StubServer;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account jobs as Unity calls them: the app (from its manifest) runs its main activity, the
 * user-centre stand-in answers, and each result comes back as a Unity message.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1UserAccountTest {

    /** Starts the server stand-in and the main activity that Unity runs in; returns it. */
    public static Activity boot() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Yodo1Activity.class).setup().get();
        // Done after setup so every test starts with no signed-in user, whatever the previous test
        // left.
        Yodo1OpsUser.getInstance().setUser(null);
        // Puts back the channel login answer that some tests change; a test that needs another
        // answer sets it after boot.
        MiCommplatform.setLoginAnswer(0);
        // The list is shared with whatever posts to Unity, so it is cleared under its own lock;
        // messages from earlier setup would otherwise satisfy await.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        return activity;
    }

    /** Runs the main looper until Unity gets a message of that resulType (5 s at most); null if none. */
    public static JSONObject await(int resulType) throws Exception {
        // 250 rounds with a 20 ms sleep give the 5 s bound; time spent idling the looper comes on
        // top.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    // Every message seen here must be JSON; anything else throws and fails the
                    // test.
                    JSONObject json = new JSONObject(message[2]);
                    if (json.optInt("resulType") == resulType) {
                        // Taking the match off lets a later await for the same type find the next
                        // one; returning at once keeps the removal from breaking the loop.
                        UnityPlayer.messages.remove(message);
                        return json;
                    }
                }
            }
            Thread.sleep(20);
        }
        // Callers that chain a getter on the result then fail with a NullPointerException.
        return null;
    }

    /** Runs the main looper until the server stand-in has been quiet for 300 ms. */
    public static void settle() throws Exception {
        // Each busy poll restarts the window, so this returns only after 300 ms with no busy
        // sighting, and has no upper bound.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (StubServer.current().busy()) {
                quietSince = System.currentTimeMillis();
            }
        }
        // Runs the main-looper work posted by the last response.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() throws Exception {
        boot();
    }

    /** Leaves no logged-in user behind for the other tests of this run. */
    @After
    public void stop() {
        MiCommplatform.setLoginAnswer(0);
        Yodo1OpsUser.getInstance().setUser(null);
    }

    @Test
    public void channelLoginAnswersTheUserCentreUser() throws Exception {
        Yodo1BridgeUtils.account().login("Account", "OnLogin");
        JSONObject reply = await(3001);
        assertEquals(1, reply.getInt("code"));
        assertEquals(0, reply.getInt("error_code"));
        assertFalse(reply.getJSONObject("data").getString("userId").isEmpty());
        assertEquals("XIAOMI", reply.getJSONObject("data").getString("from"));
        assertTrue(Yodo1BridgeUtils.account().isLogin());
    }

    @Test
    public void channelLoginCancelledOrFailedIsNotALogin() throws Exception {
        MiCommplatform.setLoginAnswer(-12);
        Yodo1BridgeUtils.account().login(0, "", "Account", "OnLogin");
        assertEquals(2, await(3001).getInt("code"));
        MiCommplatform.setLoginAnswer(-102);
        Yodo1BridgeUtils.account().login(0, "", "Account", "OnLogin");
        assertEquals(0, await(3001).getInt("code"));
        assertFalse(Yodo1BridgeUtils.account().isLogin());
    }

    @Test
    public void deviceLoginKeepsOneUserPerDevice() throws Exception {
        Yodo1BridgeUtils.account().login(1, "", "Account", "OnLogin");
        JSONObject first = await(3001);
        assertEquals(1, first.getInt("code"));
        assertEquals("device", first.getJSONObject("data").getString("from"));
        Yodo1BridgeUtils.account().login(1, "", "Account", "OnLogin");
        // A second device login answers the same userId as the first.
        assertEquals(first.getJSONObject("data").getString("userId"), await(3001).getJSONObject("data").getString("userId"));
    }

    @Test
    public void switchAccountNeedsALoginAndSwitchesType() throws Exception {
        // Switching before any login is refused with error_code 12.
        Yodo1BridgeUtils.account().changeAccount(1, "", "Account", "OnSwitch");
        JSONObject refused = await(3003);
        assertEquals(0, refused.getInt("code"));
        assertEquals(12, refused.getInt("error_code"));

        Yodo1BridgeUtils.account().login(1, "", "Account", "OnLogin");
        await(3001);
        // This switch answers twice, a 3002 and then a 3001 with the new login; await scans the
        // whole list, so the order the two arrive in does not matter here.
        Yodo1BridgeUtils.account().changeAccount(0, "", "Account", "OnSwitch");
        assertEquals(1, await(3002).getInt("code"));
        JSONObject loggedIn = await(3001);
        assertEquals(1, loggedIn.getInt("code"));
        assertEquals("XIAOMI", loggedIn.getJSONObject("data").getString("from"));

        // Switching while already logged in through type 0 answers 3003 instead, with the same
        // "from".
        Yodo1BridgeUtils.account().changeAccount(0, "", "Account", "OnSwitch");
        JSONObject switched = await(3003);
        assertEquals(1, switched.getInt("code"));
        assertEquals("XIAOMI", switched.getJSONObject("data").getString("from"));
    }

    @Test
    public void logoutEndsTheLoginOnce() throws Exception {
        Yodo1BridgeUtils.account().login("Account", "OnLogin");
        await(3001);
        Yodo1BridgeUtils.account().logout("Account", "OnLogout");
        assertEquals(1, await(3002).getInt("code"));
        assertFalse(Yodo1BridgeUtils.account().isLogin());
        // A logout with no login is refused with error_code 12.
        Yodo1BridgeUtils.account().logout("Account", "OnLogout");
        JSONObject again = await(3002);
        assertEquals(0, again.getInt("code"));
        assertEquals(12, again.getInt("error_code"));
    }

    @Test
    public void submitUserMergesOnlyGivenFields() throws Exception {
        Yodo1BridgeUtils.account().login("Account", "OnLogin");
        await(3001);
        Yodo1BridgeUtils.account().submitUser("{\"playerId\":\"p1\",\"nickName\":\"Ann\",\"level\":3}");
        Yodo1BridgeUtils.account().submitUser("{\"playerId\":\"abc\",\"level\":0}");
        assertEquals("p1", Yodo1UserCenter.getUser().getPlayerId());
        assertEquals("Ann", Yodo1UserCenter.getUser().getNickName());
        assertEquals(3, Yodo1UserCenter.getUser().getLevel());
    }
}
