/*
 * Runnable that NotifierPostman posts to the UI thread. It repeats the same action-code split, 102
 * for disconnection and all others for time-limit notices, and reads the listener from the postman
 * when it runs.
 */
package com.drateno.anti.manager;

import com.drateno.anti.entity.Yodo1AntiAddictionEvent;

public final class NotifyRunnable implements Runnable {
    public final NotifierPostman notifier;
    public final int actionCode;
    public final Yodo1AntiAddictionEvent event;

    public NotifyRunnable(NotifierPostman notifier, int actionCode, Yodo1AntiAddictionEvent event) {
        this.notifier = notifier;
        this.actionCode = actionCode;
        this.event = event;
    }

    @Override
    public void run() {
        if (actionCode == 102) {
            notifier.listener.onPlayerDisconnection(event.getTitle(), event.getContent());
        } else {
            notifier.listener.onTimeLimitNotify(event, event.getTitle(), event.getContent());
        }
    }
}
