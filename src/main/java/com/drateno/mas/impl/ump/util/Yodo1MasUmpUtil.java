package com.drateno.mas.impl.ump.util;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

/**
 * The UMP switch as the game (build config) and the server set it.
 */
public class Yodo1MasUmpUtil {

    /**
     * The game's setting as an enum name: NOT_SET, ENABLE or DISABLE.
     */
    public static String getUmpLocalValue() {
        return getUmpStateName();
    }

    /**
     * Gives "unset" when the server never sent the switch, otherwise "true" or "false".
     */
    public static String getUmpServerValue(Application application) {
        if (!Yodo1MasSettingConfigUtil.isUmpEnableOnServerExist(application)) {
            return "unset";
        }
        return String.valueOf(Yodo1MasSettingConfigUtil.isUmpEnableOnServer(application));
    }

    public static boolean isUmpEnable(Application application) {
        return Yodo1MasHelper.getInstance().isUmpEnable();
    }

    public static String getUmpStateName() {
        Yodo1MasAdBuildConfig.UMPState state = Yodo1MasHelper.getInstance().getAdBuildConfig().isEnableUserMessageingPlatform();
        // A null state reads as NOT_SET, so the result is always one of the three enum names.
        return state != null ? state.name() : Yodo1MasAdBuildConfig.UMPState.NOT_SET.name();
    }

    /**
     * The purpose consents the consent form stored under the IAB TCF key, null when none.
     */
    public static String getUmpValueByIAB(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_PurposeConsents", null);
    }
}
