/*
 * Robolectric tests of NotifyActivity's static scheduling calls, checked through the shadow alarm
 * and notification managers and through the log line the Unity stub writes for each message it is
 * sent.
 */
package com.calbetro.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    private final Context context = Robolectric.buildActivity(NotifyActivity.class).setup().get();
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));

    /**
     * Fixes ID 7 and NotifyActivity as the class a tap opens, so only fire time, title and
     * UserData vary between calls.
     */
    private static void schedule(long fireTime, String title, String userData) {
        NotifyActivity.SetNotification(7, NotifyActivity.class.getName(), userData, fireTime, title, "Message", "Summary", "Ticker", 0xFFFF0000, "android:drawable/star_on", 0xFF0000FF);
    }

    @Test
    public void rescheduledNotificationFiresAndOpensWithItsNewUserData() {
        schedule(1000, "Old", "old data");
        // Rescheduling ID 7 replaces the first alarm rather than adding a second one.
        schedule(2000, "New", "new data");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(2000, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // Firing only queues the broadcast, and idling the main looper delivers it so the
        // notification is posted.
        ShadowLooper.idleMainLooper();

        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("New", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getSmallIcon());
        // Posting alone must not reach Unity, so the message has to wait for the tap.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        // Opens the activity from the tap intent and restarts it, and the stub logs
        // Notification.NotificationUserInfo(new data) exactly once, so UserData is not sent again
        // on restart.
        Robolectric.buildActivity(NotifyActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().pause().stop().restart();
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
        assertEquals("Notification.NotificationUserInfo(new data)", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void cancelRemovesTheAlarm() {
        schedule(1000, "Title", "");
        NotifyActivity.CancelNotification(7);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
