/*
 * Handles the server response for the holiday list. On code 200 with a non-null "data" object, it
 * writes that object's text to anti_holidays.json through FileDataUtils, loads it into the
 * HolidaysManager and reports 200 downstream. Any other outcome, including a JSON parse failure,
 * reports -1, which the downstream LocalHolidaysCallback takes as the cue to read the cached file.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.utils.FileDataUtils;

import org.json.JSONObject;

public final class HolidaysServerCallback implements AntiNetCallback {
    public final HolidaysManager holidaysManager;
    public final Context context;
    public final AntiNetCallback callback;

    /**
     * The downstream callback is typed as LocalHolidaysCallback here, so every result from this
     * class passes through the local-cache fallback.
     */
    public HolidaysServerCallback(HolidaysManager holidaysManager, Context context, LocalHolidaysCallback callback) {
        this.holidaysManager = holidaysManager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String msg) {
        if (code == 200) {
            try {
                JSONObject obj = new JSONObject(msg);
                JSONObject data = obj.optJSONObject("data");
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    YLog.i("[Yodo1AntiAddiction][HolidaysManager]", "HolidaysLoader.request successful, use server data!");
                    FileDataUtils.writeFile(context, "anti_holidays.json", data.toString());
                    // loadHolidays catches its own parse errors, so 200 is reported below even
                    // when the list ends up empty.
                    HolidaysManager.loadHolidays(holidaysManager, data.toString());
                    callback.onResult(200, "");
                    return;
                } else {
                    YLog.i("[Yodo1AntiAddiction][HolidaysManager]", "RulesLoader.request error, code = " + code + ", resp = " + msg);
                    callback.onResult(-1, "");
                    return;
                }
            } catch (Exception e) {
                YLog.e("[Yodo1AntiAddiction][HolidaysManager]", e);
            }
        } else {
            YLog.i("[Yodo1AntiAddiction][HolidaysManager]", "RulesLoader.request error, code = " + code + ", resp = " + msg);
        }
        callback.onResult(-1, "");
    }
}
