/*
 * Lists the user's tickets through loader 1 and TicketCursorAdapter, restarting the loader on
 * every resume. Tapping a row opens the conversation for that ticket. When the cursor has no rows,
 * a clickable empty view replaces the list and tapping it starts feedback. When support is
 * unavailable, a toast is shown and the activity finishes. onCreate also triggers a sync.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.adapter.TicketCursorAdapter;
import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.loader.TicketsLoader;

public class TicketListActivity extends ActionBarActivity implements LoaderCallbacks<Cursor> {
		
	// Adapter for the List
	private TicketCursorAdapter ticketAdapter;

	// Settings instance
	private ConfigStore settings;
	
	// ListView and button view instances
	private ListView listView;
	private View emptyView;
	
	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The subject and time passed on are the texts currently shown in the tapped row's
			// views, not values read from the cursor.
			openConversation(id, ((TextView) view.findViewById(R.id.subject)).getText().toString(), ((TextView) view.findViewById(R.id.time)).getText().toString());
		}
		
	};
	OnClickListener emptyClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TicketListActivity.this.startFeedback();
		}
	};

	/*
	 * Set up the views of the ticket list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = new ConfigStore(this);
		// The unavailable case is checked before the layout is set, so the toast appears as soon
		// as the screen opens.
		if (settings.isUnavailable()) {
			DeviceUtils.showSupportDisabledToast(this);
			this.finish();
		}
		setContentView(R.layout.mobihelp_activity_ticket_list);
		DeviceUtils.setupActionBar(this, R.string.mobihelp_activity_title_tickets_list);
		DeviceUtils.addFooter(this);
		
		/*
		 * Initialize adapter for ticket list
		 */
		ticketAdapter = new TicketCursorAdapter(this, null, 0, null);
		if (getListView() != null) {
			getListView().setAdapter(ticketAdapter);
			getListView().setOnItemClickListener(itemClickListener);
		}
		if (getEmptyView() != null) {
			// The empty view stays hidden until the first load shows whether there are tickets.
			getEmptyView().setVisibility(View.GONE);
			getEmptyView().setOnClickListener(emptyClickListener);
		}
		DeviceUtils.triggerSync(getApplicationContext());
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mobihelp_ticket_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// With no parent activity declared, Up acts like the back button; otherwise it navigates
		// up within this task.
		if (item.getItemId() == android.R.id.home) {
			if (NavUtils.getParentActivityName(this) == null)
				super.onBackPressed();
			else
				NavUtils.navigateUpFromSameTask(this);
		} else if (item.getItemId() == R.id.mobihelp_menu_item_contact_us) {
			startFeedback();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
    }
	
	final void startFeedback() {
		startActivity(new Intent(this, FeedbackActivity.class));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// restartLoader builds a new TicketsLoader each time, so a fresh query runs on every
		// resume instead of reusing the last result.
		getSupportLoaderManager().restartLoader(1, null, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	protected ListView getListView() {
		if (listView == null) {
			listView = (ListView) findViewById(R.id.list);
		}
		return listView;
	}
	
	protected View getEmptyView() {
		if (emptyView == null) {
			emptyView = this.findViewById(R.id.empty);
		}
		return emptyView;
	}
	
	public void openConversation(long id, String subject, String time) {
		Intent i = new Intent(this, ConversationActivity.class);
		// The ticket id is sent as a decimal string.
		i.putExtra("ticket_id", Long.toString(id));
		i.putExtra("ticket_desc", subject);
		i.putExtra("tickt_time", time);
		startActivity(i);
	}
	
	private void setListVisibility(int status) {
		if (getListView() != null) {
			getListView().setVisibility(status);
		}
	}

	private void setEmptyVisibility(int status) {
		if (getEmptyView() != null) {
			getEmptyView().setVisibility(status);
		}
	}

	private void setContentVisible(boolean visible) {
		if (visible) {
			setListVisibility(View.VISIBLE);
			setEmptyVisibility(View.GONE);
		} else {
			setListVisibility(View.GONE);
			setEmptyVisibility(View.VISIBLE);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		/* Do the DB query asynchronously */
		return new TicketsLoader(this);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onTicketsLoaded(loader, data);
	}
	
	public void onTicketsLoaded(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor leaves the visibility of the list and the empty view as it was.
		if (cursor != null)
			if (cursor.getCount() == 0) {
				setContentVisible(false);
			} else {
				setContentVisible(true);
			}
		// The ticket info is taken from the loader and set before the cursor swap, so it is
		// already in place when the new cursor's rows are bound.
		if (ticketAdapter != null && ticketAdapter instanceof TicketCursorAdapter 
				&& loader instanceof TicketsLoader) {
			TicketsLoader tLoader = (TicketsLoader) loader;
			ticketAdapter.setTicketInfo(tLoader.getTicketInfo());
		}
		ticketAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clearing the cursor stops the adapter from using one that the loader is about to
		// release.
		if (ticketAdapter != null)
			ticketAdapter.swapCursor(null);
	}
	
}
