package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drateno.android.sdk.GameRun;
import com.drateno.android.sdk.view.Yodo1WebActivity;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.Yodo1UtilsInterface;
import com.drateno.stubs.server.ActivationCodeHandler;
import com.drateno.stubs.server.StubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1UtilsTest {

    /**
     * Built with each test instance, since JUnit makes a new one per test.
     */
    private final Yodo1UtilsInterface utils = Yodo1BridgeUtils.utils();

    @Test
    public void exitConfirmedInTheChannelDialog() throws Exception {
        GameRun.startGame();
        utils.exit("GameObject", "OnExit");
        // button1 confirms with code 1; button2 in the next test cancels with code 2.
        GameRun.click("button1");

        JSONObject reply = GameRun.awaitMessage(3000);
        assertEquals(1, reply.getInt("code"));
        // Index 1 of a message is the callback name given to exit.
        assertEquals("OnExit", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[1]);
    }

    @Test
    public void exitCancelled() throws Exception {
        GameRun.startGame();
        utils.exit("GameObject", "OnExit");
        GameRun.click("button2");

        assertEquals(2, GameRun.awaitMessage(3000).getInt("code"));
    }

    @Test
    public void alertAnswersEachButtonToItsListener() throws Exception {
        GameRun.startGame();
        // Paired by index: btn_p answers "1", btn_o "2", btn_n "0". The alert answers plain text,
        // not JSON.
        String[] buttons = {"btn_p", "btn_o", "btn_n"};
        String[] answers = {"1", "2", "0"};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared each round so index 0 is this round's answer, read with no wait after the
            // click.
            GameRun.clearMessages();
            utils.showAlert("Title", "Pick one", "Yes", "No", "Later", "AlertObject", "OnAlert");
            GameRun.click(buttons[i]);
            String[] message = UnityPlayer.messages.get(0);
            assertEquals("AlertObject", message[0]);
            assertEquals("OnAlert", message[1]);
            assertEquals(answers[i], message[2]);
        }
    }

    @Test
    public void activationCodeGoodOnceThenRefused() throws Exception {
        GameRun.startGame();
        Yodo1BridgeUtils.gamesdk().initSDK("test_game_key");
        // Lets init under this key finish before a code is issued for it.
        GameRun.settle();
        ActivationCodeHandler.issue("test_game_key", "GIFT-7", "{\"coin\":7}", "seven coins");

        utils.verifyActivationcode("GIFT-7", "GameObject", "OnCode");
        JSONObject good = GameRun.awaitMessage(7001);
        assertEquals(1, good.getInt("code"));
        assertEquals(7, good.getJSONObject("reward").getInt("coin"));
        assertEquals("seven coins", good.getString("rewardDes"));

        GameRun.clearMessages();
        // The same code a second time is refused; note the key is "errorCode" here.
        utils.verifyActivationcode("GIFT-7", "GameObject", "OnCode");
        JSONObject used = GameRun.awaitMessage(7001);
        assertEquals(0, used.getInt("code"));
        assertEquals(2, used.getInt("errorCode"));

        GameRun.clearMessages();
        utils.verifyActivationcode("NO-SUCH-CODE", "GameObject", "OnCode");
        JSONObject bad = GameRun.awaitMessage(7001);
        assertEquals(0, bad.getInt("code"));
        assertFalse(bad.has("reward"));
    }

    @Test
    public void webPageOpensInTheSdkBrowser() throws Exception {
        Activity game = GameRun.startGame();
        String url = StubServer.current().url() + "/license/privacy?game_appkey=test_game_key";
        utils.openWebPage(url, "Privacy");

        // The intent is taken off the queue and used to build the browser activity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Yodo1WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        Activity web = Robolectric.buildActivity(Yodo1WebActivity.class, intent).setup().get();
        assertFalse("the page loads", web.isFinishing());
    }
}
