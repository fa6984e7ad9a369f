package com.drateno.mas.appopenad;

import com.drateno.mas.ad.Yodo1MasAdValue;

/**
 * Revenue of one shown app-open ad, in USD, as Yodo1MasAdValue reports it.
 */
public interface Yodo1MasAppOpenAdRevenueListener {
    void onAppOpenAdPayRevenue(Yodo1MasAppOpenAd ad, Yodo1MasAdValue adValue);
}
