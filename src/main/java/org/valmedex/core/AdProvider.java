package org.valmedex.core;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A contract to add advertisement to a view
 */
public interface AdProvider {
	/**
	 * Setups an ad for a view
	 * 
	 * @param activity
	 *            : The current activity
	 * @param view
	 *            : Place holder of ad view
	 * @param id
	 *            : Ad provider's ad id (ca-app-pub-XXXXXXXXXX/XXXXXXXXXX)
	 * @param attachView
	 *            : Decide whether attach ad view to the given container or just
	 *            modify the add according to provider's implementation.
	 */
	void setup(Activity activity, ViewGroup view,
			String id, boolean attachView);

	/**
	 * Called when the current Activity goes to background
	 */
	void onPause();

	/**
	 * Called when Activity is available (call resume)
	 */
	void onResume();

	/**
	 * Called when Activity is closed
	 */
	void onDestroy();

	/**
	 * Initiates interstitial ads on a view
	 * 
	 * @param activity
	 *            : The current activity
	 * @param id
	 *            : Ad provider's ad id (ca-app-pub-XXXXXXXXXX/XXXXXXXXXX)
	 */
	void initInterstitial(Activity activity, String id);

	/**
	 * Displays the intestitial ads if loaded
	 * 
	 */
	boolean displayInterstitial();
	
	/**
	 * AdManager wraps every call in a catch of Throwable, so an exception here counts as false.
	 * AdManager also returns false when no implementation can be loaded.
	 */
	public boolean hasAds();
}
