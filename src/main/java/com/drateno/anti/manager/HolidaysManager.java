/*
 * Keeps a list of holiday day strings parsed from JSON and classifies a date by whether its day
 * text appears in that list. loadHolidays replaces the list from a JSON text holding a "records"
 * array. checkHolidayType needs a load that filled the list first, otherwise it throws.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.exception.AntiRequestException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HolidaysManager {
    public static HolidaysManager instance;

    public ArrayList<String> holidays;

    public HolidaysManager() {
        holidays = new ArrayList<>();
    }

    public static void loadHolidays(HolidaysManager holidaysManager, String data) {
        // The list is replaced before parsing, so a parse failure leaves it empty rather than
        // keeping old entries. A later checkHolidayType call then throws.
        holidaysManager.holidays = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray records = obj.optJSONArray("records");
            if (records != null && records.length() > 0) {
                for (int i = 0; i < records.length(); i++) {
                    // Each array entry is stored in its string form, and matching later is an
                    // exact text comparison.
                    String type = records.optString(i);
                    holidaysManager.holidays.add(type);
                }
            }
            YLog.i("[Yodo1AntiAddiction][HolidaysManager]", "Pull " + holidaysManager.toString());
        } catch (Exception e) {
            YLog.e("[Yodo1AntiAddiction][HolidaysManager]", e);
        }
    }

    // returns 2 when the date is in the holiday list, otherwise 1
    public int checkHolidayType(Date date) throws AntiRequestException {
        if (holidays == null || holidays.size() <= 0) {
            throw new AntiRequestException("Class : '" + HolidaysManager.class.getName() + "' miss holidayList, beacause is load error");
        }
        // The date is rendered as yyyy-MM-dd in the default locale, so a record only matches when
        // it uses that exact zero-padded layout.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        if (!TextUtils.isEmpty(day)) {
            for (String item : holidays) {
                if (day.equals(item)) {
                    return 2;
                }
            }
        }
        return 1;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("[HolidaysList] : ");
        if (holidays != null) {
            for (String item : holidays) {
                sb.append(item + ", ");
            }
        } else {
            sb.append("NULL");
        }
        return sb.toString();
    }
}
