package com.drateno.mas.utils;

import android.content.Context;

import com.drateno.android.sdk.kit.YPropertiesUtils;

/**
 * The game's basic config (raw drateno_games_config), read through the kit's YPropertiesUtils.
 */
public class Yodo1MasPropertiesUtils {
    private static final Yodo1MasPropertiesUtils instance = new Yodo1MasPropertiesUtils();

    /**
     * Every call asks the kit to init its properties before handing out the one shared instance,
     * so reads see loaded config.
     */
    public static Yodo1MasPropertiesUtils getInstance(Context context) {
        YPropertiesUtils.getInstance().initProperties(context);
        return instance;
    }

    public String getBasicConfigValue(String key) {
        return YPropertiesUtils.getInstance().getBasicConfigValue(key);
    }
}
