package com.drateno.sabre.utils;

import android.content.Context;

import com.drateno.android.sdk.kit.YSdkUtils;

public class Yodo1SabrePropertiesUtil {

    /**
     * The publish channel code, as the kit's YSdkUtils reports it.
     */
    public static String getPublishChannelCode(Context context) {
        return YSdkUtils.getPublishCode(context);
    }
}
