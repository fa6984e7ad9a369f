package com.drateno.advert.onlineconfig;

/**
 * One ad network of an ad type's list: ratio "-1" is unweighted, maxShowTimes "-1" is unlimited.
 */
public class AdsConfigEntity {
    /**
     * All three stay raw config strings. Nothing checks that ratio or maxShowTimes hold numbers.
     */
    private final String advertCode;
    private final String ratio;
    private final String maxShowTimes;

    public AdsConfigEntity(String advertCode, String ratio, String maxShowTimes) {
        this.advertCode = advertCode;
        this.ratio = ratio;
        this.maxShowTimes = maxShowTimes;
    }

    public String getAdvertCode() {
        return advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }
}
