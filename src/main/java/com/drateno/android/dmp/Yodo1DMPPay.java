package com.drateno.android.dmp;

/**
 * One charge as the older analytics API (Yodo1AnalyticsHelper) reports it to the adapters.
 */
public class Yodo1DMPPay {

    /**
     * All fields start as null or 0 until set. Nothing here validates them.
     */
    private String orderId;
    private int payChannel;
    private String productName;
    /**
     * Price and coin are doubles, so amounts are not exact decimals: 0.1 + 0.2 is not 0.3.
     */
    private double productPrice;
    private double coin;
    private String currencyType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }
}
