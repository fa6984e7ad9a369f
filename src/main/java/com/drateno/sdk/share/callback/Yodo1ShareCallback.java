package com.drateno.sdk.share.callback;

import com.drateno.sdk.share.constants.Yodo1SNSType;

/**
 * Share result: code 1 shared, 0 cancelled, 2 failed.
 */
public interface Yodo1ShareCallback {

    /**
     * type is the one passed to shareTo, also on failure.
     */
    void onResult(int code, String msg, Yodo1SNSType type);
}
