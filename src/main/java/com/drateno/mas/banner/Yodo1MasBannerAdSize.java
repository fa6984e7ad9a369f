package com.drateno.mas.banner;

/**
 * The banner sizes; getValue() is the number the game passes, name() is what the server's size
 * field holds.
 */
public enum Yodo1MasBannerAdSize {
    /**
     * Renaming a constant changes name() and renumbering changes getValue(). Both are matched
     * outside this enum.
     */
    Banner(0), LargeBanner(1), IABMediumRectangle(2), SmartBanner(3), AdaptiveBanner(4);

    private final int value;

    Yodo1MasBannerAdSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
