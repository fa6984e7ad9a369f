package com.drateno.mas.interstitial;

import com.drateno.mas.ad.Yodo1MasAdValue;

public interface Yodo1MasInterstitialAdRevenueListener {
    /**
     * Receives the interstitial ad and the revenue value reported for it.
     */
    void onInterstitialAdPayRevenue(Yodo1MasInterstitialAd ad, Yodo1MasAdValue adValue);
}
