package com.drateno.android.sdk.onlineconfig;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface Yodo1OnlineConfigListener {

    /** code 0 with the config's JSON as msg, or an error code with an empty msg. */
    void getDataFinish(int code, String msg);
}
