/*
 * Bridges in-app purchase requests from the game side to Yodo1Purchase and turns each asynchronous
 * result back into a JSON string for the game. Each request method first stores the reply target
 * (objectName, methodName) in the shared UnityFlag.UnitySend, then starts the operation with the
 * activity held by Yodo1Builder. The listener registered by init answers through
 * UnityYodo1SDK.unitySendMessage, which reads that same shared target, so a reply goes to
 * whichever target was stored last. init must run before any result arrives, and
 * UnityYodo1SDK.onActivityCreated calls it. The static converters build the JSON, and each message
 * carries a "resulType" kind and a "code" status.
 */
package com.drateno.android.sdk.unity;

import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1Purchase;
import com.drateno.bridge.interfaces.Yodo1PaymentInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Payment implements Yodo1PaymentInterface {

    private static final String TAG = "[UnityYodo1Payment]";

    /**
     * Created on first use by getInstance; the class has no instance fields, so every instance
     * behaves the same.
     */
    private static UnityYodo1Payment instance;

    public static UnityYodo1Payment getInstance() {
        if (instance == null) {
            instance = new UnityYodo1Payment();
        }
        return instance;
    }

    /**
     * Without extra, null is passed on; the price given here is kept.
     */
    public void purchase(String productId, double price, String objectName, String methodName) {
        purchase(productId, price, null, objectName, methodName);
    }

    @Override
    public void purchase(String productId, double price, String extra, String objectName, String methodName) {
        YLog.i(TAG, "purchase ...");
        // The target must be stored before pay starts, because the purchased callback reads it
        // when the result arrives.
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);
        Yodo1Purchase.pay(Yodo1Builder.getInstance().getActivity(), productId, price, extra);
    }

    /**
     * With no price given, 1D is sent as the price and extra is null; the overload below does the
     * same but keeps extra.
     */
    public void purchase(String productId, String objectName, String methodName) {
        purchase(productId, 1D, null, objectName, methodName);
    }

    public void purchase(String productId, String extra, String objectName, String methodName) {
        purchase(productId, 1D, extra, objectName, methodName);
    }

    @Override
    public void queryMissOrder(String objectName, String methodName) {
        YLog.i(TAG, "queryMissOrder ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);
        // When there is no activity the query is skipped, and this call starts nothing that could
        // reply.
        if (Yodo1Builder.getInstance().getActivity() != null) {
            Yodo1Purchase.queryMissOrder(Yodo1Builder.getInstance().getActivity());
        }
    }

    @Override
    public void querySubscriptions(String objectName, String methodName) {
        YLog.i(TAG, "querySubscriptions ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);
        Yodo1Purchase.querySubscriptions(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void requestProductsData(String objectName, String methodName) {
        YLog.i(TAG, "requestProductsData ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);
        if (Yodo1Builder.getInstance().getActivity() != null) {
            Yodo1Purchase.queryProducts(Yodo1Builder.getInstance().getActivity());
        }
    }

    @Override
    public void requestProductsDataById(String productId, String objectName, String methodName) {
        YLog.i(TAG, "requestProductsDataById ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);
        if (Yodo1Builder.getInstance().getActivity() != null) {
            Yodo1Purchase.queryProductsById(Yodo1Builder.getInstance().getActivity(), productId);
        }
    }

    @Override
    public void restorePurchases(String objectName, String methodName) {
        YLog.i(TAG, "restorePurchases ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);
        Yodo1Purchase.restoreProduct(Yodo1Builder.getInstance().getActivity());
    }

    @Override
    public void sendGoods(String goodsId) {
        YLog.i(TAG, "sendGoods ...");
        if (Yodo1Builder.getInstance().getActivity() != null) {
            // Wraps the single id in a one-element array so both overloads reach the same
            // Yodo1Purchase.sendGoods call. Unlike the query methods, no reply target is stored
            // here, so the listener's result goes to the target from the last call that set one.
            Yodo1Purchase.sendGoods(new String[]{goodsId});
        }
    }

    @Override
    public void sendGoods(String[] goodsIds) {
        YLog.i(TAG, "sendGoods ...");
        if (Yodo1Builder.getInstance().getActivity() != null) {
            Yodo1Purchase.sendGoods(goodsIds);
        }
    }

    @Override
    public void sendGoodsFail(String goodsId) {
        YLog.i(TAG, "sendGoods ...");
        if (Yodo1Builder.getInstance().getActivity() != null) {
            // Same one-element wrapping as sendGoods, so both overloads reach one call.
            Yodo1Purchase.sendGoodsFail(new String[]{goodsId});
        }
    }

    @Override
    public void sendGoodsFail(String[] goodsIds) {
        YLog.i(TAG, "sendGoods ...");
        if (Yodo1Builder.getInstance().getActivity() != null) {
            Yodo1Purchase.sendGoodsFail(goodsIds);
        }
    }


    @Override
    public void verifyPurchases(String objectName, String methodName) {
        YLog.i(TAG, "verifyPurchases ...");
        UnityFlag.UnitySend.setObjectName(objectName);
        UnityFlag.UnitySend.setMethodName(methodName);
        Yodo1Purchase.inAppVerify(Yodo1Builder.getInstance().getActivity());
    }

    /**
     * Registers one listener that handles every purchase result. Each callback converts its data
     * to a string and sends it to the target stored by the latest request.
     */
    public static void init() {
        Yodo1Purchase.init(new Yodo1PurchaseListener() {
            @Override
            public void inAppVerifyPurchased(int status, List<ProductData> result) {
                // The kind is the literal 2004 here, not a UnityFlag constant, and the list goes
                // through the same converter as restore results.
                String retString = convertRestoreResultToJsonStr(2004, status, result);
                UnityYodo1SDK.unitySendMessage(retString);
            }

            @Override
            public void purchased(int status, ProductData result, String extra) {
                JSONObject jo = new JSONObject();
                try {
                    // Every converter in this class uses the key spelled "resulType", so it must
                    // match here.
                    jo.put("resulType", UnityFlag.FLAG_PAY);
                    jo.put("code", status);
                    jo.put("orderId", result.getOrderId());
                    jo.put("uniformProductId", result.getProductId());

                    // If the response is not JSON text, extra and channelOrderId are left out, but
                    // product is still added after this block. optString gives "" when the
                    // response has no channelOrderId.
                    try {
                        JSONObject exObj = new JSONObject(result.getResponse());
                        exObj.put("currency", result.getCurrency());
                        jo.put("extra", exObj);
                        jo.put("channelOrderId", exObj.optString("channelOrderId"));
                    } catch (Exception e) {
                        YLog.i(TAG, e);
                    }

                    jo.put("product", productToUnityShit(result));
                } catch (Exception e) {
                    YLog.i(TAG, e);
                }

                UnityYodo1SDK.unitySendMessage(jo.toString());

            }

            @Override
            public void queryMissOrder(int status, List<ProductData> result) {
                String retString = convertRestoreResultToJsonStr(UnityFlag.FLAG_MISS_ORDER, status, result);
                UnityYodo1SDK.unitySendMessage(retString);
            }

            @Override
            public void queryProductInfo(int status, List<ProductData> result) {
                String retString = convertRestoreResultToJsonStr(UnityFlag.FLAG_QUERY_PRODUCT, status, result);
                UnityYodo1SDK.unitySendMessage(retString);
            }

            @Override
            public void querySubscriptions(int status, long serverTime, List<ProductData> result) {
                String retString = convertQuerySubscriptionsToJsonStr(UnityFlag.FLAG_QUERYSUBSCRIPTIONS, status, result);
                UnityYodo1SDK.unitySendMessage(retString);
            }

            @Override
            public void restorePurchased(int status, List<ProductData> result) {
                String retString = convertRestoreResultToJsonStr(UnityFlag.FLAG_RESTORE_PRODUCT, status, result);
                UnityYodo1SDK.unitySendMessage(retString);
            }

            @Override
            public void sendGoods(int status, String s) {
                // Whatever the status, the listener's string goes under the key "error", tagged
                // with the FLAG_SENDGOODS kind.
                String retString = convertResponseStatusToJsonStr(UnityFlag.FLAG_SENDGOODS, status, s);
                UnityYodo1SDK.unitySendMessage(retString);
            }

            @Override
            public void sendGoodsFail(int status, String s) {
                String retString = convertResponseStatusToJsonStr(UnityFlag.FLAG_SENDGOODSFAIL, status, s);
                UnityYodo1SDK.unitySendMessage(retString);
            }
        });
    }

    /**
     * Builds the product JSON sent inside results. It starts from product.getJson(), adds extra
     * and a receipt object, then drops the "extras" and "response" keys. The receipt's Payload
     * carries signature, json (from purchaseData) and purchaseToken, read from the response JSON.
     * With a null or empty response, Payload is an empty object, giving receipt {"Payload":{}}.
     */
    private static JSONObject productToUnityShit(ProductData product) {
        JSONObject json = product.getJson();
        try {
            json.put("extra", product.getExtra());
            JSONObject receipt = new JSONObject();
            JSONObject payload = new JSONObject();

            if (!TextUtils.isEmpty(product.getResponse())) {
                JSONObject receiptJson = new JSONObject(product.getResponse());
                payload.put("signature", receiptJson.optString("signature"));
                payload.put("json", receiptJson.optString("purchaseData"));
                payload.put("purchaseToken", receiptJson.optString("purchaseToken"));
            }

            receipt.put("Payload", payload);
            json.put("receipt", receipt);
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        json.remove("extras");
        json.remove("response");
        return json;
    }

    /**
     * Serves miss-order, product-info, restore and verify results. The data array is added only
     * when status is 1: status 0 gives just {"resulType":…,"code":0}, and status 1 with a null or
     * empty list gives data []. On a JSONException the empty string is returned, and the callers
     * send it unchanged.
     */
    private static String convertRestoreResultToJsonStr(int statusCode, int status,
                                                        List<ProductData> result) {
        String ret = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("resulType", statusCode);
            jo.put("code", status);
            if (status == 1) {
                JSONArray array = new JSONArray();
                if (result != null && result.size() > 0) {
                    for (ProductData a : result) {
                        array.put(productToUnityShit(a));
                    }
                }
                jo.put("data", array);
            }

            ret = jo.toString();
        } catch (JSONException e) {
            YLog.i(TAG, e);
        }

        return ret;
    }

    private static String convertQuerySubscriptionsToJsonStr(int statusCode, int status,
                                                             List<ProductData> result) {
        String ret = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("resulType", statusCode);
            jo.put("code", status);
            if (status == 1) {
                JSONArray array = new JSONArray();
                // Each item's own JSON is extended with order id, product ids, expiry, pay time
                // and autoRenewing; unlike productToUnityShit, the extras and response keys are
                // not removed.
                for (ProductData item : result) {
                    JSONObject b = item.getJson();
                    b.put("orderId", item.getOrderId());
                    b.put("uniformProductId", item.getProductId());
                    b.put("channelProductId", item.getChannelFid());
                    b.put("expiresTime", item.getexpiresTime());
                    b.put("purchase_date_ms", item.getPaytime());
                    b.put("autoRenewing", item.isAutoRenewing());
                    array.put(b);
                }

                jo.put("data", array);
                // serverTime is the device clock in milliseconds at the moment of conversion.
                jo.put("serverTime", System.currentTimeMillis());
            }

            ret = jo.toString();
        } catch (JSONException e) {
            YLog.i(TAG, e);
        }

        return ret;
    }

    /**
     * A purchase result (2001) for a call that failed before the helper could answer.
     */
    public static String convertPayResultToJsonStr(int status, ProductData product, String extra, int payType) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("resulType", UnityFlag.FLAG_PAY);
            jo.put("code", status);
            jo.put("payType", payType);
            // With org.json, putting a null value removes the key, so a null extra leaves "extra"
            // out of the message.
            jo.put("extra", extra);
            // Without a product, only resulType, code, payType and a non-null extra are sent.
            if (product != null) {
                jo.put("orderId", product.getOrderId());
                jo.put("uniformProductId", product.getProductId());
                jo.put("product", productToUnityShit(product));
            }
        } catch (JSONException e) {
            YLog.i(TAG, e);
        }
        return jo.toString();
    }

    private static String convertResponseStatusToJsonStr(int statusCode, int status, String msg) {
        String ret = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("resulType", statusCode);
            jo.put("code", status);
            // A null msg leaves out the "error" key, since org.json drops keys put with null.
            jo.put("error", msg);

            ret = jo.toString();
        } catch (JSONException e) {
            YLog.i(TAG, e);
        }

        return ret;
    }
}
