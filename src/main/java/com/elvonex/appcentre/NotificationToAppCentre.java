/*
 * Posts or removes one notification, under a fixed id, whose tap opens the app centre with
 * MainActivity's parent stack behind it. add creates the notification channel first on Android O
 * and later. Both methods do nothing when the notification service is unavailable.
 */
package com.elvonex.appcentre;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.elvonex.apploader.AppLauncher;
import com.elvonex.apploader.AppLoader;

class NotificationToAppCentre {

    /**
     * A fixed id means a repeat add replaces the shown notification and cancel removes it.
     */
    private static final int TO_APP_CENTRE_NOTIFICATION_ID = 1;
    private static final String APP_CENTRE_NOTIFICATION_CHANNEL = "AppCenterNotificationChannel";
    private static final String APP_CENTRE_NOTIFICATION_STRING_ID = "AppCenterNotification_001";

    private NotificationToAppCentre() { }

    static void add(Context context, int colour) {
        // This channel id is replaced by the created channel's id on Android O and later, and
        // ignored below it.
        NotificationCompat.Builder elvoNexMobileAppNotification = new NotificationCompat.Builder(context, APP_CENTRE_NOTIFICATION_STRING_ID)
                .setSmallIcon(R.drawable.ic_notification_elvonex)
                .setContentText("Manage your app instances")
                .setColor(colour)
                .setContentTitle("pv8 manager");

        Intent intent = AppLauncher.createAppLauncherIntent(context, AppLoader.INTENT_EXTRA_APP_URL_APP_CENTRE);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, refreshing its extras
        // on each add.
        elvoNexMobileAppNotification.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(APP_CENTRE_NOTIFICATION_CHANNEL, "App center notification channel to return to instance management", NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not make a second one, so calling
            // this on every add is harmless.
            manager.createNotificationChannel(notificationChannel);

            elvoNexMobileAppNotification.setChannelId(notificationChannel.getId());
        }

        manager.notify(TO_APP_CENTRE_NOTIFICATION_ID, elvoNexMobileAppNotification.build());
    }

    static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(TO_APP_CENTRE_NOTIFICATION_ID);
        }
    }
}
