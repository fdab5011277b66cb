package com.belrolia.bstats.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.BatteryInfo;

/**
 * Stores one battery level sample (type 0) each time PowerReceiver starts it.
 */
public class PowerService extends IntentService {

    public PowerService() {
        super("PowerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // ACTION_BATTERY_CHANGED is sticky, so a null receiver gets the current battery state.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            DbHelper.getInstance(this).insertBatteryInfo(BatteryInfo.extract(battery));
        }
    }
}
