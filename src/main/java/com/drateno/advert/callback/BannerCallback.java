package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Banner events for the game. Failures come as AdErrorCode, not raw ints.
 */
public interface BannerCallback {
    void onBannerShow();

    void onBannerShowFailed(AdErrorCode adErrorCode);

    void onBannerClosed();

    void onBannerClicked();
}
