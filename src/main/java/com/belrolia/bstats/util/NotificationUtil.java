/*
 * Posts a battery-drain notification naming one app and how many others drained. Tapping the
 * notification opens MainActivity with a usage_type extra and dismisses the notification.
 */
package com.belrolia.bstats.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrolia.bstats.MainActivity;
import com.belrolia.bstats.R;
import com.belrolia.bstats.cloud.App;

public class NotificationUtil {
    public static void addNotification(Context context, App app, int count) {
        // add notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.ic_dialog_voltage;
        long when = System.currentTimeMillis();

        String appName = app.mName;
        String tickerText = context.getString(R.string.battery_drain_title);
        // With count 1 only the app is named; with count 3, the app is named along with "2"
        // others.
        String summary = count == 1 ? context.getString(R.string.battery_drained_apps, appName)
                : context.getString(R.string.battery_drained_apps_more, appName,
                        Integer.toString(count - 1));
        Notification notification = new Notification(icon, tickerText, when);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // The extra has the same name as the key Config uses to store the view type.
        notificationIntent.putExtra("usage_type", 9);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                0);

        notification.setLatestEventInfo(context, tickerText, summary, contentIntent);

        // Because the id is fixed, each new call replaces the earlier notification instead of
        // adding another one.
        notificationManager.notify(1234, notification);
    }
}
