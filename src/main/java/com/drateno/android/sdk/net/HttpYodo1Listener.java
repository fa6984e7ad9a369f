package com.drateno.android.sdk.net;

import org.json.JSONObject;

/**
 * Answer to a Yodo1HttpManage request, delivered on the main thread.
 */
public abstract class HttpYodo1Listener {

    /** HTTP 2xx with a JSON body whose error_code is 0 or absent; msg is the body. */
    public abstract void onSuccess(int code, String msg, JSONObject json);

    /**
     * code is the body's error_code when it is not 0, else the HTTP status (or -1 when no answer came);
     * msg is the body, or the error's message.
     */
    public abstract void onFailure(int code, String msg);
}
