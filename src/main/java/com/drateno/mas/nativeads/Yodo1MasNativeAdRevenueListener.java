package com.drateno.mas.nativeads;

import com.drateno.mas.ad.Yodo1MasAdValue;

public interface Yodo1MasNativeAdRevenueListener {
    /**
     * Receives the native ad view and the revenue value reported for it.
     */
    void onNativedAdPayRevenue(Yodo1MasNativeAdView view, Yodo1MasAdValue adValue);
}
