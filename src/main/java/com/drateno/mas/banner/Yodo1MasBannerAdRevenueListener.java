package com.drateno.mas.banner;

import com.drateno.mas.ad.Yodo1MasAdValue;

/**
 * This is set per banner through setAdRevenueListener, apart from the event listener.
 */
public interface Yodo1MasBannerAdRevenueListener {
    void onBannerAdPayRevenue(Yodo1MasBannerAdView bannerAdView, Yodo1MasAdValue adValue);
}
