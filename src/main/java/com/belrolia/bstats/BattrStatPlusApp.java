package com.belrolia.bstats;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.mivavan.analytics.AnalyticApp;
import com.belrolia.bstats.service.PowerReceiver;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.ExceptionHandler;

import org.valmedex.core.AdManager;

public class BattrStatPlusApp extends AnalyticApp {

	/**
	 * KitKat (API 19) and later: BATTERY_STATS is a system permission and the per-uid TCP counters
	 * are gone.
	 */
	public static boolean API19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	/**
	 * Lollipop (API 21) and later: history temperature is a short and sensor stats come as a
	 * SparseArray.
	 */
	public static boolean API21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	public static void setupAd(Activity activity) {
        // Only ad builds set up the ad container, and never when the config reports version 8 or
        // older.
        if (hasAds(activity) && !Config.get(activity).isVersion8OrOlder()) {
            AdManager.showBannerById(activity, R.id.ad_container);
        }
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		// A crash opens the report screen, then the process ends.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, true));

    	PowerReceiver.startLeakAnalyzer(this);
	}
	
    /**
     * The body is empty, so every throwable passed here is discarded.
     */
    public static final void print(Throwable t) {
    }
	
    public static boolean hasAds(Context context){
    	return context.getResources().getBoolean(R.bool.has_ads);
    }
    
    public static boolean isXDA(Context context){
    	return context.getResources().getBoolean(R.bool.is_xda);
    }
    
    public static boolean isPaidVersion(Context context) {
        return context.getResources().getBoolean(R.bool.is_paid);
    }
}
