package com.drateno.mas.helper.model;

/**
 * The init config the server answers (gson; field names are the JSON keys).
 */
public class Yodo1MasInitData {
    public String bundle_id;
    public int test_mode;
    /**
     * Boxed, so a missing key stays null, unlike test_mode, which reads 0.
     */
    public Boolean cn_store_on;
    public Yodo1MasInitConfig init_config;
    public Yodo1MasNetworkConfig ad_network_config;
}
