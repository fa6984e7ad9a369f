package com.drateno.mas.ad;

/**
 * How a placement is priced: by a mediation platform, at a fixed waterfall price, or by bidding.
 */
public enum Yodo1MasAdPriceType {
    /**
     * getPriceType picks Mediation whenever a unit has no network placement.
     */
    Mediation, Waterfall, Bidding
}
