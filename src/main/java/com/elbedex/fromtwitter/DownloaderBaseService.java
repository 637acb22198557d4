/*
 * Base foreground service that, as soon as it is created, posts a notification with a custom
 * layout. The layout's close button sends a "close" broadcast for a subclass to handle. On Android
 * O and later a notification channel is registered first and the notification is built on it.
 * Older versions use a builder without a channel and a notification that cannot be swiped away.
 * stopForeground removes the notification again.
 */
package com.elbedex.fromtwitter;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

public class DownloaderBaseService extends Service {

    /**
     * Points at the running instance from onCreate until onDestroy.
     */
    public DownloaderBaseService service;
    Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        showNotification();
    }

    @Override
    public void onDestroy() {
        service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This base service cannot be bound; DownloaderService overrides this to return its
        // binder.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void stopForeground() {

        // Passing true also removes the notification, and the reference is dropped so none is kept
        // after leaving the foreground.
        stopForeground(true);
        notification = null;
    }

    void showNotification() {

        // The channel id is reassigned here before createNotificationChannel reads it, and the O+
        // builder below uses the same static value.
        NOTIFICATION_CHANNEL_ID = "" + (int) Math.random() * 1000000;

        createNotificationChannel();
        Log.e("tag1", "service show notification");
        String notifText = getString(R.string.app_name);

        // Channels do not exist before O, so this branch builds the notification without one and
        // marks it ongoing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.tooltip_notification_layout);

            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.setAction("Action");
            // setFlags replaces any earlier flags, so tapping the notification opens MainActivity
            // in a new, cleared task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent = PendingIntent
                    .getActivity(this, 0, notificationIntent,
                            0);

            // Button press listeners
            setClickListener("close", R.id.close, contentViews);

            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setTicker(notifText)
                    .setContentText("Background recording working")
                    .setCustomContentView(contentViews)
                    .setSmallIcon(R.drawable.ic_watch)
                    .setContentIntent(contentIntent)
                    .setOngoing(true).build();

            PendingIntent
                    .getBroadcast(this, 0,
                            new Intent("stop"), 0);

            // Both branches post with id 1, which is the notification that stopForeground(true)
            // later removes.
            startForeground(1, notification);

        }
        else
        {

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, 0);


            RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.tooltip_notification_layout);

            // Button press listeners
            setClickListener("close", R.id.close, contentViews);

            notification = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(notifText)
                    .setContentText(notifText)
                    .setCustomContentView(contentViews)
                    .setSmallIcon(R.drawable.ic_watch)
                  .setContentIntent(pendingIntent).build();

            startForeground(1, notification);

        }
    }

    /**
     * Ties a view in the layout to a broadcast whose action is the given string. Every call uses
     * request code 0, so PendingIntents with different actions stay distinct, but repeating an
     * action reuses the same one.
     */
    void setClickListener(String intentToSend, int resource, RemoteViews rv) {

        Intent exitIntent = new Intent(intentToSend);

        PendingIntent pendingExitIntent = PendingIntent.getBroadcast(this, 0,
                exitIntent, 0);
        rv.setOnClickPendingIntent(resource, pendingExitIntent);

    }


    /**
     * Static and mutable: showNotification overwrites it on every call.
     */
    public static String NOTIFICATION_CHANNEL_ID = "4565";
    public static final String PRIMARY_NOTIF_CHANNEL = "default";

    @TargetApi(Build.VERSION_CODES.O)
    void createNotificationChannel() {
        // No-op below O, where the NotificationChannel API does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        // Low importance keeps the ongoing notification from making a sound. Creating a channel
        // with an id that already exists does not add a second one.
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                PRIMARY_NOTIF_CHANNEL,
                NotificationManager.IMPORTANCE_LOW
        );
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.createNotificationChannel(channel);

    }


}
