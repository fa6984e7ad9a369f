package com.drateno.mas.reportad;

import java.util.List;

/**
 * One ad issue report as it is sent to the server (gson).
 */
public class Yodo1MasAdReport {
    /**
     * Field names are the JSON keys gson sends to the server, so renaming or retyping one changes
     * the report format.
     */
    public String app_key;
    public String bundle_id;
    public String platform;
    public String os_version;
    public String sdk_version;
    public String internet_type;
    public String device_type;
    public String device_model;
    public String mas_device_id;
    public String gaid;
    public int ad_type;
    public int report_ad_index;
    public int issue_type;
    public String issue_desc;
    public String email;
    public long report_timestamp;
    public String thinking_distinct_id;
    public String thinking_device_id;
    public List<Yodo1MasAdRecord> ads_list;
}
