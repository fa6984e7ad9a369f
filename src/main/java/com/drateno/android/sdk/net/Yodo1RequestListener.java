package com.drateno.android.sdk.net;

/**
 * Raw answer to a Yodo1HttpManage request, delivered on the main thread.
 */
public interface Yodo1RequestListener {

    /**
     * success here means only a 2xx status; the body is not checked as JSON.
     */
    void onYodo1RequestComplete(Yodo1SDKResponse response);
}
