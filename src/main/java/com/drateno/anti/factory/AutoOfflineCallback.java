/*
 * Receives the result of the automatic offline report sent when the main activity stops, and only
 * logs its status code.
 */
package com.drateno.anti.factory;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;

/**
 * <p>自动下线的回调</p>
 */
public final class AutoOfflineCallback implements AntiNetCallback {

    @Override
    public void onResult(int code, String result) {
        YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionActivityObserver]", "onActivityDestroyed, auto-offline. result = " + code);
    }
}
