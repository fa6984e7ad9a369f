package com.drateno.mas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewarded video and app-open ads as the game loads them: where a run ends (no network maps to
 * the Xiaomi adapter).
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasFullScreenAdsTest {

    private Activity activity;
    /**
     * Filled from both listeners. The test waits for one entry per format.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = MasTestSupport.start();
    }

    @Test
    public void rewardAndAppOpen_loadAsTheGameCalls_endWithNoAdapter() throws Exception {
        MasTestSupport.saveConfig(activity);
        MasTestSupport.init(activity);
        // Listeners are set before loadAd so the load results reach them.
        Yodo1MasRewardAd.getInstance().setAdListener(new Rewards());
        Yodo1MasRewardAd.getInstance().loadAd(activity);
        Yodo1MasAppOpenAd.getInstance().setAdListener(new AppOpens());
        Yodo1MasAppOpenAd.getInstance().loadAd(activity);
        MasTestSupport.waitFor(() -> events.size() == 2);
        // The two failures may come in either order, hence contains.
        assertTrue(events.contains("reward failed to load -600001"));
        assertTrue(events.contains("app open failed to load -600001"));
        // A failed load leaves nothing loaded.
        assertFalse(Yodo1MasRewardAd.getInstance().isLoaded());
    }

    /**
     * Each callback appends one line to events, and a failure adds its error code.
     */
    private class Rewards implements Yodo1MasRewardAdListener {
        public void onRewardAdLoaded(Yodo1MasRewardAd ad) {
            events.add("reward loaded");
        }

        public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, Yodo1MasError error) {
            events.add("reward failed to load " + error.getCode());
        }

        public void onRewardAdOpened(Yodo1MasRewardAd ad) {
            events.add("reward opened");
        }

        public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, Yodo1MasError error) {
            events.add("reward failed to open " + error.getCode());
        }

        public void onRewardAdClosed(Yodo1MasRewardAd ad) {
            events.add("reward closed");
        }

        public void onRewardAdEarned(Yodo1MasRewardAd ad) {
            events.add("reward earned");
        }
    }

    private class AppOpens implements Yodo1MasAppOpenAdListener {
        public void onAppOpenAdLoaded(Yodo1MasAppOpenAd ad) {
            events.add("app open loaded");
        }

        public void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd ad, Yodo1MasError error) {
            // A null error is written as "null" instead of throwing inside the callback.
            events.add("app open failed to load " + (error != null ? error.getCode() : null));
        }

        public void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd ad, Yodo1MasError error) {
            events.add("app open failed to open " + error.getCode());
        }

        public void onAppOpenAdOpened(Yodo1MasAppOpenAd ad) {
            events.add("app open opened");
        }

        public void onAppOpenAdClosed(Yodo1MasAppOpenAd ad) {
            events.add("app open closed");
        }
    }
}
