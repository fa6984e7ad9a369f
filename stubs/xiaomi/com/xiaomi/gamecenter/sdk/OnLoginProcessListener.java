package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Stand-in for the Xiaomi game center SDK's sign-in result: 0 with the account, -12 cancel, -102
 * failure.
 */
public interface OnLoginProcessListener {

    void finishLoginProcess(int code, MiAccountInfo info);
}
