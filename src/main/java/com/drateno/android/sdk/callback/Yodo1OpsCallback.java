package com.drateno.android.sdk.callback;

/**
 * Result of a request to the maker's servers; data is the reply body or an error text.
 */
public interface Yodo1OpsCallback {

    enum ResultCode {
        /**
         * value() gives 0, 1 and 2 by explicit number, not by declaration order.
         */
        Failed(0), Success(1), Cancel(2);

        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    void onResult(ResultCode resultCode, String data);
}
