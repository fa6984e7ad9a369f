package com.drateno.anti.callback;

import com.drateno.anti.entity.Yodo1AntiAddictionEvent;

/**
 * 实名认证结果回调
 */
public interface Yodo1CertificationCallback {

    /**
     * Receives EndGame when the system is not initialized or the account id is empty.
     */
    void onResult(Yodo1AntiAddictionEvent.EventAction eventAction);
}
