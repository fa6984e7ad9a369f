/*
 * Delivers anti-addiction events to the app's listener, choosing the callback by action code: 102
 * goes to onPlayerDisconnection and every other code to onTimeLimitNotify. With an Activity, the
 * call is posted to its UI thread through NotifyRunnable. Without one, it runs synchronously on
 * the caller's thread.
 */
package com.drateno.anti.manager;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;

public final class NotifierPostman {
    public long lastNotifyTime = 0;

    public final Yodo1AntiAddictionListener listener;
    public final Activity activity;

    public NotifierPostman(Activity activity, Yodo1AntiAddictionListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    public void sendNotify(int actionCode, Yodo1AntiAddictionEvent event) {
        // The event is dereferenced for this log before any check, so it must not be null.
        YLog.i("[Yodo1AntiAddiction][NotifierPostman]", "Notifier, send notify, action = " + event.getAction().toString() + ", event = " + event.getEventCode());
        if (listener == null) {
            YLog.i("[Yodo1AntiAddiction][NotifierPostman]", "Notifier, send notify error! listener is null, beacauce not-init");
            return;
        }
        // Only dispatches that reach a listener update this timestamp.
        lastNotifyTime = System.currentTimeMillis();

        if (activity != null) {
            activity.runOnUiThread(new NotifyRunnable(this, actionCode, event));
        } else {
            if (actionCode == 102) {
                listener.onPlayerDisconnection(event.getTitle(), event.getContent());
            } else {
                listener.onTimeLimitNotify(event, event.getTitle(), event.getContent());
            }
        }
    }
}
