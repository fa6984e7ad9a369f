package com.drateno.mas.helper.model;

/**
 * One entry of a format's mediation_list. amazon is null when absent.
 */
public class Yodo1MasNetworkMediation {
    public String name;
    public String unit_id;
    public Yodo1MasInitMediationAdapterInfo amazon;
}
