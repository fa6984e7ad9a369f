package com.drateno.mas.helper.model;

import java.util.List;

/**
 * One network of fallback_waterfall, with its app id, key and units.
 */
public class Yodo1MasNetworkWaterfall {
    public String network;
    public String network_app_id;
    public String network_app_key;
    public List<Yodo1MasNetworkPlacement> placements;
}
