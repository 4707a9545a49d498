/*
 * Schedules and cancels local notifications for a Unity game, and passes notification payloads
 * back to Unity. SetNotification builds a Notification, puts it with the ID, Unity class and
 * optional payload into a broadcast intent aimed at Notifier, and registers that intent with
 * AlarmManager under the ID. CancelNotification rebuilds a matching intent to find and cancel that
 * alarm by the same ID. When the activity starts or gets a new intent carrying "UserData", the
 * string is sent to the Unity object "Notification". Both static methods depend on
 * UnityPlayer.currentActivity being set.
 */
package com.calbetro.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NotifyActivity extends UnityPlayerActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Routes the launch intent through the same handler, so a payload is also delivered when
        // the app is started from scratch, not only when it is already running.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();

        if(bundle != null) {
            if (bundle.containsKey("UserData")) {
                String userData = bundle.getString("UserData");
                UnityPlayer.UnitySendMessage("Notification", "NotificationUserInfo", userData);
                // Removing the extra stops the same intent object from sending the payload again
                // on a later start.
                intent.removeExtra("UserData");
            }
        }
    }

    public static void SetNotification(int Notification_ID, String unityClass, String UserData, long FireTime, String Title, String Message, String SummaryMessage, String ticker, int lights, String smallIconResource, int bgColor) {

        Log.d("Notify", "Fire Time    : " + FireTime);
        Log.d("Notify", "Current Time : " + System.currentTimeMillis());

        Activity currentActivity = UnityPlayer.currentActivity;

        // getIdentifier returns 0 when no drawable has this name, and the builder then gets icon
        // ID 0.
        int smallIconResourceID = currentActivity.getResources().getIdentifier(smallIconResource, "drawable", currentActivity.getPackageName());

        Notification.Builder builder = new Notification.Builder(currentActivity);
        builder.setStyle(new Notification.BigTextStyle()
                .bigText(Message)
                .setBigContentTitle(Title)
                .setSummaryText(SummaryMessage))
                .setContentTitle(Title)
                .setContentText(Message)
                .setSmallIcon(smallIconResourceID)
                .setDefaults(Notification.DEFAULT_VIBRATE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(alarmSound != null) {
            builder.setSound(alarmSound);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setColor exists only from API 21, so older devices skip the background colour.
            builder.setColor(bgColor);
        }

        if(lights != 0) {
            // LED stays on for 3000 ms, then off for 3000 ms
            builder.setLights(lights, 3000, 3000);
        }

        if(ticker != null && !ticker.isEmpty()) {
            builder.setTicker(ticker);
        }

        Intent notificationIntent = new Intent(currentActivity, Notifier.class);
        notificationIntent.putExtra("ID", Notification_ID);
        // The notification is built now and travels inside the intent, so the alarm carries its
        // final content.
        notificationIntent.putExtra("Notification", builder.build());
        notificationIntent.putExtra("UnityClass", unityClass);

        if(UserData != null && !UserData.isEmpty())
            notificationIntent.putExtra("UserData", UserData);

        AlarmManager alarmManager = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);

        // The notification ID is also the request code, and FLAG_UPDATE_CURRENT replaces the
        // extras. Scheduling ID 5 twice therefore keeps one alarm with the newer content.
        // RTC_WAKEUP reads FireTime as wall-clock milliseconds and can wake the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, FireTime, PendingIntent.getBroadcast(currentActivity, Notification_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void CancelNotification(int id)
    {
        Activity currentActivity = UnityPlayer.currentActivity;
        AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(currentActivity, Notifier.class);
        // Extras play no part in PendingIntent matching, so an intent with the same target and
        // request code finds the scheduled one. FLAG_NO_CREATE returns null when nothing matches,
        // and no alarm is cancelled in that case.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity, id, intent, PendingIntent.FLAG_NO_CREATE);
        if(pendingIntent != null) {
            Log.d("Notify", "Canceling ID: "  + id);
            am.cancel(pendingIntent);
        }

        // This is logged whether or not a matching alarm was found.
        Log.d("Notify", "Canceled Called ID: " + id);
    }
}
