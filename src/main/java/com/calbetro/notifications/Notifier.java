/*
 * Turns an incoming broadcast into a posted notification: the prebuilt Notification, its ID, the
 * activity class to open and optional UserData all arrive as extras, and a tap intent is attached
 * before posting.
 */
package com.calbetro.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Notifier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("ID", 0);
        Notification notification = intent.getParcelableExtra("Notification");

        // A tap opens the game's activity and hands it the UserData, when there is one.
        Intent openIntent = new Intent();
        openIntent.setClassName(context, intent.getStringExtra("UnityClass"));
        if(intent.hasExtra("UserData"))
            openIntent.putExtra("UserData", intent.getStringExtra("UserData"));

        // Using the ID as request code with FLAG_UPDATE_CURRENT means a repost under one ID reuses
        // this PendingIntent, carrying the newest UserData.
        notification.contentIntent = PendingIntent.getActivity(context, id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
