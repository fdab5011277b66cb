package org.valmedex.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.mivavan.about.R;
import com.mivavan.util.PrefUtils;

/**
 * Manages all advertisement operations
 */
public class AdManager {
	/**
	 * Shared by every caller for the life of the process. It stays null until loadProvider
	 * succeeds, and every method below treats null as no ads.
	 */
	private static AdProvider provider = null;

	/**
	 * Shows a banner in the container with the given id
	 * 
	 * @param activity
	 *            : The current activity
	 * @param resContainer
	 *            : The resource id of a places holder for banner
	 */
	public static void showBannerById(Activity activity, int resContainer) {
		// The cast runs outside the try in showBanner, so an id naming a view that is not a
		// ViewGroup throws ClassCastException to the caller.
		ViewGroup container = (ViewGroup) activity.findViewById(resContainer);
		showBanner(activity, container, true);
	}

	/**
	 * Shows a banner at a given container
	 * 
	 * @param activity
	 *            : The current activity
	 * @param container
	 *            : A place holder for banner
	 * @param attachView
	 *            : Decide whether attach ad view to the given container or just
	 *            modify the add according to provider's implementation.
	 */
	public static void showBanner(Activity activity,
			ViewGroup container, boolean attachView) {
		// Any Throwable from loading or from the provider is swallowed, so a banner failure never
		// reaches the caller.
		try {
			// load provider if nothing loaded.
			if (provider == null) {
				// A failed load leaves provider null, so the class lookup is retried on every
				// later call.
				loadProvider();
			}

			if (provider != null) {
				String id = activity.getString(R.string.ad_id);
				provider.setup(activity, container, id, attachView);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Clears a usage counter
	 * 
	 * @param context
	 *            : The current context
	 * @param key
	 *            : The key of the counter
	 */
	public static final void resetCounter(Context context, String key) {
		PrefUtils.clearPref(context, key);
	}

	/**
	 * Adds an amount of value to a given counter
	 * 
	 * @param context
	 *            : The current context
	 * @param key
	 *            : The key of the counter
	 * @param delta
	 *            : The value to increase to counter
	 */
	public static final void addToCounter(Context context, String key, int delta) {
		// A missing key reads as 0, so the first add of 1 stores 1. The int sum wraps past
		// Integer.MAX_VALUE.
		int old = PrefUtils.getInt(context, key, 0);
		PrefUtils.setInt(context, key, old + delta);
	}
	
	/**
	 * Asks the provider whether it has ads, loading it first if needed
	 */
	public static boolean hasAds(){
		try {
			if (provider == null) {
				loadProvider();
			}

			if (provider != null) {
				return provider.hasAds();
			}
		} catch (Throwable e) {
		}
		// Reached when no provider could be loaded or when it threw.
		return false;
	}

	/**
	 * Based on the given input, decides whether to execute an action or not
	 * 
	 * @param percent
	 *            : The percentage of input, valid value only between 0 and 100
	 * @return true if the action should be executed
	 */
	public static final boolean rollPercentage(int percent) {
		// unlimited percentage
		if (percent >= 100) {
			// Checked first, so 100 or more always passes without drawing a random number.
			return true;
		}

		// Math.random() is in [0,1), so chance is in [0,100). With percent 30 about 30% of calls
		// pass, and 0 or below never passes.
		double chance = Math.random() * 100;

		return (chance < percent);
	}

	/**
	 * Destroys providers
	 */
	public static void destroyAds() {
		try {
			// The field is not reset, so later calls reuse the same instance after destroy.
			if (provider != null) {
				provider.onDestroy();
			}
		} catch (Throwable e) {
		}
	}

	// whether the last roll in prepareInterstitial allowed an interstitial
	private static boolean interstitialReady = false;

	/**
	 * Initializes interstitial ad model with according to the given percentage
	 * 
	 * @param activity
	 *            : The current activity
	 * @param percent
	 *            : The percentage of showing interstitial ads. Valid values are
	 *            ranged from 0 -> 100
	 */
	public static final void prepareInterstitial(Activity activity, int percent) {
		try {
			// Each call re-rolls, so a failed roll clears an interstitial prepared by an earlier
			// call.
			interstitialReady = rollPercentage(percent);
			if (interstitialReady) {
				// loadProvider creates an instance only when none exists, so an already loaded
				// provider is kept.
				loadProvider();
				String id = activity.getString(R.string.ad_id);
				provider.initInterstitial(activity, id);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Increases counter by 1 unit
	 * 
	 * @param context
	 * @param key
	 */
	public static final void incrementCounter(Context context,
			String key) {
		addToCounter(context, key, 1);
	}

	/**
	 * Gets the counted number from key
	 * 
	 * @param context
	 * @param key
	 * @return int
	 */
	public static final int getCounter(Context context,
			String key) {
		return PrefUtils.getInt(context, key, 0);
	}

	/**
	 * Pauses ads
	 */
	public static void pauseAds() {
		// Pause and resume never load a provider, so before the first load they do nothing.
		try {
			if (provider != null) {
				provider.onPause();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Resumes ads
	 */
	public static void resumeAds() {
		try {
			if (provider != null) {
				provider.onResume();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Displays the interstitial ad if one was prepared
	 */
	public static final boolean showInterstitial() {
		try {
			// Only the latest prepareInterstitial roll is checked. Any exception, including one
			// from a missing provider, yields false.
			if (interstitialReady) {
				return provider.displayInterstitial();
			}
		} catch (Throwable e) {
		}

		return false;
	}

	private static void loadProvider() {
		try {
			if (provider == null) {
				// Looked up by name at run time, so this code builds and runs without that class.
				// The class must implement AdProvider and have an accessible no-argument
				// constructor.
				Class<?> cls = Class.forName("com.mivavan.ad.AdmobHelper");
				provider = (AdProvider) cls.newInstance();
			}
		} catch (ClassNotFoundException e) {
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		} catch (Throwable e) {
		}
	}
}
