package com.drateno.anti.bridge.open;

import android.app.Activity;

/**
 * 防沉迷系统提供给 Unity 的接口
 */
public interface IYodo1AntiInterface {

    int getAge();

    boolean IsGuestUser();

    void Offline(String gameObjectName, String callbackName);

    void Online(String gameObjectName, String callbackName);

    void Init(Activity activity, String appKey, String reserved, String gameObjectName, String callbackName);

    /**
     * Like the five-argument Init, with a channel code added.
     */
    void Init(Activity activity, String appKey, String reserved, String channelCode, String gameObjectName, String callbackName);

    void ReportProductReceipt(String data);

    void VerifyCertificationInfo(String idcard, String gameObjectName, String callbackName);

    /**
     * itemMoney is a double here, while Yodo1AntiAddictionHelper.verifyPurchase takes an int
     * amount.
     */
    void VerifyPurchase(double itemMoney, String callbackId, String gameObjectName, String callbackName);
}
