/*
 * Holds one shared AppSetting object behind a lazily created singleton and renders six of its
 * fields as one log line.
 */
package com.drateno.anti.manager;

import com.drateno.anti.entity.AppSetting;

public final class AppSettingManager {
    public static AppSettingManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards. The public
     * constructor still allows separate instances, each with its own AppSetting.
     */
    public static AppSettingManager getInstance() {
        if (instance == null) {
            instance = new AppSettingManager();
        }
        return instance;
    }

    public AppSettingManager() { appSetting = new AppSetting();}

    public AppSetting appSetting;

    @Override
    public final String toString() {
        return "[AppSetting] appKey = " + appSetting.appKey +
                ", gameVersion = " + appSetting.gameVersion +
                ", channelCode = " + appSetting.channelCode +
                ", publishCode = " + appSetting.publishChannelCode +
                ", sdkVersion = " + appSetting.sdkVersion +
                ", deviceId = " + appSetting.deviceId;
    }
}
