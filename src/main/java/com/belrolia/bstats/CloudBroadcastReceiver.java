/*
 * Receives the broadcasts the owning UsageStatDetail registers it for, logs each intent, and has
 * that activity rebuild its detail rows from the latest stored cloud data.
 */
package com.belrolia.bstats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrolia.bstats.util.L;

class CloudBroadcastReceiver extends BroadcastReceiver {
	final UsageStatDetail activity;

	CloudBroadcastReceiver(UsageStatDetail statDetail) {
		super();
		this.activity = statDetail;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		L.e("CloudBroadcastReceiver.onReceive: " + intent);
		activity.fillDetailsSection();
	}
}
