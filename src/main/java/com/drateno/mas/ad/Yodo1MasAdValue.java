package com.drateno.mas.ad;

/**
 * The revenue of one shown ad, handed to the revenue listeners.
 */
public class Yodo1MasAdValue {
    private final double revenue;

    public Yodo1MasAdValue(double revenue) {
        this.revenue = revenue;
    }

    public double getRevenue() {
        return revenue;
    }

    /**
     * Always USD. The amount is returned as stored, with no conversion.
     */
    public String getCurrency() {
        return "USD";
    }
}
