package com.drateno.mas.helper.model;

import java.util.List;

/**
 * Config of one format. Any list or setting the server omits is null.
 */
public class Yodo1MasNetworkAdvert {
    public List<Yodo1MasNetworkMediation> mediation_list;
    public List<Yodo1MasNetworkWaterfall> fallback_waterfall;
    public String size;
    public Yodo1MasAdTimesSetting times_setting;
}
