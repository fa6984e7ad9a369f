package com.drateno.mas.interstitial;

import com.drateno.mas.error.Yodo1MasError;

/**
 * Interstitial Ad events listener
 */
public interface Yodo1MasInterstitialAdListener {

    /**
     * Called when Interstitial Ad is loaded.
     *
     * @param ad interstitial instance
     */
    void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad);

    /**
     * Called when Interstitial Ad failed to load.
     *
     * @param ad    interstitial instance
     * @param error The error has occurred
     */
    void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, Yodo1MasError error);

    /**
     * Called when Interstitial Ad failed to open.
     *
     * @param ad    interstitial instance
     * @param error The error has occurred
     */
    void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, Yodo1MasError error);

    /**
     * Called when Interstitial Ad is successfully opened.
     *
     * @param ad interstitial instance
     */
    void onInterstitialAdOpened(Yodo1MasInterstitialAd ad);

    /**
     * Called when Interstitial Ad is closed. It is a callback for the game developer
     * to resume the game after the ad finished.
     *
     * @param ad interstitial instance
     */
    void onInterstitialAdClosed(Yodo1MasInterstitialAd ad);
}
