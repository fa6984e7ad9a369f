package com.drateno.sdk.adapter.callback;

/**
 * Generic result callback of the SDK.
 */
public interface Yodo1ResultCallback {

    public enum ResultCode {
        /**
         * Keep these numbers: they match the status values of ChannelSDKPayCallback.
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

    public void onResult(ResultCode resultCode, String data);
}
