package com.drateno.mas.analytics;

import com.drateno.android.sdk.YTrack;

/**
 * The ThinkingData ids of this device, as the project's YTrack has them.
 */
public class Yodo1MasThinkingData {

    /**
     * YTrack's anonymous id serves as the ThinkingData distinct id.
     */
    public static String getTDDistinctId() {
        return YTrack.getAnonymousId();
    }

    public static String getTDDeviceId() {
        return YTrack.getDeviceId();
    }
}
