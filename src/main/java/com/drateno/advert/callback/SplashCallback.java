package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Splash events for the game. Failures come as AdErrorCode, not raw ints.
 */
public interface SplashCallback {
    void onSplashShow();

    void onSplashShowFailed(AdErrorCode adErrorCode);

    void onSplashClosed();

    void onSplashClicked();
}
