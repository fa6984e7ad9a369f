package com.drateno.android.sdk.unity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.view.Yodo1NotificationReceiver;
import com.drateno.bridge.interfaces.Yodo1NotificationInterface;

import java.util.Calendar;
import java.util.HashMap;

public class UnityYodo1Notification implements Yodo1NotificationInterface {

    /**
     * Static state shared by all instances; init must run before cancel or push use it.
     */
    private static AlarmManager alarmManager = null;
    private static HashMap<String, PendingIntent> mNotificationMap = null;

    public static void init() {

        Activity activity = Yodo1Builder.getInstance().getActivity();
        if (activity !=null){
            alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // The map is created only here, so cancelNotification throws a NullPointerException if
            // init found no activity.
            mNotificationMap = new HashMap<String, PendingIntent>();
            NotificationManager notificationManager = (NotificationManager) Yodo1Builder.getInstance().getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification already shown by this app at startup.
            notificationManager.cancelAll();
        }else {
            YLog.i("UnityYodo1Notification,Activity为null  请检查SDK初始化");
        }
    }

    /**
     * Unity调用该方法取消推送
     *
     * @param tag
     * @param data
     */
    @Override
    public void cancelNotification(String tag, String data) {
        YLog.i("UnityYodo1Notification, Unity call Android --- cancelNotification ...");

        // Keys are the id values stored by pushNotification, so tag must match that string.
        PendingIntent pendingIntent = mNotificationMap.get(tag);
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            mNotificationMap.remove(tag);
        }
    }

    /**
     * Unity调用该方法发送推送
     *
     * @param activeTime
     * @param id
     * @param delay
     * @param title
     * @param text
     */
    @Override
    public void pushNotification(String activeTime, String id, String delay, String title, String text) {
        YLog.i("UnityYodo1Notification, Unity call Android --- pushNotification ...");
        Context context = Yodo1Builder.getInstance().getActivity();
        // Without init or an activity, the push is silently skipped.
        if (alarmManager == null || context == null) {
            return;
        }
        //获取app_icon
        int smallicon = context.getResources().getIdentifier("app_icon", "mipmap", context.getPackageName());
        // Falls back to push_icon when app_icon is not found; if both are missing, no icon extra
        // is sent.
        if (smallicon == 0) {
            //获取push_icon
            smallicon = context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName());
        }

        Intent intent = new Intent(context, Yodo1NotificationReceiver.class);
        intent.setAction("Local");
        intent.putExtra("title", title);
        intent.putExtra("msg", text);
        intent.putExtra("id", id);
        if (smallicon != 0) {
            intent.putExtra("smallicon", smallicon);
        }
        // The id must be an integer string; it becomes the request code, so a repeat id reuses the
        // same PendingIntent with its extras updated. API 31 and later require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(id), intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

        // Entries are keyed by id, which cancelNotification gets as its tag; a repeated id
        // replaces the earlier entry.
        mNotificationMap.put(id, pendingIntent);
        Calendar calendar = Calendar.getInstance();
        // delay is in seconds, e.g. "60" sets the alarm for now plus 60000 ms; RTC does not wake
        // the device.
        long time = calendar.getTimeInMillis() + Long.parseLong(delay) * 1000;
        alarmManager.set(AlarmManager.RTC, time, pendingIntent);
    }
}
