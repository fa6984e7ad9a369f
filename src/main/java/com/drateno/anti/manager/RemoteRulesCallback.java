/*
 * Applies anti-addiction rules fetched from the server. On a 200 response with a data object it
 * builds the rules and installs them on the RulesManager only if they loaded. It then writes the
 * data to anti_rules.json, the file name LocalRulesCallback reads, sets rulesLoaded and reports
 * 200. A non-200 code, no data object or a parse error all report -1.
 */
package com.drateno.anti.manager;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.Yodo1AntiAddictionRules;
import com.drateno.anti.utils.FileDataUtils;

import org.json.JSONObject;

public final class RemoteRulesCallback implements AntiNetCallback {

    public final AntiNetCallback callback;
    public final Context context;
    public final RulesManager rulesManager;

    public RemoteRulesCallback(RulesManager rulesManagerIn, Context ctx, AntiNetCallback original) {
        rulesManager = rulesManagerIn;
        context = ctx;
        callback = original;
    }

    @Override
    public void onResult(int errorCode, String responseString) {
        if (errorCode == 200) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject data = jsonObject.optJSONObject("data");

                // org.json renders even an empty object as "{}", so any present data object passes
                // this check.
                if ((data != null) && !TextUtils.isEmpty(data.toString())) {
                    YLog.i("[Yodo1AntiAddiction][RulesManager]", "RulesLoader.request successful, use server data!");
                    Yodo1AntiAddictionRules rules = new Yodo1AntiAddictionRules();
                    rules.build(data.toString());
                    if (rules.isLoaded()) {
                        rulesManager.rules = rules;
                    } else {
                        YLog.e("[Yodo1AntiAddiction][RulesManager]Rules load faild!!!");
                    }
                    YLog.i("[Yodo1AntiAddiction][RulesManager]", "Pull rule:\n" + rulesManager.rules.toString());
                    // The raw data text is cached here, not the built rules.
                    FileDataUtils.writeFile(context, "anti_rules.json", data.toString());
                    rulesManager.rulesLoaded = true;
                    callback.onResult(200, "");
                    // Returning here means the trailing -1 below runs only for the non-200 and
                    // exception paths.
                    return;
                } else {
                    YLog.w("[Yodo1AntiAddiction][RulesManager]RulesLoader.request error, code = " + errorCode + ", resp = " + responseString);
                    callback.onResult(-1, "");
                    return;
                }
            } catch (Exception e) {
                // A parse error falls through to the -1 at the end.
                YLog.e("[Yodo1AntiAddiction][RulesManager]", e);
            }
        } else {
            YLog.w("[Yodo1AntiAddiction][RulesManager]RulesLoader.request error, code = " + errorCode + ", resp = " + responseString);
        }
        callback.onResult(-1, "");
    }
}
