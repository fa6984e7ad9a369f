package com.drateno.mas.helper.model;

/**
 * Extra ids of a mediation's partner (the "amazon" block), passed on to the adapter as they are.
 */
public class Yodo1MasInitMediationAdapterInfo {
    /**
     * Also used by Yodo1MasNetworkMediation. Either id is null when absent.
     */
    public String app_id;
    public String app_key;
}
