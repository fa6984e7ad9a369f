package com.drateno.sabre.utils;

import android.content.Context;

import com.drateno.android.sdk.kit.YEncodeUtil;

public class Yodo1SabreSHA1Util {

    /**
     * SHA-1 of the app's signing certificate.
     */
    public static String getSHA1(Context context) {
        // The string's format is whatever YEncodeUtil.sha gives.
        return YEncodeUtil.sha(context);
    }
}
