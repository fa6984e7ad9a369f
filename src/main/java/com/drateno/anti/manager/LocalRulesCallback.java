/*
 * Falls back to cached anti-addiction rules when the remote rules request fails. A 200 result is
 * passed straight through. Otherwise it reads anti_rules.json from the app's private files as
 * UTF-8, builds a rules object from it and installs that object on the RulesManager only if it
 * loaded. The wrapped callback then gets -100 when the file had content and -1 when it is missing,
 * unreadable or empty.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.helper.HolidayRequestCallback;

import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class LocalRulesCallback implements AntiNetCallback {

    public final AntiNetCallback callback;
    public final Context context;
    public final RulesManager rulesManager;

    /**
     * The final receiver is typed as HolidayRequestCallback but is kept as a plain
     * AntiNetCallback.
     */
    public LocalRulesCallback(RulesManager rulesManagerIn, Context ctx, HolidayRequestCallback original) {
        rulesManager = rulesManagerIn;
        context = ctx;
        callback = original;
    }

    @Override
    public void onResult(int errorCode, String responseString) {
        if (errorCode == 200) {
            callback.onResult(200, "");
            return;
        }
        String _json;
        try {
            FileInputStream stream = context.openFileInput("anti_rules.json");
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            char[] buffer = new char[stream.available()];
            reader.read(buffer);
            reader.close();
            stream.close();
            _json = new String(buffer);
            YLog.i("[Yodo1AntiAddiction][FileDataUtils]", "read, file: anti_rules.json, readContent = ".concat(_json));
        } catch (Exception e) {
            YLog.e("[Yodo1AntiAddiction][FileDataUtils]", e);
            // A read failure is treated the same as an empty file and leads to the -1 result.
            _json = "";
        }
        if (!TextUtils.isEmpty(_json)) {
            YLog.i("[Yodo1AntiAddiction][RulesManager]", "init connect nets failed, used local cache rules");
            Yodo1AntiAddictionRules rules = new Yodo1AntiAddictionRules();
            rules.build(_json);
            if (rules.isLoaded()) {
                rulesManager.rules = rules;
            } else {
                // The rules already on the manager stay in place, and -100 is still reported
                // because the file had content.
                YLog.e("[Yodo1AntiAddiction][RulesManager]Rules load faild!!!");
            }
            YLog.i("[Yodo1AntiAddiction][RulesManager]", "Pull rule:\n" + rulesManager.rules.toString());
            callback.onResult(-100, "");
        } else {
            YLog.e("[Yodo1AntiAddiction][RulesManager]File load Error, anti_rules.json not exists or content is null.");
            callback.onResult(-1, "");
        }
    }
}
