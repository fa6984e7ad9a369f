package com.drateno.android.sdk.exception;

/**
 * Thrown by Yodo1AnalyticsHelper when the app's signature is not in the basic config "check_sign".
 */
public class Yodo1CheckSignException extends Exception {

    public Yodo1CheckSignException() {
        // A fixed message. The exception carries no signature value.
        super("app signature not in check_sign");
    }
}
