package com.drateno.mas.gplibrary.utils;

import android.content.Context;

/**
 * Google Play services helpers, used only in the GP area. This build has no Play services, so
 * there is no advertising id.
 */
public class Yodo1MasGmsUtil {

    /**
     * This always throws, so callers must catch the exception and carry on without an advertising
     * id.
     */
    public static String getAdvertisingId(Context context) throws Exception {
        throw new Exception("Google Play services are not part of this build");
    }
}
