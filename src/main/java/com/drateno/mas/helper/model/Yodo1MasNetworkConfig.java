package com.drateno.mas.helper.model;

/**
 * The ad config per format; a format the server leaves out is null.
 */
public class Yodo1MasNetworkConfig {
    public Yodo1MasNetworkAdvert reward;
    public Yodo1MasNetworkAdvert interstitial;
    public Yodo1MasNetworkAdvert banner;
    /**
     * Field names are the JSON keys, so nativeads and rewardinter must keep this spelling.
     */
    public Yodo1MasNetworkAdvert nativeads;
    public Yodo1MasNetworkAdvert rewardinter;
    public Yodo1MasNetworkAdvert openads;
}
