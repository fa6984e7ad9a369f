package com.drateno.anti.entity;

/**
 * 防沉迷系统的应用配置
 */
public class AppSetting {

    public String appKey;
    /**
     * init sets 00000000 when regionCode is empty, and Drateno when channelCode is empty.
     */
    public String regionCode;
    public String gameVersion;
    public String sdkVersion;
    public String channelCode;
    public String publishChannelCode;
    public String deviceId;
}
