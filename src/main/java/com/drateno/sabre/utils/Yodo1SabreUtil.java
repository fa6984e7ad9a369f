package com.drateno.sabre.utils;

import android.content.Context;

import com.drateno.android.sdk.kit.YPropertiesUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class Yodo1SabreUtil {

    private static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Publish channel codes are reported under their own names.
     */
    public static String getMappingPublishChannelName(String channelCode) {
        return channelCode;
    }

    /**
     * Verbose logging follows the basic config "debugEnabled" ("1" is on).
     */
    public static boolean getEnableDebugLogValue(Context context) {
        // Any other value, or a missing key, leaves verbose logging off.
        return "1".equals(YPropertiesUtils.getInstance().getBasicConfigValue("debugEnabled"));
    }

    /**
     * Rounded half up to two decimals, e.g. 0.995 gives 1.0.
     */
    public static double decimalNumber(double value) {
        // String.valueOf rounds on the printed value, not the binary one. 0.995 as a double is
        // just below 0.995, yet it gives 1.0.
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Calendar days between two times in the device's time zone, e.g. 23:00 and 01:00 the next
     * day give 1.
     */
    public static int calendarDaysDifference(long from, long to) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(from);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(to);
        int days = 0;
        // Steps start forward one day at a time until both year and day of year match. A from
        // later than to gives 0, and the steps grow with the gap, e.g. 365 for a year.
        while (start.get(Calendar.YEAR) < end.get(Calendar.YEAR)
                || start.get(Calendar.DAY_OF_YEAR) < end.get(Calendar.DAY_OF_YEAR)) {
            start.add(Calendar.DAY_OF_YEAR, 1);
            days++;
        }
        return days;
    }
}
