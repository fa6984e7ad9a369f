/*
 * Holds the outcome of PaymentRequester.queryMissingOrders: code gets the HTTP status, message the
 * raw response body, and orders one item per entry of the reply's data array.
 */
package com.drateno.android.sdk.ops.payment;

import java.io.Serializable;
import java.util.List;

public class MissingOrderResult implements Serializable {
    private int code;
    private String message;
    private List<MissingOrderItem> orders;

    public void setCode(int code) {
        this.code = code;
    }

    public List<MissingOrderItem> getOrders() {
        return orders;
    }

    public void setOrders(List<MissingOrderItem> orders) {
        this.orders = orders;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One entry of that reply, filled from its orderId and productId fields.
     */
    public static class MissingOrderItem {
        private String orderId;
        private String productId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }
}
