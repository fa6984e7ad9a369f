/*
 * Receives the result of a native ad view's load: a failure with its error, or a success.
 */
package com.drateno.mas.nativeads;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasNativeAdListener {

    void onNativeAdFailedToLoad(Yodo1MasNativeAdView nativeAdView, Yodo1MasError error);

    void onNativeAdLoaded(Yodo1MasNativeAdView nativeAdView);
}
