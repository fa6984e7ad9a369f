package com.drateno.android.sdk.net;

/**
 * An HTTP answer: success is a 2xx status; the body is kept as it came.
 */
public class Yodo1SDKResponse {

    private final boolean success;
    private final String responseString;
    private final String message;

    public Yodo1SDKResponse(boolean success, String responseString, String message) {
        this.success = success;
        this.responseString = responseString;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResponseString() {
        return responseString;
    }

    /** The body, or the error's message when there is no body. */
    public String getMessage() {
        // An empty body counts as none, e.g. body "" with message "Not Found" gives "Not Found".
        return responseString != null && responseString.length() > 0 ? responseString : message;
    }
}
