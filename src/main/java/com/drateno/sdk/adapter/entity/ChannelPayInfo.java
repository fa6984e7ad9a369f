/*
 * Serializable holder for one payment order's details, made up mostly of plain getters and
 * setters. Only getPriceDisplay computes anything: when no display text is set, it builds one from
 * the currency and the price and caches it in the field. repeatType stores a SkuType code as an
 * int and defaults to Consumables.
 */
package com.drateno.sdk.adapter.entity;

import android.text.TextUtils;

import com.drateno.sdk.adapter.constants.SkuType;

import java.io.Serializable;

public class ChannelPayInfo implements Serializable {

    /**
     * 交易订单号
     */
    private String orderId;

    /**
     * 交易productId
     */
    private String productId;

    /**
     * 交易productName
     */
    private String productName;

    /**
     * 交易productDesc
     */
    private String productDesc;

    /**
     * 交易productPrice
     */
    private double productPrice;

    /**
     * 交易货币类型
     */
    private String currency;

    /**
     * 交易coin
     */
    private int coin;

    /**
     * 常量为：SkuType.XXXXXX.val()
     */
    private int repeatType = SkuType.Consumables.val();

    /**
     * 交易response
     */
    private String response;

    /**
     * 交易extra
     */
    private String extra;

    /**
     * 支付的时候客户看到的价格展示
     */
    private String priceDisplay;

    /**
     * 渠道方的
     */
    private String channelFid;

    /**
     * 用户使用优惠码的时候，需要该优惠码
     */
    private double discount = 1.0d;

    /**
     * 支付时间
     */
    private long paytime;

    /**
     * Stays true until a caller sets it otherwise.
     */
    private boolean autoRenewing = true;

    /**
     * Stays 0 unless setexpiresTime is called; its unit is whatever the caller stores.
     */
    private long expiresTime;

    public ChannelPayInfo() {
    }

    public String getChannelFid() {
        return channelFid;
    }

    public int getCoin() {
        return coin;
    }

    public String getCurrency() {
        return currency;
    }

    public double getDiscount() {
        return discount;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPaytime() {
        return paytime;
    }

    public String getPriceDisplay() {
        // Builds the text only when the field is null or empty. "CNY" gives "¥", "EUR" gives "€",
        // and any other currency, including null, gives "$"; the price follows in Double's string
        // form. For example, EUR with 4.99 gives "€4.99" and CNY with 6 gives "¥6.0". The result
        // is kept, so later changes to price or currency do not show until setPriceDisplay clears
        // it.
        if (TextUtils.isEmpty(priceDisplay)) {
            priceDisplay = ("CNY".equals(currency) ? "¥" : ("EUR".equals(currency) ? "€"
                    : "$"))
                    + productPrice;
        }
        return priceDisplay;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public String getResponse() {
        return response;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * Returns the SkuType code, not a boolean; it is 1 (Consumables) by default, and
     * SkuType.getEntry turns it back into an entry.
     */
    public int isRepeated() {
        return repeatType;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setChannelFid(String channelFid) {
        this.channelFid = channelFid;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Stored without a range check; the default is 1.0.
     */
    public void setDiscount(double d) {
        this.discount = d;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 常量为：SkuType.XXXXXX.val()
     */
    public void setIsRepeated(int type) {
        // The value is stored unchecked, so a code outside 0–3 stays as it is here and only
        // becomes Consumables when passed through SkuType.getEntry.
        this.repeatType = type;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public void setPriceDisplay(String priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public long getexpiresTime() {
        return expiresTime;
    }

    public void setexpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    @Override
    public String toString() {
        // Reads the priceDisplay field directly, so it shows null until getPriceDisplay or
        // setPriceDisplay has filled it.
        return "ChannelPayInfo{orderId='" + orderId + '\'' + ", productId='"
                + productId + '\'' + ", productName='" + productName + '\''
                + ", productDesc='" + productDesc + '\'' + ", productPrice="
                + productPrice + ", currency='" + currency + '\'' + ", coin="
                + coin + ", isRepeated=" + repeatType + ", response='"
                + response + '\'' + ", extra='" + extra + '\''
                + ", priceDisplay='" + priceDisplay + '\'' + ", channelFid='"
                + channelFid + '\'' + ", discount=" + discount + ", paytime="
                + paytime + ", expiresTime=" + expiresTime + ", autoRenewing=" + autoRenewing + '}';
    }

}
