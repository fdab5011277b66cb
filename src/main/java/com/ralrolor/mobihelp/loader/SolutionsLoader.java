package com.ralrolor.mobihelp.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrolor.mobihelp.data.DatabaseHelper;

/**
 * The cached solution folders (_id, name); with a query, only the folders whose name or one of
 * whose article titles contains it. The cache notifies nobody when the service refills it, so a
 * loader that follows updates loads again on the service's solutions-updated broadcast.
 */
public class SolutionsLoader extends CursorLoader {

	private final DatabaseHelper helper;
	private final String query;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onContentChanged();
		}
	};

	public SolutionsLoader(Context context, boolean followUpdates, String query) {
		super(context);
		helper = new DatabaseHelper(context);
		this.query = query;
		if (followUpdates) {
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver,
					new IntentFilter("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction"));
		}
	}

	@Override
	public Cursor loadInBackground() {
		String like = "%" + query + "%";
		Cursor cursor = helper.getReadableDatabase().query("folders", new String[] { "_id", "name" },
				query != null ? "name LIKE ? OR _id IN (SELECT folder_id FROM articles WHERE title LIKE ?)" : null,
				query != null ? new String[] { like, like } : null, null, null, "_id");
		cursor.getCount();
		return cursor;
	}

	@Override
	protected void onReset() {
		super.onReset();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
	}
}
