package com.mivavan.license;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrolia.bstats.R;

/**
 * Stand-in for the party that answers licence checks (a companion app on a phone), which can't be had here.
 * It hears LicenseUtil's check request and answers every one with a refusal.
 */
public class LicenseCheckStandIn extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(context.getString(R.string.action_reject_license)));
    }
}
