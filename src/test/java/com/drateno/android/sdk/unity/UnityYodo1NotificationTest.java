package com.drateno.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drateno.android.sdk.GameRun;
import com.drateno.android.sdk.view.Yodo1NotificationReceiver;
import com.drateno.bridge.api.Yodo1BridgeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * UnityYodo1Notification as Unity calls it: the alarm scheduled, the notification posted when it
 * fires, and the cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityYodo1NotificationTest {

    private Context app;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        GameRun.startGame();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void push_schedulesTheAlarm_andTheReceiverPostsIt() throws Exception {
        // Taken before the push. Trigger "60" is seconds, so the alarm is due at now + 60000 ms,
        // with 5 s allowed for the run itself.
        long now = System.currentTimeMillis();
        Yodo1BridgeUtils.notification().pushNotification("20:00", "7", "60", "Snow is back", "Come ski");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 60000)) < 5000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Yodo1NotificationReceiver.class.getName(), intent.getComponent().getClassName());

        shadowOf(alarms).fireAlarm(alarm);
        // The receiver's post is only visible once the main looper has run.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the id given to the push, here 7.
        Notification n = shadowOf(manager).getNotification(7);
        assertEquals("Snow is back", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come ski", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(com.drateno.ski.R.mipmap.app_icon, n.getSmallIcon().getResId());
    }

    @Test
    public void pushAgainUnderTheSameId_postsTheNewText() {
        Yodo1BridgeUtils.notification().pushNotification("20:00", "5", "60", "Old", "Old text");
        Yodo1BridgeUtils.notification().pushNotification("20:00", "5", "60", "New", "New text");
        // Only one alarm is fired; the second push under id 5 must have replaced the first text.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("New", shadowOf(manager).getNotification(5).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancel_removesTheAlarmPushedUnderThatId() {
        Yodo1BridgeUtils.notification().pushNotification("08:00", "8", "120", "Morning", "Ski");
        Yodo1BridgeUtils.notification().pushNotification("09:00", "9", "180", "Later", "Ski");
        Yodo1BridgeUtils.notification().cancelNotification("8", "");
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The pending intent's request code is the notification id, so the alarm left must be the
        // one for 9.
        assertEquals(9, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getRequestCode());
    }
}
