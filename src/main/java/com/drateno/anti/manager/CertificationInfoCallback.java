/*
 * Logs the certification-info server response with its code, then hands the same code and response
 * to the wrapped callback unchanged.
 */
package com.drateno.anti.manager;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;

public final class CertificationInfoCallback implements AntiNetCallback {

    public final AntiNetCallback callback;

    public CertificationInfoCallback(AntiNetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, String response) {
        YLog.i("[Yodo1AntiAddiction][UserDataManager]", ", queryCertificationInfo, request server, code = " + errorCode + ", response = " + response);
        // Called on every result, so a null callback throws as soon as a response arrives.
        callback.onResult(errorCode, response);
    }
}
