/*
 * Receives a reward ad's lifecycle events: load success or failure, open or failure to open, close
 * and reward earned; registered through setAdListener.
 */
package com.drateno.mas.reward;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasRewardAdListener {
    void onRewardAdLoaded(Yodo1MasRewardAd ad);

    void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, Yodo1MasError adError);

    void onRewardAdOpened(Yodo1MasRewardAd ad);

    void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, Yodo1MasError adError);

    void onRewardAdClosed(Yodo1MasRewardAd ad);

    void onRewardAdEarned(Yodo1MasRewardAd ad);
}
