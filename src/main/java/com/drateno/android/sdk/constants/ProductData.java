package com.drateno.android.sdk.constants;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the catalogue, or an order of it, as the payment helper and Unity see it.
 */
public class ProductData extends ChannelPayInfo {

    public ProductData() {
    }

    /**
     * Copies every field of a channel's record.
     */
    public ProductData(ChannelPayInfo info) {
        // The copy goes field by field. A ChannelPayInfo field not listed below is not copied.
        setOrderId(info.getOrderId());
        setProductId(info.getProductId());
        setProductName(info.getProductName());
        setProductDesc(info.getProductDesc());
        setProductPrice(info.getProductPrice());
        setCurrency(info.getCurrency());
        setCoin(info.getCoin());
        setIsRepeated(info.isRepeated());
        setResponse(info.getResponse());
        setExtra(info.getExtra());
        setPriceDisplay(info.getPriceDisplay());
        setChannelFid(info.getChannelFid());
        setDiscount(info.getDiscount());
        setPaytime(info.getPaytime());
        setAutoRenewing(info.isAutoRenewing());
        setexpiresTime(info.getexpiresTime());
    }

    /**
     * A new object on each call; "extras" and "response" are read back by the local order cache.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so unset fields are absent from
            // the JSON.
            json.put("productId", getProductId());
            json.put("productName", getProductName());
            json.put("description", getProductDesc());
            json.put("price", getProductPrice());
            json.put("priceDisplay", getPriceDisplay());
            json.put("currency", getCurrency());
            json.put("coin", getCoin());
            // productType holds the boolean isRepeated, not a type name.
            json.put("productType", isRepeated());
            // marketId carries the channel fid.
            json.put("marketId", getChannelFid());
            json.put("orderId", getOrderId());
            json.put("paytime", getPaytime());
            json.put("extras", getExtra());
            json.put("expiresTime", getexpiresTime());
            json.put("discount", getDiscount());
            json.put("response", getResponse());
        } catch (JSONException e) {
            // A failed put is only logged. The object is returned with the keys set before the
            // failure.
            YLog.i("[ProductData]", e);
        }
        return json;
    }
}
