package com.drateno.anti.bridge.adapter;

import com.drateno.bridge.api.Yodo1BridgeUtils;

/**
 * Reached by reflection from Yodo1AntiAddictionJson: the anti-addiction replies go to Unity
 * through the bridge.
 */
public class Yodo1AntiAdapter {

    /**
     * Keep the name and signature; the caller finds this by reflection, so a rename fails only at
     * run time.
     */
    public static void sendMessage(String objectName, String methodName, String message) {
        Yodo1BridgeUtils.sendMessage(objectName, methodName, message);
    }
}
