/*
 * Holds a sync reply built by PaymentRequester.syncOrderStatus: code is the HTTP status, message
 * the raw body, and syncLists the order IDs that the server lists as not existing and as not paid.
 * Every member is a setter, including those of the nested class.
 */
package com.drateno.android.sdk.ops.payment;

import java.io.Serializable;
import java.util.List;

public class SyncOrderResult implements Serializable {
    private int code;
    private String message;
    private SyncOrderLists syncLists;

    public void setCode(int code) {
        this.code = code;
    }

    public void setSyncLists(SyncOrderLists syncLists) {
        this.syncLists = syncLists;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class SyncOrderLists implements Serializable {
        private List<String> notExistOrders;
        private List<String> notPayOrders;

        public void setNotExistOrders(List<String> notExistOrders) {
            this.notExistOrders = notExistOrders;
        }

        public void setNotPayOrders(List<String> notPayOrders) {
            this.notPayOrders = notPayOrders;
        }
    }
}
