package com.drateno.anti.callback;

/**
 * 购买验证结果回调
 */
public interface Yodo1VerifyPurchaseCallback {

    /**
     * state true allows the purchase. content is the server's alert text or a retry hint.
     */
    void onResult(boolean state, String content);
}
