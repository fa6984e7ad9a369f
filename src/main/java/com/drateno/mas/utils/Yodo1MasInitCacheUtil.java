package com.drateno.mas.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.mas.helper.Yodo1MasHelper;

/**
 * The last init config the server answered, kept so that the next start can init from it at once.
 */
public class Yodo1MasInitCacheUtil {
    private static final String KEY_INIT_CONFIG_CACHE = "DRATENO_INIT_CONFIG_CACHE";

    /**
     * An empty stored string counts as no cache, just like a missing key.
     */
    public static boolean isInitConfigCacheAvaliable(Context context) {
        return !TextUtils.isEmpty(readInitConfigCache(context));
    }

    public static String readInitConfigCache(Context context) {
        // Null when nothing was stored. Only the context's application is used.
        return Yodo1MasHelper.getInstance().getSharedPreferences((Application) context.getApplicationContext()).getString(KEY_INIT_CONFIG_CACHE, null);
    }

    public static void updateInitConfigCache(Context context, String config) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        Yodo1MasHelper.getInstance().getSharedPreferences((Application) context.getApplicationContext()).edit().putString(KEY_INIT_CONFIG_CACHE, config).apply();
    }
}
