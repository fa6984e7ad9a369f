package com.drateno.mas.reportad;

/**
 * One shown ad, kept for the ad report (gson).
 */
public class Yodo1MasAdRecord {
    /**
     * Field names are the JSON keys gson writes, so renaming one changes the report.
     */
    public int ad_index;
    public int mas_ad_type;
    public long ad_display_timestamp;
    public String ad_network;
    public String ad_unit_id;
}
