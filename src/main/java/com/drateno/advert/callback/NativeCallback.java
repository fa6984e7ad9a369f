package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * Native ad events for the game. Failures come as AdErrorCode, not raw ints.
 */
public interface NativeCallback {
    void onNativeShow();

    void onNativeShowFailed(AdErrorCode adErrorCode);

    void onNativeClosed();

    void onNativeClicked();
}
