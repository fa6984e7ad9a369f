package com.drateno.mas.helper.model;

/**
 * One unit of a network: network_code is the ad unit id; price_type "bidding" marks a bidder.
 */
public class Yodo1MasNetworkPlacement {
    public String network_code;
    public String business_id;
    /**
     * An absent price reads as 0, and an absent price_type as null.
     */
    public double price;
    public String price_type;
}
