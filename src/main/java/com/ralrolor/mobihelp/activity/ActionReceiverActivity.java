package com.ralrolor.mobihelp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;

/**
 * Base class for activities that react to local broadcasts. Subclasses name the
 * actions to listen for and receive them in onActionReceived while resumed.
 */
public abstract class ActionReceiverActivity extends ActionBarActivity {

	/**
	 * The method that the subclass should override to receive the action.
	 * @param i The intent which holds the action.
	 */
	protected void onActionReceived(Context context, Intent i) {}

	/**
	 * This method should return the action names that should be used to create the filter.
	 * @return The names of the actions.
	 */
	protected String[] getActionFilters() {
		return new String[]{};
	}
	
	/**
	 * Handed this activity, so received actions come back to onActionReceived.
	 */
	protected BroadcastReceiver actionReceiver = new ActionBroadcastReceiver(this);

	private LocalBroadcastManager broadcastManager;

	private LocalBroadcastManager getBroadcastManager() {
		if (broadcastManager == null) {
			// Uses the application context so the manager does not hold this activity.
			broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
		return broadcastManager;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Guarded by the same length check as registration, so unregister is only called after a
		// register. getActionFilters must return the same set each time it is called.
		if (getActionFilters().length > 0) {
			getBroadcastManager().unregisterReceiver(actionReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter updatesFilter = new IntentFilter();
		for (String action : getActionFilters()) {
			updatesFilter.addAction(action);
		}
		if (getActionFilters().length > 0) {
			getBroadcastManager().registerReceiver(actionReceiver, updatesFilter); 
		}
	}
}
