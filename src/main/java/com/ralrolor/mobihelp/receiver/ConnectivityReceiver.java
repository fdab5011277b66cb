/*
 * Reacts to connectivity broadcasts by queuing a ResendNotesRequest through ServiceLauncher
 * whenever DeviceUtils reports a connection, with a static timestamp shared by all receiver
 * instances to debounce bursts.
 */
package com.ralrolor.mobihelp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.service.request.ResendNotesRequest;
import com.ralrolor.mobihelp.service.runner.ServiceLauncher;

public class ConnectivityReceiver extends BroadcastReceiver {

    // Time of the last retry request; changes within 500 ms of it are ignored
    private static long lastReceiveTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNetworkConnected = DeviceUtils.isNetworkConnected(context, false);
        if (isNetworkConnected) {
            long now = System.currentTimeMillis();
            long timeDiff = now - lastReceiveTime;
            // The comparison is strict: an event exactly 500 ms after the last retry is dropped,
            // while one at 501 ms triggers. Because lastReceiveTime starts at 0, the first
            // connected event always fires.
            if (timeDiff > 500) {
                // The timestamp moves only when a retry is started, so disconnected events and
                // dropped events do not extend the window.
                lastReceiveTime = now;
                Log.d("MOBIHELP", "Reconnecting to Network Retrying messages");
                ServiceLauncher.startRequest(context, new ResendNotesRequest());
            }
        } else {
            Log.d("MOBIHELP", "Network state changed but no connection");
        }
    }
}
