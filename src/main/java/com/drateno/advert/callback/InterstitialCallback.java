package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Interstitial events for the game. Failures come as AdErrorCode, not raw ints.
 */
public interface InterstitialCallback {
    void onInterstitialShowSucceeded();

    void onInterstitialShowFailed(AdErrorCode adErrorCode);

    void onInterstitialClosed();

    void onInterstitialClicked();
}
