/*
 * Fallback stage for loading holidays. A 200 from upstream is passed on unchanged, while any other
 * code triggers reading anti_holidays.json from app-private storage. A non-empty cache is loaded
 * into the HolidaysManager and reported as -100, so the receiver can tell cached data from fresh
 * server data. An unreadable or empty file reports -1.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;

import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class LocalHolidaysCallback implements AntiNetCallback {
    public final HolidaysManager holidaysManager;
    public final Context context;
    public final AntiNetCallback callback;

    public LocalHolidaysCallback(HolidaysManager holidaysManager, Context context, AntiNetCallback callback) {
        this.holidaysManager = holidaysManager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String msg) {
        if (code == 200) {
            callback.onResult(200, "");
        } else {
            // read local cache holidays list.
            String cache;
            try {
                FileInputStream stream = context.openFileInput("anti_holidays.json");
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                char[] buffer = new char[stream.available()];
                reader.read(buffer);
                reader.close();
                stream.close();
                cache = new String(buffer);
                YLog.i("[Yodo1AntiAddiction][FileDataUtils]",
                        "read, file: anti_holidays.json, readContent = ".concat(cache));
            } catch (Exception e) {
                YLog.e("[Yodo1AntiAddiction][FileDataUtils]", e);
                // Any read failure, such as the file not existing, is treated as an empty cache,
                // so the code falls through to the -1 report below.
                cache = "";
            }
            if (!TextUtils.isEmpty(cache)) {
                YLog.i("[Yodo1AntiAddiction][HolidaysManager]", "init connect nets failed, used local cache holidays list");
                HolidaysManager.loadHolidays(holidaysManager, cache);
                // Returning here keeps the -1 report below from also firing after a successful
                // cache load.
                callback.onResult(-100, "");
                return;
            }
            YLog.i("[Yodo1AntiAddiction][HolidaysManager]", "File load Error, anti_holidays.json not exists or content is null.");
            callback.onResult(-1, "");
        }
    }
}
