package com.drateno.advert;

/**
 * Events of one ad show: 0 close, 2 click, 3 video complete, 4 shown (banner: switching tick),
 * 5 finished, 6 shown in banner.
 */
public interface Yodo1AdCallback {
    void onEvent(int event, String advertCode);

    /**
     * The base adapter sends code 0 when it does not support an ad type.
     */
    void onAdError(int code, String msg, String advertCode);
}
