package com.drateno.sabre;

import android.text.TextUtils;

import com.drateno.sabre.utils.Yodo1SabreUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Sabre reports it in the "in_app_revenue" event.
 */
public class Yodo1SabreInAppRevenue {

    private final double revenue;
    private final String currency;
    private final String productId;
    private final String orderId;
    private final int isRepeated;
    private final int paymentType;
    private final String purchaseToken;

    public Yodo1SabreInAppRevenue(double revenue, String currency, String productId, String orderId,
                                  int isRepeated, int paymentType, String purchaseToken) {
        this.revenue = revenue;
        this.currency = currency;
        this.productId = productId;
        this.orderId = orderId;
        this.isRepeated = isRepeated;
        this.paymentType = paymentType;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Zero revenue is valid. A negative or NaN revenue is not, since NaN >= 0 is false. Order id
     * and token may be empty.
     */
    public boolean isValid() {
        return revenue >= 0 && !TextUtils.isEmpty(currency) && !TextUtils.isEmpty(productId);
    }

    public double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Rounded half up to two decimals, e.g. 4.995 is sent as 5.0.
            json.put("revenue", Yodo1SabreUtil.decimalNumber(revenue));
            json.put("currency", currency);
            json.put("product_id", productId);
            // JSONObject.put with a null value removes the key, so a null order id or token is
            // left out.
            json.put("order_id", orderId);
            json.put("is_repeated", isRepeated);
            json.put("payment_type", paymentType);
            json.put("purchase_token", purchaseToken);
        } catch (JSONException e) {
            // On a failed put the object keeps the keys set so far.
            Yodo1SabreLog.d("Yodo1SabreInAppRevenue", "toJson error: " + e.getMessage());
        }
        return json;
    }
}
