package com.drateno.anti.bridge.adapter;

import com.drateno.bridge.api.Yodo1BridgeUtils;

/**
 * 防沉迷结果发送给 Unity
 */
public class Yodo1AntiAdapter {

    public static void sendMessage(String gameObjectName, String methodName, String message) {
        Yodo1BridgeUtils.sendMessage(gameObjectName, methodName, message);
    }
}
