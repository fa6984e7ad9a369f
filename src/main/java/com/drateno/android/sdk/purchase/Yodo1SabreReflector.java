package com.drateno.android.sdk.purchase;

import com.drateno.android.sdk.kit.YLog;

import java.util.HashMap;

/**
 * Hands in-app revenue to the Sabre analytics SDK when it is in the build, looked up by name.
 */
public class Yodo1SabreReflector {

    private static final String TAG = "[Yodo1SabreReflector]";
    private static Yodo1SabreReflector instance;

    /**
     * Lazy and unsynchronized; the instance holds no state of its own.
     */
    public static Yodo1SabreReflector getInstance() {
        if (instance == null) {
            instance = new Yodo1SabreReflector();
        }
        return instance;
    }

    /**
     * Payment gateway to Sabre's payment type; no gateway is mapped, so every one is sent as 0.
     */
    public HashMap<String, Integer> getPayGetWayMapingMap() {
        return new HashMap<>();
    }

    public void trackInAppRevenue(double price, String currency, String productId, String channelOrderId, int isRepeated, int paymentType, String purchaseToken) {
        try {
            // Both classes are looked up by name, so a build without Sabre still links. A missing
            // class or member lands in the catch, and the revenue is only logged.
            Class<?> revenueClass = Class.forName("com.drateno.sabre.Yodo1SabreInAppRevenue");
            // The constructor's parameter types and order must match exactly, primitives included.
            Object revenue = revenueClass.getConstructor(double.class, String.class, String.class, String.class, int.class, int.class, String.class)
                    .newInstance(price, currency, productId, channelOrderId, isRepeated, paymentType, purchaseToken);
            Class<?> sdkClass = Class.forName("com.drateno.sabre.Yodo1SabreSDK");
            Object sdk = sdkClass.getMethod("getInstance").invoke(null);
            sdkClass.getMethod("trackInAppRevenue", revenueClass).invoke(sdk, revenue);
        } catch (Exception e) {
            YLog.i(TAG, "Sabre not available: " + e);
        }
    }
}
