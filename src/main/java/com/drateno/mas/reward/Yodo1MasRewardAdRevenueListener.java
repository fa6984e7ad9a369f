package com.drateno.mas.reward;

import com.drateno.mas.ad.Yodo1MasAdValue;

/**
 * Called with the revenue value of a reward ad.
 */
public interface Yodo1MasRewardAdRevenueListener {
    void onRewardAdPayRevenue(Yodo1MasRewardAd ad, Yodo1MasAdValue adValue);
}
