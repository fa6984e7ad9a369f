package com.drateno.mas.helper.model;

/**
 * One entry of ad_network_list in init_config. Absent keys stay null.
 */
public class Yodo1MasInitNetworkInfo {
    public String ad_network_name;
    public String ad_network_app_id;
    public String ad_network_app_key;
}
