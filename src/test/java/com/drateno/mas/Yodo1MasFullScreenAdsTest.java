package com.drateno.mas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.appopenad.ui.Yodo1MasAppOpenContainerActivity;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reportad.Yodo1MasAdRecord;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.mas.utils.Yodo1MasSPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial, rewarded video and app-open ads as the game loads and shows them: where a run
 * ends (no network maps to the Xiaomi adapter), and, with the Xiaomi network started, the
 * waterfall, the callbacks, capping and pacing.
 */
@RunWith(RobolectricTestRunner.class)
public class Yodo1MasFullScreenAdsTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = MasTestSupport.start();
    }

    private void init(String interstitialTimes, boolean xiaomi) throws Exception {
        MasTestSupport.saveConfig(activity, interstitialTimes);
        MasTestSupport.init(activity);
        if (xiaomi) {
            MasTestSupport.startXiaomiNetwork(activity);
        }
    }

    @Test
    public void rewardAndAppOpen_loadAsTheGameCalls_endWithNoAdapter() throws Exception {
        init("null", false);
        Yodo1MasRewardAd.getInstance().setAdListener(new Rewards());
        Yodo1MasRewardAd.getInstance().loadAd(activity);
        Yodo1MasAppOpenAd.getInstance().setAdListener(new AppOpens());
        Yodo1MasAppOpenAd.getInstance().loadAd(activity);
        MasTestSupport.waitFor(() -> events.size() == 2);
        assertTrue(events.contains("reward failed to load -600001"));
        assertTrue(events.contains("app open failed to load -600001"));
        assertFalse(Yodo1MasRewardAd.getInstance().isLoaded());
    }

    @Test
    public void interstitial_loadsTheDearerUnitFirst_showsAndCloses_andKeepsARecord() throws Exception {
        init("null", true);
        Yodo1MasInterstitialAd ad = new Yodo1MasInterstitialAd("level_end");
        ad.setAdListener(new Interstitials());
        ad.loadAd(activity);
        MasTestSupport.waitFor(ad::isLoaded);
        assertEquals(List.of("interstitial loaded"), events);

        ad.showAd(activity, "level_end", "data");
        MasTestSupport.waitFor(() -> events.size() == 2);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(MasTestSupport.click(shown.getWindow().getDecorView(), "Interstitial ad\ninter-b"));
        MasTestSupport.click(shown.getWindow().getDecorView(), "Close");
        MasTestSupport.waitFor(() -> events.size() == 3);
        assertEquals(List.of("interstitial loaded", "interstitial opened", "interstitial closed"), events);
        List<Yodo1MasAdRecord> records = Yodo1MasAdReportHelper.getInstance().getRecords();
        assertEquals("inter-b", records.get(records.size() - 1).ad_unit_id);
    }

    @Test
    public void interstitialCapping_blocksTheLoadAfterTheDaysLimit() throws Exception {
        init("{\"capping_day_limit\":1,\"pacing_frequency\":0}", true);
        showAndCloseInterstitial();
        Yodo1MasInterstitialAd next = new Yodo1MasInterstitialAd(null);
        next.setAdListener(new Interstitials());
        next.loadAd(activity);
        MasTestSupport.waitFor(() -> events.get(events.size() - 1).startsWith("interstitial failed"));
        assertEquals("interstitial failed to load -600205", events.get(events.size() - 1));
    }

    @Test
    public void interstitialPacing_blocksUntilThePaceHasPassed() throws Exception {
        init("{\"capping_day_limit\":0,\"pacing_frequency\":60}", true);
        Yodo1MasInterstitialAd ad = showAndCloseInterstitial();
        ad.loadAd(activity);
        MasTestSupport.waitFor(() -> events.get(events.size() - 1).startsWith("interstitial failed"));
        assertEquals("interstitial failed to load -600205", events.get(events.size() - 1));
        // a minute later
        Yodo1MasSPUtils.getInstance(null).putLong("DRATENO_INTER_LASTPLAYED_TIMESTAMP", System.currentTimeMillis() - 61000);
        ad.loadAd(activity);
        MasTestSupport.waitFor(ad::isLoaded);
        assertTrue(events.toString(), ad.isLoaded());
    }

    @Test
    public void waterfall_ordersByPriceDearestFirst() {
        List<Yodo1MasAdapterBase.AdId> ids = new ArrayList<>();
        for (double price : new double[]{1, 5, 3}) {
            com.drateno.mas.helper.model.Yodo1MasNetworkPlacement placement = new com.drateno.mas.helper.model.Yodo1MasNetworkPlacement();
            placement.price = price;
            placement.network_code = "unit-" + (int) price;
            ids.add(new Yodo1MasAdapterBase.AdId("xiaomi", "app", "", placement.network_code, placement, ""));
        }
        java.util.Collections.sort(ids);
        assertEquals(List.of("unit-5", "unit-3", "unit-1"), List.of(ids.get(0).adId, ids.get(1).adId, ids.get(2).adId));
    }

    @Test
    public void rewardedVideo_earnsOnClose() throws Exception {
        init("null", true);
        Yodo1MasRewardAd ad = new Yodo1MasRewardAd("bonus");
        ad.setAdListener(new Rewards());
        ad.loadAd(activity);
        MasTestSupport.waitFor(ad::isLoaded);
        ad.showAd(activity);
        MasTestSupport.waitFor(() -> events.contains("reward opened"));
        MasTestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        MasTestSupport.waitFor(() -> events.contains("reward closed"));
        assertEquals(List.of("reward loaded", "reward opened", "reward earned", "reward closed"), events);
    }

    @Test
    public void appOpen_showsInItsContainer_andTheContainerFinishesOnClose() throws Exception {
        init("null", true);
        Yodo1MasAppOpenAd ad = Yodo1MasAppOpenAd.getInstance();
        ad.setAdListener(new AppOpens());
        ad.loadAd(activity);
        MasTestSupport.waitFor(ad::isLoaded);
        ad.showAd(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Yodo1MasAppOpenContainerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<Yodo1MasAppOpenContainerActivity> container = Robolectric.buildActivity(Yodo1MasAppOpenContainerActivity.class, started).setup();
        MasTestSupport.waitFor(() -> events.contains("app open opened"));
        MasTestSupport.click(container.get().getWindow().getDecorView(), "Close");
        MasTestSupport.waitFor(() -> events.contains("app open closed"));
        assertTrue(container.get().isFinishing());
    }

    private Yodo1MasInterstitialAd showAndCloseInterstitial() {
        Yodo1MasInterstitialAd ad = new Yodo1MasInterstitialAd(null);
        ad.setAdListener(new Interstitials());
        ad.loadAd(activity);
        MasTestSupport.waitFor(ad::isLoaded);
        ad.showAd(activity);
        MasTestSupport.waitFor(() -> events.contains("interstitial opened"));
        MasTestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        MasTestSupport.waitFor(() -> events.contains("interstitial closed"));
        return ad;
    }

    private class Interstitials implements Yodo1MasInterstitialAdListener {
        public void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad) {
            events.add("interstitial loaded");
        }

        public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
            events.add("interstitial failed to load " + error.getCode());
        }

        public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, Yodo1MasError error) {
            events.add("interstitial failed to open " + error.getCode());
        }

        public void onInterstitialAdOpened(Yodo1MasInterstitialAd ad) {
            events.add("interstitial opened");
        }

        public void onInterstitialAdClosed(Yodo1MasInterstitialAd ad) {
            events.add("interstitial closed");
        }
    }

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
