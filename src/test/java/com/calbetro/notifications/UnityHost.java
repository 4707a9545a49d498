/*
 * Runs the whole path once, as the game would, with no assertions: logs go to standard output, a
 * notification with ID 1 is scheduled a minute ahead, its alarm fires at once, the posted title
 * and text are printed, and the tap is replayed.
 */
package com.calbetro.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

// The start: plays the game's part (schedule, fire, tap).
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        NotifyActivity.SetNotification(1, NotifyActivity.class.getName(), "reward", System.currentTimeMillis() + 60000, "Reward", "Come back", "Daily", "Ticker", 0xFF00FF00, "android:drawable/star_on", 0xFF0000FF);

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Fires the only scheduled alarm now instead of waiting the minute, and idling the looper
        // then delivers the broadcast.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();

        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("Posted: " + notification.extras.getString(Notification.EXTRA_TITLE) + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent behind contentIntent is what a tap would launch.
        Robolectric.buildActivity(NotifyActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
    }
}
