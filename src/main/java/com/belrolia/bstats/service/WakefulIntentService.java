/*
 * Subclasses put their work in doWakefulWork. onHandleIntent is final, so subclasses cannot bypass
 * it, and it wraps every call in a partial wake lock tagged with the service name.
 */
package com.belrolia.bstats.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * IntentService that keeps the CPU awake, with a partial wake lock, while doWakefulWork runs.
 */
public abstract class WakefulIntentService extends IntentService {

    private final String mName;

    public WakefulIntentService(String name) {
        super(name);
        mName = name;
    }

    protected abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mName);
        lock.acquire();
        try {
            doWakefulWork(intent);
        } finally {
            // Released in finally, so an exception thrown by doWakefulWork still lets the CPU
            // sleep.
            lock.release();
        }
    }
}
