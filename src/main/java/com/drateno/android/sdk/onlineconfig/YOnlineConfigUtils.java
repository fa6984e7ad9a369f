package com.drateno.android.sdk.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * Online parameters as the SDK's callers read them.
 */
public class YOnlineConfigUtils {

    /**
     * Adds the online config's "report_fields" (a JSON object) to an event's properties, leaving the
     * properties the event already has.
     */
    public static void appendReportFields(Context context, JSONObject properties) {
        // For example, fields {"a":1,"b":2} on properties {"a":0} leave a as 0 and add b as 2.
        String fields = Yodo1OnlineConfig.getInstance().getConfigParam(context, "report_fields", "");
        if (properties == null || TextUtils.isEmpty(fields)) {
            return;
        }
        try {
            // Fields that are not a JSON object are logged and add nothing. A failure midway keeps
            // the keys already added.
            JSONObject extra = new JSONObject(fields);
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!properties.has(key)) {
                    properties.put(key, extra.get(key));
                }
            }
        } catch (Exception e) {
            YLog.e("[YOnlineConfigUtils]", "appendReportFields: " + e);
        }
    }

    /**
     * The answer is never null, because both lookups default to "" and getConfigParam turns stored
     * values into text.
     */
    public static String getYodo1OnlineConfigParams(String keyValue) {
        YLog.i("call Yodo1AnalyticsLocal getOnlineConfigParams ...");
        //先按照国家编码来获取相应的配置参数
        String local = Locale.getDefault().getCountry();
        // For a key "coins" on a device whose default locale country is "US", this looks up
        // "coins_US" first; if the locale has no country the key becomes "coins_".
        String keyValue_local = keyValue + "_" + local;
        // A missing key comes back as the empty default here, which the check below treats the
        // same as an empty value.
        String value = Yodo1OnlineConfig.getInstance().getConfigParam(keyValue_local, "");

        //是否为空判断
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            //如果按照国家编码获取不到，则按照默认key获取对应的配置
            value = Yodo1OnlineConfig.getInstance().getConfigParam(keyValue, "");
        }
        // The string "null" is handled like an empty value, so a config entry holding that text
        // falls back to the plain key. If both lookups are empty, the empty string is returned.
        return value;
    }

    /**
     * True when the online config turns the online real-name check on ("Platform_RealNameVerified").
     */
    public static boolean isTrunOnRealNameVerified() {
        // Only the exact text "on" turns the check on; "ON", a JSON true or a missing entry all
        // count as off.
        return "on".equals(Yodo1OnlineConfig.getInstance().getConfigParam("Platform_RealNameVerified", "off"));
    }
}
