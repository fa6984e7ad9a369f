package com.drateno.bridge.interfaces;

/**
 * What Unity calls on the payment bridge.
 */
public interface Yodo1PaymentInterface {

    /**
     * price is the only number here; every other argument is a string.
     */
    void purchase(String productId, double price, String extra, String objectName, String methodName);

    void queryMissOrder(String objectName, String methodName);

    void querySubscriptions(String objectName, String methodName);

    void requestProductsData(String objectName, String methodName);

    void requestProductsDataById(String productId, String objectName, String methodName);

    void restorePurchases(String objectName, String methodName);

    void sendGoods(String goodsId);

    /**
     * sendGoods and sendGoodsFail each take either one id or a batch.
     */
    void sendGoods(String[] goodsIds);

    void sendGoodsFail(String goodsId);

    void sendGoodsFail(String[] goodsIds);

    void verifyPurchases(String objectName, String methodName);
}
