package com.drateno.advert;

public interface Yodo1AdInitializeCallback {
    void onInitializeSuccess(String advertCode);

    /**
     * advertCode names the adapter that reports the failure.
     */
    void onInitializeFailed(int eventCode, int errorCode, String errorMessage, String advertCode);
}
