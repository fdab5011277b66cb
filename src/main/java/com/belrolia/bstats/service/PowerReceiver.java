/*
 * Handles charger, battery-level, boot and shutdown broadcasts, plus two app actions that switch
 * the periodic analysis alarm on or off. Charger and battery-level changes start PowerService.
 * Boot and shutdown are written to the database as events of type 2 and 1. When the alarm fires it
 * reaches OnAlarmReceiver, which starts BatteryAnalyzer.
 */
package com.belrolia.bstats.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.BatteryInfo;
import com.belrolia.bstats.util.Config;

public class PowerReceiver extends BroadcastReceiver {
    /**
     * Sends the activate action, which onReceive handles by cancelling any existing alarm and
     * setting a new one.
     */
    public static void startLeakAnalyzer(Context context) {
        context.sendBroadcast(new Intent("com.belrolia.action.ACTIVATE_ANALYZER"));
    }

    private void activateLeakAnalyzer(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent intent = createLeakAnalyzerPI(context);

        long freq = Config.get(context).getAnalysisFrequency();

        // ELAPSED_REALTIME does not wake the device. The first run comes after half the frequency
        // and later runs at the full frequency, in milliseconds: 3600000 gives a first run at 30
        // minutes, then one every hour.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + freq / 2, Config.get(context).getAnalysisFrequency(), intent);
    }

    private PendingIntent createLeakAnalyzerPI(Context context) {
        // Built the same way every time, so the PendingIntent made for cancel matches the one the
        // alarm was set with.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, OnAlarmReceiver.class), 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                context.startService(new Intent(context, PowerService.class));
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                context.startService(new Intent(context, PowerService.class));
            } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                context.startService(new Intent(context, PowerService.class));
            } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                context.startService(new Intent(context, PowerService.class));
            } else if ("com.belrolia.action.DEACTIVATE_ANALYZER".equals(action)) {
                deactivateLeakAnalyzer(context);
            } else if ("com.belrolia.action.ACTIVATE_ANALYZER".equals(action)) {
                // Cancelling first leaves a single alarm, set with the frequency read now.
                deactivateLeakAnalyzer(context);
                activateLeakAnalyzer(context);
            } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // Alarms do not survive a reboot, so the boot broadcast sets the alarm again.
                insertBatterySysEvent(context, 2);
                activateLeakAnalyzer(context);
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                insertBatterySysEvent(context, 1);
            }
        }
    }

    private void deactivateLeakAnalyzer(Context context) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(createLeakAnalyzerPI(context));
    }

    private void insertBatterySysEvent(Context context, int eventType) {
        BatteryInfo eventInfo = new BatteryInfo();
        eventInfo.type = eventType;
        // Stamped with wall-clock time, unlike the alarm, which counts time elapsed since boot.
        eventInfo.created = System.currentTimeMillis();
        DbHelper.getInstance(context).insertBatteryInfo(eventInfo);
    }
}
