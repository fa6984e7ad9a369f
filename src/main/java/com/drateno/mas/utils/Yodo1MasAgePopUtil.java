package com.drateno.mas.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.drateno.android.sdk.kit.YDeviceUtils;

/**
 * Helpers of the age dialog. A colour of Color.TRANSPARENT means "not set" and changes nothing.
 */
public class Yodo1MasAgePopUtil {

    /**
     * The device's language code, as the kit's YDeviceUtils reports it.
     */
    public static String getCurrentLanguage(Context context) {
        return YDeviceUtils.getLanguageCode(context);
    }

    /**
     * A null view is ignored. A transparent colour can never be set through this, since it means
     * "not set".
     */
    public static void setBackgroundColor(View view, int color) {
        if (view != null && color != Color.TRANSPARENT) {
            view.setBackgroundColor(color);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null && color != Color.TRANSPARENT) {
            view.setTextColor(color);
        }
    }
}
