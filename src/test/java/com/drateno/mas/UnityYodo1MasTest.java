package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Unity bridge UnityYodo1Mas as Unity calls it: init, banner and native placement and their
 * results as messages to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1MasTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = MasTestSupport.start();
        // Cleared before init so the wait below is for this init's message.
        UnityPlayer.messages.clear();
        MasTestSupport.saveConfig(activity);
        UnityYodo1Mas.init("mas-key", "MasObject", "OnMasEvent");
        MasTestSupport.waitFor(() -> UnityPlayer.messages.size() > 0);
    }

    private String lastMessage() {
        // Each message is target object, method and payload, and every read checks the first two.
        String[] message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("MasObject", message[0]);
        assertEquals("OnMasEvent", message[1]);
        return message[2];
    }

    private ViewGroup root() {
        return activity.findViewById(R.id.drateno_mas_root);
    }

    @Test
    public void banner_isPlaced_hidden_shown_andDestroyed_withItsResultsSent() {
        assertEquals("{\"flag\":\"init\",\"success\":true}", lastMessage());
        // The asserts below pin the mapping: 2 | 32 gives CENTER_HORIZONTAL | BOTTOM, and a y
        // offset of -20 gives a bottom margin of 20.
        UnityYodo1Mas.loadBannerAd("top", 0, 2 | 32, 0, -20);
        // The second message is the load result.
        MasTestSupport.waitFor(() -> UnityPlayer.messages.size() > 1);
        View banner = root().getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals(20, params.bottomMargin);
        // no banner is configured for this app
        assertTrue(lastMessage(), lastMessage().contains("\"code\":1004") && lastMessage().contains("top -600001"));

        UnityYodo1Mas.hideBannerAd("top");
        MasTestSupport.settle();
        assertEquals(View.GONE, banner.getVisibility());
        UnityYodo1Mas.showBannerAd("top");
        MasTestSupport.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        UnityYodo1Mas.destroyBannerAd("top");
        MasTestSupport.settle();
        assertNull(banner.getParent());
        // Destroy sends its own message, with code 1002.
        assertTrue(lastMessage().contains("\"code\":1002"));
    }

    @Test
    public void nativeAd_isPlacedAtItsConfig_andRemoved() {
        // width, x and y land on the layout width, left margin and top margin.
        UnityYodo1Mas.loadNativeAd("card", "{\"width\":300,\"height\":200,\"position\":0,\"x\":10,\"y\":20}");
        MasTestSupport.waitFor(() -> UnityPlayer.messages.size() > 1);
        View ad = root().getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        // the native config names xiaomi, which has no native adapter here
        assertTrue(lastMessage(), lastMessage().contains("\"type\":4") && lastMessage().contains("card -600001"));
        UnityYodo1Mas.removeNativeAd("card");
        MasTestSupport.settle();
        assertNull(ad.getParent());
    }
}
