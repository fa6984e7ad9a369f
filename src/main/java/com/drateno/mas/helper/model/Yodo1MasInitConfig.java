package com.drateno.mas.helper.model;

import java.util.List;

/**
 * Lists from the init answer. gson leaves a missing list null.
 */
public class Yodo1MasInitConfig {
    public List<Yodo1MasInitMediationInfo> mediation_list;
    public List<Yodo1MasInitNetworkInfo> ad_network_list;
}
