package com.drateno.mas.banner;

import com.drateno.mas.error.Yodo1MasError;

/**
 * Every event carries its Yodo1MasBannerAdView, so one listener can serve several banners.
 */
public interface Yodo1MasBannerAdListener {
    void onBannerAdLoaded(Yodo1MasBannerAdView bannerAdView);

    void onBannerAdFailedToLoad(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error);

    void onBannerAdOpened(Yodo1MasBannerAdView bannerAdView);

    void onBannerAdFailedToOpen(Yodo1MasBannerAdView bannerAdView, Yodo1MasError error);

    void onBannerAdClosed(Yodo1MasBannerAdView bannerAdView);
}
