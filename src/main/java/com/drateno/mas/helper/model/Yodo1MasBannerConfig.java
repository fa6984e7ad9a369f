package com.drateno.mas.helper.model;

import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdRevenueListener;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The state of one banner view: its adapters, the one on screen and the load and refresh timers.
 */
public class Yodo1MasBannerConfig {
    public String id;
    public String placement;
    public String customData;
    public Yodo1MasBannerAdSize size;
    public Yodo1MasBannerAdView bannerAdView;
    public Yodo1MasBannerAdListener listener;
    public Yodo1MasBannerAdRevenueListener revenueListener;
    /**
     * All fields start as null, false or 0, and this class fills none of them.
     */
    public List<Yodo1MasBannerAdapterBase> bannerAdapters;
    public Yodo1MasBannerAdapterBase curShowBannerAdapter;
    public long firstLoadAdStartTime;
    public TimerTask firstLoadTimerTask;
    public TimerTask refreshLoadTimerTask;
    /**
     * Each java.util.Timer runs its own background thread until it is cancelled.
     */
    public Timer firstLoadTimer;
    public Timer refreshTimer;
    public boolean refreshAction;
    public double targetPrice;

    public Yodo1MasBannerConfig() {
    }

    /**
     * The price of the banner on screen, 0 when none is shown.
     */
    public double getCurrentShowPrice() {
        // An adapter on screen with price 0 reads the same as no banner.
        return curShowBannerAdapter != null ? curShowBannerAdapter.getPrice() : 0;
    }
}
