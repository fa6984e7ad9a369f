package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game center SDK's exit listener: the answer of miAppExit.
 */
public interface OnExitListner {

    void onExit(int code);
}
