/*
 * Unity-facing payment entry points. Each method records the Unity callback object and method,
 * looks up the current Activity from the Yodo1Builder singleton and, only if one exists, hands the
 * request to Yodo1PurchaseLocal. The two purchase overloads also map Unity's integer pay type onto
 * a PayType. If the call throws, they send Unity a result built with code 0 at once. With no
 * Activity, each method returns without calling Yodo1PurchaseLocal and without sending anything
 * back to Unity.
 */
package com.drateno.android.sdk.unity.local;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.local.Yodo1PurchaseLocal;
import com.drateno.android.sdk.unity.UnityFlag;
import com.drateno.android.sdk.unity.UnityYodo1Payment;
import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.android.sdk.kit.YLog;

public class UnityYodo1PaymentLocal {

    /**
     * @param ProductId
     * @param payType
     * @param extra
     * @param gameObjectName 回调对象（Unity专用）
     * @param callbackName   回调函数（Unity专用）
     */
    public static void purchase(final String ProductId, final int payType, String extra, String gameObjectName, String callbackName) {
        // The callback target is stored before the Activity check, so it is replaced even when no
        // payment starts.
        YLog.i("Yodo1SDK, Unity call Android Local --- purchase ...");
        UnityFlag.UnitySend.setObjectName(gameObjectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        Activity activity = Yodo1Builder.getInstance().getActivity();
        try {
            if (activity != null) {
                PayType channel = PayType.channel;
                // Codes 1, 2 and 4 select wechat, alipay and carriers; any other value, such as 0
                // or 3, keeps the default PayType.channel. For example, a payType of 2 yields
                // PayType.alipay.
                switch (payType) {
                    case 1:
                        channel = PayType.wechat;
                        break;

                    case 2:
                        channel = PayType.alipay;
                        break;

                    case 4:
                        channel = PayType.carriers;
                        break;

                }
                Yodo1PurchaseLocal.pay(Yodo1Builder.getInstance().getActivity(), ProductId, channel, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The reply carries the caller's raw payType int, not the mapped PayType, with result
            // code 0, a null and an empty string. Only exceptions thrown synchronously by pay
            // reach this catch.
            UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName,
                    UnityYodo1Payment.convertPayResultToJsonStr(0, null, "", payType));
        }
    }


    /**
     * @param ProductId
     * @param discount       折扣(ex: 0.2)
     * @param payType
     * @param extra
     * @param gameObjectName 回调对象（Unity专用）
     * @param callbackName   回调函数（仅Unity专用）
     */
    public static void purchase(String ProductId, double discount, int payType, String extra, String gameObjectName, String callbackName) {
        // Works like the plain purchase and uses the same payType mapping. The discount (e.g. 0.2)
        // is logged and passed to discountPay unchanged, with no range check.
        YLog.i("Yodo1SDK, Unity call Android Local --- discountPurchase ..." + discount);
        UnityFlag.UnitySend.setObjectName(gameObjectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        Activity activity = Yodo1Builder.getInstance().getActivity();
        try {
            if (activity != null) {
                PayType channel = PayType.channel;
                switch (payType) {
                    case 1:
                        channel = PayType.wechat;
                        break;

                    case 2:
                        channel = PayType.alipay;
                        break;

                    case 4:
                        channel = PayType.carriers;
                        break;

                }
                Yodo1PurchaseLocal.discountPay(Yodo1Builder.getInstance().getActivity(), ProductId, discount, channel, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UnityYodo1SDK.unitySendMessage(gameObjectName, callbackName,
                    UnityYodo1Payment.convertPayResultToJsonStr(0, null, "", payType));
        }
    }

    /**
     * 获取所有订阅项目
     */
    public static void querySubscriptions(String gameObjectName, String callbackName) {
        // There is no try/catch here, so an exception from querySubscriptions reaches the Unity
        // caller. With no Activity, Unity gets no callback at all.
        YLog.i("Yodo1SDK, Unity call Android --- querySubscriptions ...");
        UnityFlag.UnitySend.setObjectName(gameObjectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        if (Yodo1Builder.getInstance().getActivity() != null) {
            Yodo1PurchaseLocal.querySubscriptions(Yodo1Builder.getInstance().getActivity());
        }
    }

    /**
     * 返回所有一次性非消耗物品
     */
    public static void restorePurchases(String gameObjectName, String callbackName) {
        // Same shape as querySubscriptions: the callback target is set first, and nothing is sent
        // back to Unity if no Activity exists.
        YLog.i("Yodo1SDK, Unity call Android --- restorePurchases ...");
        UnityFlag.UnitySend.setObjectName(gameObjectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        if (Yodo1Builder.getInstance().getActivity() != null) {
            Yodo1PurchaseLocal.restoreProduct(Yodo1Builder.getInstance().getActivity());
        }
    }

    /**
     * 验证所有一次性非消耗物品
     */
    public static void verifyPurchases(String gameObjectName, String callbackName) {
        // Same shape as querySubscriptions, but the request goes to inAppVerify.
        YLog.i("Yodo1SDK, Unity call Android --- verifyPurchases ...");
        UnityFlag.UnitySend.setObjectName(gameObjectName);
        UnityFlag.UnitySend.setMethodName(callbackName);
        if (Yodo1Builder.getInstance().getActivity() != null) {
            Yodo1PurchaseLocal.inAppVerify(Yodo1Builder.getInstance().getActivity());
        }
    }

}
