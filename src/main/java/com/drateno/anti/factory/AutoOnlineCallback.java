/*
 * Handles the result of the automatic online report sent when the main activity resumes, and turns
 * any failure into an end-game notice.
 */
package com.drateno.anti.factory;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;

/**
 * <p>自动上线的回调</p>
 */
public final class AutoOnlineCallback implements AntiNetCallback {

    @Override
    public void onResult(int code, String result) {
        YLog.i("[Yodo1AntiAddiction][Yodo1AntiAddictionActivityObserver]", "onActivityResumed, auto-online. result = " + code);

        // Any code but 200 counts as failure, including the -1 returned when another report is in
        // flight or no player is logged in.
        if (code != 200) {
            Yodo1AntiAddictionHelper helper = Yodo1AntiAddictionHelper.getInstance();
            Yodo1AntiAddictionEvent event = new Yodo1AntiAddictionEvent();
            event.setAction(Yodo1AntiAddictionEvent.EventAction.EndGame);
            event.setTitle("提示");
            event.setContent("网速不给力，请确保网络通畅后重试");
            // Without a notifier, the failure is dropped silently.
            if (helper.mNotifier != null) {
                helper.mNotifier.sendNotify(102, event);
            }
        }
    }
}
