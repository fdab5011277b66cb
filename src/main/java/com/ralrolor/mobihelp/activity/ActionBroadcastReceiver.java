/*
 * Passes every local broadcast it receives straight to its owning activity's onActionReceived,
 * with the same context and intent.
 */
package com.ralrolor.mobihelp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionBroadcastReceiver extends BroadcastReceiver {
	
	final ActionReceiverActivity owner;
	
	ActionBroadcastReceiver(ActionReceiverActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.onActionReceived(context, intent);
	}
}
