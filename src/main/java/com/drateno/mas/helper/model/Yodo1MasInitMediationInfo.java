package com.drateno.mas.helper.model;

/**
 * One entry of mediation_list in init_config. amazon is null when absent.
 */
public class Yodo1MasInitMediationInfo {
    public String name;
    public String app_id;
    public String app_key;
    public Yodo1MasInitMediationAdapterInfo amazon;
}
