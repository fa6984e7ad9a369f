package com.drateno.anti.callback;

/**
 * Result of one step of an anti-addiction request: 200 on success, another code otherwise.
 */
public interface AntiNetCallback {

    /**
     * Yodo1AntiAddictionHelper treats only 200 as success; -1 marks no network.
     */
    void onResult(int code, String response);
}
