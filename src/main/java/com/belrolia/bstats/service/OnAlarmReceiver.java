package com.belrolia.bstats.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Starts the battery analyzer each time the repeating alarm fires.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each alarm queues one intent; IntentService handles queued intents one at a time.
        context.startService(new Intent(context, BatteryAnalyzer.class));
    }
}
