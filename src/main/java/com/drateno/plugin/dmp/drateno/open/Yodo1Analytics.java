package com.drateno.plugin.dmp.drateno.open;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The old DMP entry of the advert layer: its events go to the project's analytics facade.
 */
public class Yodo1Analytics {
    private static final String TAG = "[Yodo1Analytics]";

    /**
     * The analytics adapters start with the application, so this only logs.
     */
    public static void initSDK(Activity activity, String appKey) {
        YLog.i(TAG, "initSDK, appKey: " + appKey);
    }

    /**
     * The advert code and result go under the keys AdvertCode and Result. The last trackEvent
     * argument is always false.
     */
    public static void onEvent(String eventId, String advertCode, String result) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("AdvertCode", advertCode);
        parms.put("Result", result);
        com.drateno.android.sdk.open.Yodo1Analytics.trackEvent(eventId, parms, false);
    }
}
