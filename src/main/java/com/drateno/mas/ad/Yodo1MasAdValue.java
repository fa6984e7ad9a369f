package com.drateno.mas.ad;

import com.drateno.mas.Yodo1Mas;

/**
 * The revenue of one shown ad, handed to the revenue listeners.
 */
public class Yodo1MasAdValue {
    private final double revenue;
    private final String networkName;
    private final String adUnitId;
    private final Yodo1Mas.AdType adType;

    public Yodo1MasAdValue(double revenue, String networkName, String adUnitId, Yodo1Mas.AdType adType) {
        this.revenue = revenue;
        this.networkName = networkName;
        this.adUnitId = adUnitId;
        this.adType = adType;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Yodo1Mas.AdType getAdType() {
        return adType;
    }
}
