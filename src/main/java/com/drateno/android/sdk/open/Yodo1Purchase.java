package com.drateno.android.sdk.open;

import android.app.Activity;

import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.kit.YLog;

/**
 * Static facade over the payment helper; every call logs its name and then delegates.
 */
public class Yodo1Purchase {

    private static final String TAG = "[Yodo1Purchase]";

    public static void init(Yodo1PurchaseListener listener) {
        YLog.i(TAG, "call init ...");
        Yodo1PayHelper.getInstance().init(listener);
    }

    /**
     * discount and extra reach the helper unchanged; this facade checks nothing.
     */
    public static void pay(Activity activity, String productId, double discount, String extra) {
        YLog.i(TAG, "call pay, productId: " + productId);
        Yodo1PayHelper.getInstance().startPay(activity, productId, discount, extra);
    }

    public static void queryMissOrder(Activity activity) {
        YLog.i(TAG, "call queryMissOrder ...");
        Yodo1PayHelper.getInstance().queryMissOrders(activity);
    }

    public static void querySubscriptions(Activity activity) {
        YLog.i(TAG, "call querySubscriptions ...");
        Yodo1PayHelper.getInstance().querySubscriptionsByChannel(activity);
    }

    public static void queryProducts(Activity activity) {
        YLog.i(TAG, "call queryProducts ...");
        Yodo1PayHelper.getInstance().requestProductInfo(activity);
    }

    public static void queryProductsById(Activity activity, String productId) {
        YLog.i(TAG, "call queryProductsById, productId: " + productId);
        Yodo1PayHelper.getInstance().requestProductInfoById(productId);
    }

    public static void restoreProduct(Activity activity) {
        YLog.i(TAG, "call restoreProduct ...");
        Yodo1PayHelper.getInstance().restorePurchase(activity);
    }

    /**
     * The orderIds array is passed through unchanged, including null or empty arrays.
     */
    public static void sendGoods(String[] orderIds) {
        YLog.i(TAG, "call sendGoods ...");
        Yodo1PayHelper.getInstance().deliverGoods(orderIds);
    }

    /**
     * Reports a failed delivery for the same ids, again with no checks.
     */
    public static void sendGoodsFail(String[] orderIds) {
        YLog.i(TAG, "call sendGoodsFail ...");
        Yodo1PayHelper.getInstance().deliverGoodsFail(orderIds);
    }

    public static void inAppVerify(Activity activity) {
        YLog.i(TAG, "call inAppVerify ...");
        Yodo1PayHelper.getInstance().inAppVerify(activity);
    }
}
