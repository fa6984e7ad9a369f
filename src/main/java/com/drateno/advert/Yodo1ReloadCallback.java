package com.drateno.advert;

public interface Yodo1ReloadCallback {
    void onReloadSuccess(String advertCode);

    /**
     * The base adapter's native reload passes 0 for both loadType and errorCode.
     */
    void onReloadFailed(int loadType, int errorCode, String errorMessage, String advertCode);
}
