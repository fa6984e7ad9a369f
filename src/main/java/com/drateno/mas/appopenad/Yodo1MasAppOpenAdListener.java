package com.drateno.mas.appopenad;

import com.drateno.mas.error.Yodo1MasError;

/**
 * Callbacks for the shared loader. A failed load reports once per cycle, after the backoff delay
 * unless autoDelayIfLoadFail is false.
 */
public interface Yodo1MasAppOpenAdListener {
    /** Called when an ad has loaded.*/
    void onAppOpenAdLoaded(Yodo1MasAppOpenAd appOpenAd);

    /** Called when an ad has failed to load. */
    void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd appOpenAd, Yodo1MasError adError);

    /** Called when an ad has failed to show. */
    void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd appOpenAd, Yodo1MasError adError);

    /** Called when an ad is shown. */
    void onAppOpenAdOpened(Yodo1MasAppOpenAd appOpenAd);

    /** Called when an ad was closed. */
    void onAppOpenAdClosed(Yodo1MasAppOpenAd appOpenAd);
}
