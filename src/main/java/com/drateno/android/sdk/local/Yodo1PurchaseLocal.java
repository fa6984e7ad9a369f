package com.drateno.android.sdk.local;

import android.app.Activity;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YLog;

/**
 * Static payment calls of Unity's older "local" bridge, with an explicit pay type. The build's own
 * channel goes through startPay like the main bridge; another pay type goes straight to its
 * channel adapter.
 */
public class Yodo1PurchaseLocal {

    private static final String TAG = "[Yodo1PurchaseLocal]";

    public static void pay(Activity activity, String productId, PayType payType, String extra) {
        // A plain purchase is a discount purchase with a discount of 1.
        discountPay(activity, productId, 1D, payType, extra);
    }

    public static void discountPay(Activity activity, String productId, double discount, PayType payType, String extra) {
        YLog.i(TAG, "call pay, productId: " + productId + " payType: " + payType + " discount: " + discount);
        Yodo1PayHelper helper = Yodo1PayHelper.getInstance();
        // The build's own channel takes the same startPay path as the main bridge, with the id and
        // extra passed as given.
        if (payType == PayType.channel) {
            helper.startPay(activity, productId, discount, extra);
            return;
        }
        ProductData productData = Yodo1ProductFactory.getInstance().getProductData(productId);
        // An unknown product id is reported through purchased with code 0 and no product. No
        // payment is started.
        if (productData == null) {
            helper.purchased(0, null, "iap may not exist.");
            return;
        }
        // The discount and extra are set on the product before it is handed to that pay type's
        // adapter.
        productData.setDiscount(discount);
        productData.setExtra(extra);
        helper.startPayByType(activity, payType, productData);
    }

    public static void querySubscriptions(Activity activity) {
        YLog.i(TAG, "call querySubscriptions ...");
        Yodo1PayHelper.getInstance().querySubscriptionsByChannel(activity);
    }

    public static void restoreProduct(Activity activity) {
        YLog.i(TAG, "call restoreProduct ...");
        Yodo1PayHelper.getInstance().restorePurchase(activity);
    }

    public static void inAppVerify(Activity activity) {
        YLog.i(TAG, "call inAppVerify ...");
        Yodo1PayHelper.getInstance().inAppVerify(activity);
    }
}
