package com.drateno.android.sdk.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drateno.android.sdk.base.Yodo1BaseUtils;
import com.drateno.android.sdk.kit.YLog;

/**
 * Posts the local notification that UnityYodo1Notification.pushNotification scheduled (action
 * "Local", extras title, msg, id and smallicon); a tap opens the app.
 */
public class Yodo1NotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "drateno_local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        YLog.i("Yodo1NotificationReceiver, onReceive: " + intent.getAction());
        if (!"Local".equals(intent.getAction())) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26. Creating an existing channel again leaves its user settings
        // as they are.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id extra must be a decimal string; a missing or non-numeric one throws, and nothing
        // is posted.
        int id = Integer.parseInt(intent.getStringExtra("id"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The same id is both the request code and the notification id, so a later notification
        // with that id replaces this one. With no launch intent, tapping does nothing.
        PendingIntent pi = launch == null ? null : PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, Yodo1BaseUtils.getNotification(context, intent, pi, CHANNEL_ID));
    }
}
