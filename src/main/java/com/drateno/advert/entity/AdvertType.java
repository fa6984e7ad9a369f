/*
 * Ad formats; each carries the string written as the adType analytics field and returned by
 * toString.
 */
package com.drateno.advert.entity;

public enum AdvertType {

    Interstitial("interstitialAd"),
    Video("videoAd"),
    Banner("bannerAd"),
    Splash("splashAd"),
    Native("nativeAd");

    public String value;

    AdvertType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
