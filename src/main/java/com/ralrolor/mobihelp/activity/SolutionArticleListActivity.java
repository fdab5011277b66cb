/*
 * Shows the help solutions list and lets the user search it, open folders and open articles.
 * Loader 111 fills the solution list, and loader 222 fills a folder's article list. Loader 0
 * drives the unread badge. Each resume asks the service for a forced solutions update and shows
 * progress. The SolutionsUpdatedAction broadcast, delivered through the base class, then calls
 * refreshView, while TicketListUpdatedAction reloads the badge. listEmpty and solutionsUpdated
 * together decide whether the list, the empty view or only the progress bar is shown.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.MenuItemCompat.OnActionExpandListener;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.SearchView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.adapter.FolderAdapter;
import com.ralrolor.mobihelp.adapter.SolutionCursorAdapter;
import com.ralrolor.mobihelp.core.ConfigStore;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.loader.FolderLoader;
import com.ralrolor.mobihelp.loader.SolutionsLoader;
import com.ralrolor.mobihelp.loader.TicketsLoader;
import com.ralrolor.mobihelp.service.request.SolutionsUpdateRequest;
import com.ralrolor.mobihelp.service.runner.ServiceLauncher;

import java.util.ArrayList;
import java.util.List;

public class SolutionArticleListActivity extends ActionReceiverActivity implements LoaderCallbacks<Cursor> {
		
	// Settings instance
	private ConfigStore settings;
	
	// ListView, progress bar and button view instances
	private ListView listView;
	private ContentLoadingProgressBar progressBar;
	private View emptyView;
	/**
	 * This button sits inside footerView and opens the feedback screen through
	 * createTicketClickListener.
	 */
	private Button contactUsButton;
	
	// Ticket Group View
	View solutionsLabel;
	/**
	 * This group is hidden while searching and when the settings report no tickets. Tapping it
	 * opens the ticket list.
	 */
	View myConversationsGroup;
	private TextView unreadCountView;
	
	// Adapter for the List
	SolutionCursorAdapter solutionAdapter;
	FolderAdapter folderAdapter;
	
	// Search Views
	private SearchView searchView;
	/**
	 * While true, a finished solutions load skips refreshView, onResume leaves the conversations
	 * group alone, and the contact menu item is hidden.
	 */
	boolean isSearching = false;
	String currentQuery = "";
	
	private Menu menu;
	
	/**
	 * Reset to false on every resume and set true when the solutions update broadcast arrives.
	 * With an empty list it decides between keeping the progress bar and showing the empty view.
	 */
	private boolean solutionsUpdated = false;
	
	View footerView;
	
	/**
	 * Set true when solutions were never fetched, or when loader 111 returns a cursor with zero
	 * rows. A null cursor counts as not empty.
	 */
	boolean listEmpty = false;
	
	/**
	 * Both lists are cleared and refilled in place by the folder loader, and the same list objects
	 * are given to folderAdapter in onCreate. articleIds holds the Long row ids at the same
	 * positions as the titles.
	 */
	List articleTitles = new ArrayList();
	List articleIds = new ArrayList();

	/**
	 * Feeds the unread badge from the tickets loader; the badge shows the stored unread notes.
	 */
	LoaderCallbacks<Cursor> ticketsLoaderCallbacks = new LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int loaderId, Bundle data) {
			return new TicketsLoader(SolutionArticleListActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// The cursor's rows are not read here. A non-null cursor only triggers the sum, and a
			// null one shows no badge.
			setUnreadCount(data != null ? DeviceUtils.sumFirstColumn(new ConversationSender(SolutionArticleListActivity.this), null) : 0);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			setUnreadCount(0);
		}	
	};
	
	LoaderCallbacks<Cursor> folderLoaderCallbacks = new LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int loaderId, Bundle data) {
			// With no bundle, the folder loader is built with a null folder id.
			String folderId = null;
			if (data != null) {
				folderId = data.getString("folderId");
			}
			return new FolderLoader(SolutionArticleListActivity.this, folderId);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			if (data != null) {
				// Row clicks now open articles instead of folders, until a solutions load or a
				// back press restores cursorItemClickListener.
				getListView().setOnItemClickListener(listItemClickListener);
				articleTitles.clear();
				articleIds.clear();
				// The article ids are kept in step with the titles, as the folder rows' ids.
				while(data.moveToNext()) {
					articleTitles.add(data.getString(data.getColumnIndex("title")));
					articleIds.add(data.getLong(data.getColumnIndex("_id")));
				}
				// The folder adapter replaces the solution adapter in the same list view, which is
				// how the screen enters folder view.
				getListView().setAdapter(folderAdapter);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			articleTitles.clear();
		}	
	};

	OnActionExpandListener searchExpandListener = new OnActionExpandListener() {
		
		@Override
		public boolean onMenuItemActionExpand(MenuItem item) {
			isSearching = true;
			// The conversations group is hidden for the whole search, and the contact item is
			// hidden too, since isSearching is now true.
			myConversationsGroup.setVisibility(View.GONE);
			updateContactMenuItem();
			
			return true;
		}
		
		@Override
		public boolean onMenuItemActionCollapse(MenuItem item) {
			isSearching = false;
			currentQuery = "";
			myConversationsGroup.setVisibility(hasNoTickets() ? View.GONE : View.VISIBLE);
			// Restarting with a null bundle gives the loader a null query, which reloads the full
			// solution list after a search.
			getSupportLoaderManager().restartLoader(111, null, SolutionArticleListActivity.this);
			updateContactMenuItem();
			return true;
		}
	};
	
	OnItemClickListener listItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In folder view, the row id is the article id taken from the folder cursor's _id
			// column.
			openArticle(id);
		}
	};
	
	OnItemClickListener cursorItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In the solution list, the row id is used as the folder id for loader 222.
			openFolder(id);
		}
		
	};
	/**
	 * Both methods return false, so the SearchView keeps its default handling. Only a submitted
	 * query restarts loader 111 with it; typing alone changes nothing here.
	 */
	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		
		@Override
		public boolean onQueryTextSubmit(String query) {
			currentQuery = query;
			Bundle b = new Bundle();
			b.putString("query", query);
			getSupportLoaderManager().restartLoader(111, b, SolutionArticleListActivity.this);
			return false;
		}
		
		@Override
		public boolean onQueryTextChange(String query) {
			return false;
		}
	};
	View.OnClickListener createTicketClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.mobihelp_support_contact_us) {
				// When support is unavailable, only a toast is shown and no screen opens.
				if (getSettings().isUnavailable()) {
					DeviceUtils.showSupportDisabledToast(SolutionArticleListActivity.this);
					return;
				}
				Intent startConversation = new Intent(SolutionArticleListActivity.this, FeedbackActivity.class);
				startActivity(startConversation);
			} else if (id == R.id.mobihelp_support_my_conversations_group) {
				Intent startTicketList = new Intent(SolutionArticleListActivity.this, TicketListActivity.class);
				startActivity(startTicketList);
			}
		}
	};

	/*
	 * Set up the views and start loading the solutions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_solution_list);
		DeviceUtils.setupActionBar(this, R.string.mobihelp_activity_title_solution_list);
		DeviceUtils.addFooter(this);

		progressBar = (ContentLoadingProgressBar) findViewById(R.id.clprogressbar);
		unreadCountView = (TextView) findViewById(R.id.mobihelp_support_unread_count_view);
		
		solutionsLabel = findViewById(R.id.mobihelp_support_solutions_label);
		
		myConversationsGroup = findViewById(R.id.mobihelp_support_my_conversations_group);
		myConversationsGroup.setOnClickListener(createTicketClickListener);
		
		/*
		 * Initialize loader for solutions list
		 */
		hideView(getEmptyView());
		// The footer is added before any adapter is set, which older ListView versions require.
		// Because of it, getAdapter returns a HeaderViewListAdapter, and onBackPressed relies on
		// that.
		addContactFooter();
		
		solutionAdapter = new SolutionCursorAdapter(this, null, 0);
		getListView().setAdapter(solutionAdapter);
		getListView().setOnItemClickListener(cursorItemClickListener);
		// The first load has no query, so it shows the full list.
		getSupportLoaderManager().initLoader(111, null, this);
		
		// The folder adapter is only created here; it is attached to the list when a folder
		// finishes loading.
		folderAdapter = new FolderAdapter(this, articleTitles, articleIds);
		DeviceUtils.startSyncService(SolutionArticleListActivity.this);
		// The delay is two minutes, which is 120000 ms.
		DeviceUtils.scheduleServiceWithDelay(getApplicationContext(), DateUtils.MINUTE_IN_MILLIS * 2);
		checkSetup();
	}

	/**
	 * Checks the network connection when solutions have never been fetched.
	 */
	private void checkSetup() {
		if (getSettings().getSolutionLastUpdatedTime() == null)
			DeviceUtils.isNetworkConnected(this, true);
	}

	final boolean hasNoTickets() {
		return getSettings().hasTickets() == false;
	}
	
	private void showProgress() {
		if (progressBar != null)
			progressBar.show();
	}
	
	private void hideProgress() {
		if (progressBar != null)
			progressBar.hide();
	}
	
	private void showView(View v) {
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}
	
	private void hideView(View v) {
		if (v != null)
			v.setVisibility(View.GONE);
	}

	private void applySearchBackground(SearchView sv) {
		try {
			Context themedContext = getSupportActionBar().getThemedContext();
			// The search view takes the action bar item background from the themed context. A
			// missing attribute or a resource id of 0 or less leaves it unchanged, and any
			// exception is swallowed so styling never stops menu setup.
			TypedArray typedArray = themedContext.getTheme().obtainStyledAttributes(new int[] {R.attr.actionBarItemBackground});
			if (typedArray != null && typedArray.length() != 0) {
				int backgroundResId = typedArray.getResourceId(0, -1);
				// The array is recycled only when it was non-null and non-empty.
				if (backgroundResId > 0)
					sv.setBackgroundResource(backgroundResId);
				typedArray.recycle();
			}
		} catch (Exception e) {}
	}
	
	final ListView getListView() {
		if (listView == null) {
			listView = (ListView) findViewById(R.id.list);
		}
		return listView;
	}
	
	final ConfigStore getSettings() {
		if (settings == null) {
			settings = new ConfigStore(this);
		}
		return settings;
	}
	
	final void updateContactMenuItem() {
		if (menu != null) {
			MenuItem contactItem = menu.findItem(R.id.mobihelp_menu_item_contact_us);
			// Before onCreateOptionsMenu has run, menu is null and this does nothing.
			if (contactItem != null)
				contactItem.setVisible(!isSearching);
		}
	}

	private void setUnreadCount(int unread) {
		// Zero or a negative count hides the badge instead of showing a number.
		if (unread > 0) {
			showView(unreadCountView);
			unreadCountView.setText(String.valueOf(unread));
		} else {
			hideView(unreadCountView);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mobihelp_solutions_list, menu);
		
		MenuItem searchItem = menu.findItem(R.id.mobihelp_menu_item_search_solutions);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(queryListener);
		searchView.setQueryHint(getString(R.string.mobihelp_hint_solutions_search_query_hint));
		MenuItemCompat.setOnActionExpandListener(searchItem, searchExpandListener);
		applySearchBackground(searchView);
		// The menu is kept so updateContactMenuItem can toggle the contact item when search opens
		// and closes.
		this.menu = menu;	
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// With no parent activity declared, Up acts as the default back. That skips this class's
		// onBackPressed, so Up from folder view closes the screen instead of returning to the
		// solution list.
		if (item.getItemId() == android.R.id.home) {
			if (NavUtils.getParentActivityName(this) == null)
				super.onBackPressed();
			else
				NavUtils.navigateUpFromSameTask(this);
		} else if (item.getItemId() == R.id.mobihelp_menu_item_contact_us) {
			
			if (getSettings().isUnavailable()) {
				DeviceUtils.showSupportDisabledToast(this);
				// Returning true consumes the item even though no screen opens.
				return true;
			}
			Intent startTicketList = new Intent(this, FeedbackActivity.class);
			startActivity(startTicketList);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// The list adapter is normally wrapped by HeaderViewListAdapter because of the footer.
		// When it wraps the folder adapter, back restores the solution adapter and folder clicks
		// instead of leaving the screen. Any other adapter falls through to the default back.
		if (getListView().getAdapter() != null)
			if (getListView().getAdapter() instanceof HeaderViewListAdapter) {
				if (((HeaderViewListAdapter) getListView().getAdapter()).getWrappedAdapter() instanceof FolderAdapter) {
					getListView().setAdapter(solutionAdapter);
					getListView().setOnItemClickListener(cursorItemClickListener);
				} else {
					super.onBackPressed();
				}
			} else {
				super.onBackPressed();
			}
	}

	@Override
	protected String[] getActionFilters() {
		// The base class registers these two actions while the screen is resumed and unregisters
		// them on pause.
		return new String[] { "com.ralrolor.mobihelp.actions.SolutionsUpdatedAction", "com.ralrolor.mobihelp.actions.TicketListUpdatedAction" };
	}

	@Override
	protected void onResume() {
		super.onResume();
		solutionsUpdated = false;
		// listEmpty starts true only when solutions were never fetched. A later loader result may
		// overwrite it.
		if (getSettings().getSolutionLastUpdatedTime() == null)
			listEmpty = true;
		else 
			listEmpty = false;
		if (isSearching == false) {
			myConversationsGroup.setVisibility(hasNoTickets() ? View.GONE : View.VISIBLE);
		}
		showView(solutionsLabel);
		// Loader 0 is restarted on each resume, so the badge count is rebuilt every time.
		getSupportLoaderManager().restartLoader(0, null, ticketsLoaderCallbacks);
		
		// When support is unavailable, no update is requested and the progress bar is never shown.
		if (getSettings().isUnavailable()) {
			return;
		}
		/*
		 * Ask the service for fresh solutions.
		 */
		SolutionsUpdateRequest request = new SolutionsUpdateRequest();
		// The progress bar shown next stays up until refreshView hides it, after the update
		// broadcast or a non-empty solutions load.
		request.setForceUpdate(true);
		ServiceLauncher.startRequest(this, request);
		showProgress();
	}

	@Override
	protected void onActionReceived(Context context, Intent i) {
		if (i.getAction().equals("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction")) {
			solutionsUpdated = true;
			refreshView();
		} else if (i.getAction().equals("com.ralrolor.mobihelp.actions.TicketListUpdatedAction")) {
			getSupportLoaderManager().restartLoader(0, null, ticketsLoaderCallbacks);
		} 
	}

	/**
	 * There are three outcomes. When the list is empty and no update has arrived, both the list
	 * and the empty view are hidden and progress keeps showing. When the list is empty and an
	 * update has arrived, progress hides and the empty view shows. When the list has content, it
	 * shows and progress and the empty view hide.
	 */
	final synchronized void refreshView() {
		if (listEmpty) {
			hideView(getListView());
			if (solutionsUpdated) {
				hideProgress();
				showView(getEmptyView());
			} else {
				hideView(getEmptyView());
			}
		} else {
			hideProgress();
			showView(getListView());
			hideView(getEmptyView());
		}
	}

	private View getEmptyView() {
		if (emptyView == null) {
			emptyView = this.findViewById(R.id.empty);
		}
		return emptyView;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only id 111 is built here. Loaders 0 and 222 use their own callbacks, so any other id
		// returns null.
		if (id == 111) {
			return new SolutionsLoader(this, true, args != null ? args.getString("query") : null);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onSolutionsLoaded(loader, data);
	}

	public void onSolutionsLoaded(Loader<Cursor> loader, Cursor cursor) {
		if (cursor != null && cursor.getCount() == 0)
			listEmpty = true;
		else
			listEmpty = false;
		
		// During a search the visibility is left as is, but the adapter below is still swapped, so
		// search results appear in the list.
		if (isSearching == false) {
			refreshView();
		}
		if (loader.getId() == 111) {
			// Setting the solution adapter and click listener again also leaves folder view
			// whenever the solutions finish loading.
			solutionAdapter.swapCursor(cursor);
			getListView().setAdapter(solutionAdapter);
			getListView().setOnItemClickListener(cursorItemClickListener);
		} 
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == 111) {
			// The old cursor is released from the adapter when the loader resets.
			solutionAdapter.swapCursor(null);
		}
	}	
	
	 /*
	  * Open the Article in Solutions section
	  */
	public void openArticle(long id) {
		Intent intent = new Intent(SolutionArticleListActivity.this, SolutionArticleActivity.class);
		// The article id is passed as a decimal string under the key articleId.
		intent.putExtra("articleId", Long.toString(id));
		startActivity(intent);
	}

	 /*
	  * Open the Folder in Solutions section
	  */
	public void openFolder(long id) {
		Bundle b = new Bundle();
		b.putString("folderId", Long.toString(id));
		// restartLoader replaces any earlier folder load, so opening a second folder shows only
		// its articles.
		getSupportLoaderManager().restartLoader(222, b, folderLoaderCallbacks);
	}
	
	private void addContactFooter() {
		// The footer is inflated without a parent, added to the list, and then hidden. Divider
		// lines are turned off so no line is drawn above it.
		footerView = LayoutInflater.from(this).inflate(R.layout.mobihelp_contactus_footer, null, false);
		contactUsButton = (Button) footerView.findViewById(R.id.mobihelp_support_contact_us);
		contactUsButton.setOnClickListener(createTicketClickListener);
		getListView().addFooterView(footerView);
		getListView().setFooterDividersEnabled(false);
		hideView(footerView);
	}
	
}
