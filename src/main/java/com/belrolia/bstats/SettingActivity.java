/*
 * A settings screen built from R.xml.preferences. It sends link entries to URLs, the about screen
 * or the store, keeps the leak alert switch for paid builds, and offers a reset of the statistics.
 * Two listeners share the work: the activity handles trusted apps, the reset and leak alert
 * changes, while mOnPreferenceClickListener handles the external links and the upgrade entry.
 * Dialogs go through managed showDialog ids, 0 for the pro offer and 1 for the reset confirmation.
 * When the build has ads, they are set up at creation and paused and resumed with the activity.
 */
package com.belrolia.bstats;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.dialog.ProDialog;
import com.belrolia.bstats.service.BatteryAnalyzer;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.Intents;

import org.valmedex.core.AdManager;

public class SettingActivity extends PreferenceActivity  implements
        Preference.OnPreferenceChangeListener, OnPreferenceClickListener {

    private CheckBoxPreference mDrainingAppDetector; 
    private Preference mTrustedAppPref;
    private Preference mAppVersion; 
    private Preference mResetStat;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_settings);  
    	// Called after setContentView so the ad container from activity_settings can be found.
    	BattrStatPlusApp.setupAd(this);
        addPreferencesFromResource(R.xml.preferences);
        
        mTrustedAppPref = findPreference("trusted_apps");
        mTrustedAppPref.setOnPreferenceClickListener(this);
        
        mResetStat = findPreference("reset_stats");
        mResetStat.setOnPreferenceClickListener(this);

        mAppVersion = findPreference(getString(R.string.PREF_KEY_VERSION));
        // The summary shows the installed version name, looked up by this app's package name.
        mAppVersion.setSummary(ExceptionActivity.getAppVersionName(getPackageName(), this));
        mDrainingAppDetector = (CheckBoxPreference) findPreference(getString(R.string.leak_alert_key));
        mDrainingAppDetector.setOnPreferenceChangeListener(this);
        
        Preference upgrade = findPreference(getString(R.string.PREF_KEY_UPGRADE));
        upgrade.setOnPreferenceClickListener(mOnPreferenceClickListener);
        
        Preference store = findPreference(getString(R.string.PREF_KEY_STORE));
        store.setOnPreferenceClickListener(mOnPreferenceClickListener);
        // Every key listed must exist in the preferences XML, since findPreference returns null
        // for an unknown key and the call here would throw.
        for (int key : new int[] { R.string.PREF_KEY_FB, R.string.PREF_KEY_HELP, R.string.PREF_KEY_MARKET, R.string.PREF_KEY_WEBSITE }) {
            findPreference(getString(key)).setOnPreferenceClickListener(mOnPreferenceClickListener);
        }
        
        // Paid builds remove the upgrade entry from the screen keyed main; if that lookup or cast
        // fails, the entry simply stays.
        if(BattrStatPlusApp.isPaidVersion(this)){
            try {
				PreferenceScreen ps = (PreferenceScreen) findPreference("main");
				ps.removePreference(upgrade);
			} catch (Throwable e) {
			}
        }
    }
    
    private OnPreferenceClickListener mOnPreferenceClickListener = new OnPreferenceClickListener() {
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			String key = preference.getKey();
			// Keys are compared with string resources, so renaming a key in the XML needs the
			// matching resource changed too.
			if(key.equals(getString(R.string.PREF_KEY_FB))){
                Intents.openUrl(SettingActivity.this, getString(R.string.facebook_url));
			}else if(key.equals(getString(R.string.PREF_KEY_HELP))){
				com.mivavan.about.About.show(SettingActivity.this,
						BattrStatPlusApp.hasAds(SettingActivity.this));
			}else if(key.equals(getString(R.string.PREF_KEY_UPGRADE))){
			    // Fills the market pattern with the pro package name, while the market entry below
			    // uses this app's own package.
			    Intents.openUrl(
			        SettingActivity.this,
			        getString(R.string.common_market_app_pattern,
	                         getString(R.string.pro_package)));
			}else if(key.equals(getString(R.string.PREF_KEY_MARKET))){
			    Intents.openUrl(
                    SettingActivity.this,
                    getString(R.string.common_market_app_pattern,
                             getPackageName()));
			}else if(key.equals(getString(R.string.PREF_KEY_STORE))){
				com.mivavan.about.Intents.openMivaVanStore(SettingActivity.this);
			}else if(key.equals(getString(R.string.PREF_KEY_WEBSITE))){
                Intents.openUrl(SettingActivity.this, getString(R.string.website_url));
            }
			// Returns true to mark the click handled, even for a key that matches no branch.
			return true;
		}
	};

    @Override
    protected void onPause() {

        super.onPause();
        if (BattrStatPlusApp.hasAds(this)) {
            AdManager.pauseAds();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (BattrStatPlusApp.hasAds(this)) {
            AdManager.resumeAds();
        }
    }
    
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        
    	boolean accept = true;
    	
        // Free builds reject the change and open the pro dialog, so the checkbox keeps its old
        // state.
        if(preference == mDrainingAppDetector 
        		&& !BattrStatPlusApp.isPaidVersion(this)) {
            accept = false;
            showDialog(0);
        }
        
        return accept;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == mTrustedAppPref) {
            Intents.startActivity(this, TrustedAppActivity.class);
        }else if(preference == mResetStat){
            showDialog(1);
        }
        return true;
    }    
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	// The ids match the showDialog calls: 1 comes from the reset entry and 0 from a rejected
    	// leak alert change.
    	if(id == 1){
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(R.string.reset_stats_title)
    			.setMessage(R.string.reset_stats_message)
    			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetStats();
						dialog.dismiss();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		    	    
		    	    @Override
		    	    public void onClick(DialogInterface dialog, int which) {
		    	        dialog.dismiss();
		    	    }
		    	});
    		dialog = builder.create();
    	}else if(id == 0){
    		dialog = new ProDialog(this);
    	}else{
    		dialog = super.onCreateDialog(id);
    	}
    	
    	return dialog;
    }

    /**
     * Resets aggregation in four places: usages in the database (soft reset), the aggregation time
     * and count in Config, and the drain preferences. commit writes the cleared preferences
     * synchronously.
     */
    protected void resetStats() {
		DbHelper.getInstance(this).softResetAggregationUsages();
		Config.get(this).resetAggregationTime();
		Config.get(this).setAggregationCount(0);
		BatteryAnalyzer.getDrainPreferences(this).edit().clear().commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		// Returns true for every item, so items other than home are consumed with no action.
		return true;
	}
}
