/*
 * Static helpers shared by the SDK's screens and services. They build a JSON snapshot of app, OS,
 * device, network, battery, screen and storage details, and turn RFC 3339 timestamps into relative
 * phrases. They also push configuration values into the API client and queue ticket-list or config
 * requests through the service launcher. getDeviceData is the main path: it calls the private
 * network, battery, storage, locale and orientation readers and stores each result under a fixed
 * key. The only mutable static state is pInfo, which getDeviceData overwrites on each call.
 * Helpers that need a Context differ on null: some throw IllegalArgumentException, others return a
 * default or do nothing.
 */
package com.ralrolor.mobihelp.core;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.StringResources;
import com.ralrolor.mobihelp.data.ConversationSender;
import com.ralrolor.mobihelp.data.DatabaseHelper;
import com.ralrolor.mobihelp.service.request.ConfigRequest;
import com.ralrolor.mobihelp.service.request.TicketListRequest;
import com.ralrolor.mobihelp.service.runner.ServiceLauncher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
	
	/**
	    * Time format - twelve-hour format which always shows seconds.
	    */
	   static final String TIME_FORMAT_SECONDS = "%d %b %Y %r";
	
	    /**
	     * Written by getDeviceData on each call; getAppVersion declares a local of the same name,
	     * so it neither reads nor changes this field.
	     */
	    private static PackageInfo pInfo;
	    private static final String TAG = "MOBIHELP";
	    
	    /**
		 * The manifest permissions required by the SDK
		 */
		private static final List REQUIRED_PERMISSIONS = new PermissionList();

		/** The manifest components required by the SDK */
		private static final List MANIFEST_COMPONENTS = new ComponentList();
		
		/**
		 * Sums the first column of the unread count cursor and stores the total in the config
		 * 
		 */
		public static int sumFirstColumn(ConversationSender tickets,
				ConfigStore config) {
			// Totals the first column over every row, so rows holding 2, 0 and 5 give 7. A null
			// sender or null cursor returns 0 without touching the config, and the total is stored
			// only when a config is passed.
			int sumvalue = 0;
			if (tickets != null) {
				Cursor cursor = tickets.queryUnreadCounts();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						sumvalue += cursor.getInt(0);
					}
					cursor.close();
					if (config != null) {
						config.setUnreadCount(sumvalue);
					}
				}
			}
			return sumvalue;
		}
		
		
		 // 5115 selects internal storage, 5116 external storage
		 private static String getTotalStorage(int storage) {
		        StatFs stat;
		        String path;
		        
			        // Any selector other than the two handled below measures the system root
			        // directory.
			        path = Environment.getRootDirectory().getAbsolutePath();
			        if(storage ==  5115) {
			            path = "/data";
			        }
			        else if(storage ==  5116) {
			            path = Environment.getExternalStorageDirectory().getAbsolutePath();
			        }
		        stat = new StatFs(path);
		        // Each factor is divided by 1024 before multiplying, so the result is truncated
		        // twice: 1,000,000 blocks of 4096 bytes give 976 × 4 = 3904 MB.
		        return Long.toString((stat.getBlockCount() / 1024) * (stat.getBlockSize() / 1024)) + " MB";
		    }
		 
		 /**
		  * Formats an epoch-millisecond time in the default time zone as day, abbreviated month,
		  * year and a twelve-hour clock with seconds.
		  */
		 private static String formatTimestamp(long timestamp) {
			 	Time time = new Time();
			 	time.set(timestamp);
		        return time.format(TIME_FORMAT_SECONDS);
		    }
		 
		 /**
	     * The timeAgo method determines difference between the given RFC 3339 time and now
	     * 
	     */
	    public static String timeAgo(final Context context, final String gformat) {
	    	// Stays empty when the context or timestamp is null or empty; otherwise the first
	    	// matching bucket below is chosen.
	    	String toReturn = "";
	    	if (context != null && gformat != null && !gformat.isEmpty()) {
	    		//converted from gformat to actual java time
	    		Time time = new Time();
				time.parse3339(gformat);
				
				//get current time instant
				Time datetime = new Time();
				datetime.setToNow();

				// Both instants are converted with ignoreDst true. A timestamp at or after now
				// gives diff ≤ 0, which is treated as one second and so lands in the just-now
				// branch.
				long diff = datetime.toMillis(true) - time.toMillis(true);
				// Every unit comes from whole seconds by integer division, with a week taken as 7
				// days and a month as 30 days (2592000 s); a 90-minute gap gives minute 90 and
				// hour 1.
				long second = (diff > 0) ? (diff / 1000) : 1;
				long minute = second / 60;
				long hour = second / 3600;
				long day = second / 86400;
				long week = second / 604800;
				long month = second / 2592000;
				
				// Anything under two minutes reads as just now, so the minutes branch only ever
				// receives values from 2 to 59.
				if(second < 120) {
					toReturn = ResourceFormatter.from(context, StringResources.mobihelp_time_just_now).format().toString();
				}
				else if (minute < 60) {
					toReturn = ResourceFormatter.from(context, StringResources.mobihelp_time_n_mins_ago).put("mins", minute).format().toString();
				} else {
					// Hours use a plural resource selected by the hour count, so a count of 1 and
					// a count of 5 can pick different wordings; a 90-minute gap reaches this
					// branch with hour 1.
					if (hour < 24) {
						toReturn = ResourceFormatter.fromPlural(context, R.plurals.mobihelp_time_n_hrs_ago, (int) hour).put("hours", hour).format().toString();
					} else {
						// All gaps from 24 to 47 hours read as a single day ago rather than as a
						// count.
						if (hour < 48) {
							toReturn = ResourceFormatter.from(context, StringResources.mobihelp_time_a_day_ago).format().toString();
						} else {
							// Reached from 48 hours on, so day is at least 2; a gap of 3 days
							// (259200 s) prints a count of 3.
							if (day < 7) {
								toReturn = ResourceFormatter.from(context, StringResources.mobihelp_time_n_days_ago).put("days", day).format().toString();
							} else {
								// Weeks cover 7 to 34 days: 10 days gives week 1, while 35 days
								// gives week 5 and falls through to months.
								if (week < 5) {
									toReturn = ResourceFormatter.fromPlural(context, R.plurals.mobihelp_time_n_weeks_ago, (int) week).put("weeks", week).format().toString();
								} else {
									// With 30-day months, 35 days gives month 1, and any gap of
									// 360 days or more gives month 12 or higher, which reads as
									// more than a year.
									if (month < 12) {
										toReturn = ResourceFormatter.fromPlural(context, R.plurals.mobihelp_time_n_months_ago, (int) month).put("months", month).format().toString();
									} else {
										toReturn = ResourceFormatter.from(context, StringResources.mobihelp_time_more_than_a_year_ago).format().toString();
									}
								}
							}
						}
					}
				}
	    	}
			return toReturn;
	    }
	    
	    
	    /**
	     * Method to return network type
	     * 
	     */
	    private static String getNetworkTypeName(final TelephonyManager manager) {
	    	// Maps the raw value from getNetworkType to a label; a null manager, 0 and any value
	    	// not listed all return UNKNOWN.
	    	String toRet = "UNKNOWN";
	    	if (manager != null) {
		    switch (manager.getNetworkType()) {
			    case 1 :
			    	toRet = "GPRS";
			    	break;
			    case 2 :
			    	toRet = "EDGE";
			    	break;
			    case 3 :
			    	toRet = "UMTS";
			    	break;
			    case 4 :
			    	toRet = "CDMA";
			    	break;
			    case 5 :
			    	toRet = "EVDO 0";
			    	break;
			    case 6 :
			    	toRet = "EVDO A";
			    	break;
			    case 7 :
			    	toRet = "1xRTT";
			    	break;
			    case 8 :
			    	toRet = "HSDPA";
			    	break;
			    case 9 :
			    	toRet = "HSUPA";
			    	break;
			    case 10 :
			    	toRet = "HSPA";
			    	break;
			    case 11 :
			    	toRet = "IDEN";
			    	break;
			    case 12 :
			    	toRet = "EVDO B";
			    	break;
			    case 13 :
			    	toRet = "LTE";
			    	break;
			    case 14 :
			    	toRet = "EHRPD";
			    	break;
			    case 15 :
			    	toRet = "HSDPA+";
			    	break;
			    case 0 :
			    default :
			    	toRet = "UNKNOWN";
			    	break;
		    }
	    	}
		    	
		    return toRet;
	    }
	    
	    //Reformats an RFC 3339 time; returns an empty string if it can't be parsed
	    public static String normalizeTimestamp(final String time)
	    {
	        String toReturn = "";
	        // Every exception is swallowed, so callers only ever receive either the reformatted
	        // time or the empty string.
	        try {
	            Time updatedTime = new Time();
	            updatedTime.parse3339(time);
	            // The false argument writes the full date and time rather than a date-only form.
	            toReturn = updatedTime.format3339(false);
	        } catch (Exception ex) {
	        }
	        return toReturn;
	    }
	    
	    public static void startSyncService(final Context context) {
	        if (context != null) {
	        	// Queues a configuration request through the service launcher; a null context does
	        	// nothing.
	        	ServiceLauncher.startRequest(context, new ConfigRequest());
	        }
	    }
	    
	    
	    /**
		 * Sets up the action bar for this activity.
		 */
		public static void setupActionBar(Context context, int titleResId) {
			if(context == null || !(context instanceof Activity)) {
				throw new IllegalArgumentException("setupActionbar() requires a valid activity context");
			}
			// Only Activity is checked above, but this cast requires ActionBarActivity, so the
			// activity must be that subclass for the support action bar to be reached.
			ActionBar actionBar = ((ActionBarActivity)context).getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			// A zero resource id leaves the current title in place, so only the up affordance
			// changes.
			if(titleResId != 0)
				actionBar.setTitle(titleResId);
		}
		
		public static void scheduleServiceWithDelay(final Context context,
				final long timeDelay) {
			// Same as sendServiceRequest with no ticket id set on the request, after the given
			// delay.
			sendServiceRequest(context, null, timeDelay);
		}
	    
		/** Hides the soft-keyboard for the activity that owns the given token */
	    public static void hideKeyboard (Context context, IBinder windowToken){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken, 0);
	    }
	    
	    public static void clearData(final Context context,
				final ConfigStore config) {
			if (config != null) {
				// Wipes all stored config values, unlike resetAll, which clears only user data;
				// both then call deleteAll on a fresh DatabaseHelper.
				config.clearAll();
			}
			new DatabaseHelper(context).deleteAll();
		}
	    
	    public static void sendServiceRequest(final Context context,
				final String ticketId, final long timeDelay) {
	    	// A null context drops the request silently. A null ticket id leaves the request's
	    	// ticket id unset, and the delay is passed through as given, which is 0 for
	    	// triggerSync.
	    	if (context != null) {
	        	TicketListRequest ticketReq = new TicketListRequest();
	        	if (ticketId != null) {
	        		ticketReq.setTicketId(ticketId);
	        	}
	        	ticketReq.setDelay(timeDelay);
	        	ServiceLauncher.startRequest(context, ticketReq);
	        }
		}
	    
	    public static void applyConfig(final ConfigStore config) {
			// A null config logs an error and leaves the API client untouched.
			if(config == null) {
				Log.e(TAG, "Unable to initialize Communication Manager with keys due to null config");
				return;
			}
			if (config != null) {
				// Logs the CONFIG_DOMAIN entry read by key, before any of the values are checked.
				Log.d(TAG, "Setting HostName to "	+ config.getString("CONFIG_DOMAIN"));
				// Each value is copied to the shared API client only when it is non-null and
				// non-empty, so a missing value leaves whatever the client already held.
				if (config.getDomain() != null && !config.getDomain().isEmpty()) {
					ApiClient.INSTANCE.setBaseUrl(config.getDomain());
				}
				if (config.getAppId() != null && !config.getAppId().isEmpty()) {
					ApiClient.INSTANCE.setAppId(config.getAppId());
				}
				if (config.getAppSecret() != null && !config.getAppSecret().isEmpty()) {
					ApiClient.INSTANCE.setAppKey(config.getAppSecret());
				}
				if (config.getApiKey() != null && !config.getApiKey().isEmpty()) {
					ApiClient.INSTANCE.setApiKey(config.getApiKey());
				}
			}
		}

	   
	   
	   public static void putJsonStrings(Map data, JSONObject obj) {
		   // Copies every key of the JSON object into the map as a string, overwriting any entry
		   // with the same key. A key whose getString throws is logged and skipped, and the loop
		   // continues.
		   Iterator iter = obj.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				try {
					data.put(key, obj.getString(key));
				} catch (JSONException e) {
					Log.e(TAG, "Exception occured", e);
				}
			}
	   }
	   
	   public static boolean isApi13OrHigher() {
	        return Build.VERSION.SDK_INT > 12;
	    }
		

		/**
		 * Check the internet connectivity
		 * 
		 * @param showMessage
		 *            Whether to show the toast or not
		 * @return True if connected, else false
		 */
	    public static boolean isNetworkConnected (Context context, boolean showMessage) {
			if(context == null) {
				throw new IllegalArgumentException("isConnected() requires a valid context");
			}
			boolean connected = false;
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			// A network that is still connecting counts as connected. With no active network,
			// networkInfo is null and the toast appears only if showMessage is true.
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				connected = true;
			} else if (showMessage){
				Toast.makeText(context, StringResources.mobihelp_error_no_network_connection, Toast.LENGTH_LONG).show();
			}
			return connected;
		}
	    
	    /**
	     * Get number of pixels to match the number of dps in reference to the
	     * default density
	     * 
	     * @param context
	     *            The application context
	     * @param dp
	     *            Number of dp units
	     * @return A value in pixel units
	     */
	    public static int dpToPx(Context context, final int dp) {
	    	int shiftPixel=0;
	    	// Zero or negative dp, or a null context, returns 0. Adding 0.5 before truncating
	    	// rounds to the nearest pixel: scale 2.625 with dp 2 gives 5.25 + 0.5 = 5.75, so 5
	    	// pixels.
	    	if(context!=null && dp > 0)
	    	{
	    		// Get the screen's density scale
				final float scale = context.getResources().getDisplayMetrics().density;
				// Convert the dps to pixels, based on density scale
				shiftPixel = (int) (scale * dp + 0.5);
	    	}
			return shiftPixel;
	    }
	    
	    /**
	     * Method to return available storage
	     * 
	     */
	    private static String getAvailableStorage(int storage) {
	        StatFs stat;
	        String toReturn = "";
	        String path = "";
	        
		        // Uses the same selector rules as getTotalStorage, but only available blocks are
		        // counted below.
		        path = Environment.getRootDirectory().getAbsolutePath();
		        if(storage ==  5115) {
		            path = "/data";
		        }
		        else if(storage ==  5116) {
		            Log.d("MOBIHELP", "ext path => " + path);
		            path = Environment.getExternalStorageDirectory().getAbsolutePath();
		        }

	            stat = new StatFs(path);
	            // As in getTotalStorage, both factors are truncated by 1024 before multiplying:
	            // 250,000 free blocks of 4096 bytes read as 244 × 4 = 976 MB.
	            toReturn = Long.toString((stat.getAvailableBlocks() / 1024) * (stat.getBlockSize() / 1024)) + " MB";
	      
	        return toReturn;
	    }
	    
	    /**
		 * Triggers an immediate synchronization of the ticket list
		 */
		public static void triggerSync(final Context context) {
			sendServiceRequest(context, null, 0);
		}
		
		/**
		 * Clears the user data from the config and the local database
		 */
		public static void resetAll(final Context context,
				final ConfigStore config) {
			if (config != null) {
				// Other stored settings survive here because only user data is cleared from the
				// config; deleteAll still runs on the database.
				config.clearUserData();
			}
			new DatabaseHelper(context).deleteAll();
		}
		
		public static boolean isApi10() {
	        return Build.VERSION.SDK_INT == 10;
	    }
	    
	    public static JSONObject getDeviceData(Context context) {
	    	if(context == null) {
	    		throw new IllegalArgumentException("getDeviceData() requires a valid context");
	    	}
	    	JSONObject deviceProps = new JSONObject(); 	
			try {
				PackageManager pm = context.getPackageManager();
				// Also overwrites the static pInfo field. A NameNotFoundException or JSONException
				// at any step stops filling, and the object is returned with whatever keys were
				// already put.
				pInfo = pm.getPackageInfo(getPackageName(context), 0);
				// get application name
				deviceProps.put("app_name", context.getString((pInfo.applicationInfo.labelRes)));
				deviceProps.put("app_identifier",pInfo.applicationInfo.packageName);
				deviceProps.put("app_version", pInfo.versionName + " (" + pInfo.versionCode + ")");

				// getting app locale
				deviceProps.put("app_locale",context.getResources().getConfiguration().locale);
				// Install and update times go through formatTimestamp, so they use the default
				// time zone.
				deviceProps.put("app_install_time",formatTimestamp(pInfo.firstInstallTime));
				deviceProps.put("app_update_time", formatTimestamp(pInfo.lastUpdateTime));
	    	
				// parameters regarding to sdk version
				deviceProps.put("mobihelp_sdk_version", "1.2.1");
	    	
				// parameters regarding OS
				deviceProps.put("os", "Android");
				deviceProps.put("os_version", Build.VERSION.RELEASE + " (API Level " + Build.VERSION.SDK_INT + ")");
				// Empty when the reflective lookup in getDeviceLocale fails.
				String osLocale=getDeviceLocale();
				deviceProps.put("os_locale", osLocale);
	    	
				// parameters regarding device
	    		String deviceMake = Build.MANUFACTURER;
				String deviceModel = Build.MODEL;
				// Strips a leading manufacturer name from the model, case-sensitively: make Maker
				// with model Maker Z2 gives model Z2, while maker Z2 is left unchanged.
				if(deviceModel.startsWith(deviceMake)) {
					deviceModel = deviceModel.substring(deviceMake.length());
					deviceModel = deviceModel.trim();
				}
				// The make is upper-cased with Locale.US so the result does not depend on the
				// device locale; the brand below uses the default locale instead.
				deviceProps.put("device_make", deviceMake.toUpperCase(Locale.US));
				deviceProps.put("device_model", deviceModel);
				deviceProps.put("device_sw_build", Build.BRAND.toUpperCase());
	    	
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceProps.put("mobile_network_type", getNetworkTypeName(manager));
				deviceProps.put("mobile_network_operator_name", manager.getNetworkOperatorName());
				String networkCountryCode = manager.getNetworkCountryIso();
				deviceProps.put("mobile_network_country_code",networkCountryCode.toUpperCase());
				deviceProps.put("active_network_type", getActiveNetworkType(context));
				// Both battery fields are read from the sticky battery broadcast; see
				// getBatteryStatus.
				deviceProps.put("battery_level", getBatteryLevel(context));
				deviceProps.put("battery_status", getBatteryStatus(context));
				deviceProps.put("screen_orientation", getScreenOrientation(context));
				// Internal storage is reported as available / total, and each figure already ends
				// in MB.
				deviceProps.put("storage_space_internal", getAvailableStorage(5115) + " / "
								+ getTotalStorage(5115));
				// External storage is measured only when its path does not contain "emulated";
				// otherwise the entry is NA.
				deviceProps.put("storage_space_sd", (!isEmulatedStorage() ? getAvailableStorage(5116)
												+ " / " + getTotalStorage(5116): "NA"));
				
	    	}catch (PackageManager.NameNotFoundException e)
	    	{
				Log.e(TAG, "Exception occured", e);
	    	}catch (JSONException e)
    		{
	    		Log.e(TAG, "Exception occured", e);
    		}
	    	return deviceProps;
	    }
	    
	    public static boolean isApi12OrHigher() {
	        return Build.VERSION.SDK_INT > 11;
	    }
	    
	    
	    /**
	     * Retrieve package name from application context
	     * 
	     * @param context
	     * @return package name
	     */
	    public static String getPackageName(Context context) {
	    	if(context == null) {
	    		throw new IllegalArgumentException("getPackageName() requires a valid context");
	    	}
	    	return context.getApplicationInfo().packageName;
	    }
	    
	    public static boolean isApi17OrHigher() {
	    	return Build.VERSION.SDK_INT > 16;
	    }
	    
	    /**
		 * @return Returns the system configuration's locale if it can be read via reflection, else an empty string
		 */
		private static String getDeviceLocale() {
			try {
				// Reads the system-wide configuration locale through a non-SDK platform class by
				// reflection, rather than the app's resource configuration used for app_locale.
				Class cls = Class.forName("android.app.ActivityManagerNative");
				Method method = cls.getMethod("getDefault");
				method.setAccessible(true);
				// getDefault is static, so the class object passed as the receiver is ignored; the
				// returned object becomes the receiver for getConfiguration.
				Object activityManager = method.invoke(cls);
				Method method2 = cls.getMethod("getConfiguration");
				method2.setAccessible(true);
				Configuration config = (Configuration) method2.invoke(activityManager);
				Locale locale = config.locale;
				return locale.toString();
			}catch(ClassNotFoundException e) {
				Log.e(TAG, "Exception occured", e);
			}catch(NoSuchMethodException e) {
				Log.e(TAG, "Exception occured", e);
			}catch(IllegalArgumentException e) {
				Log.e(TAG, "Exception occured", e);
			}catch(IllegalAccessException e) {
				Log.e(TAG, "Exception occured", e);
			}catch(InvocationTargetException e) {
				Log.e(TAG, "Exception occured", e);
			}
			return "";
		}
		
		public static void showSupportDisabledToast (Context context) {
			if(context != null) {
				Toast.makeText(context, StringResources.mobihelp_error_support_section_disabled, Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * This function computes the app version and returns it
		 * 
		 * @return appVersion
		 */
		public static String getAppVersion(Context context) {
			if(context == null) {
				throw new IllegalArgumentException("getAppVersion() requires a valid context");
			}
			String appVersion=null;
			PackageInfo pInfo;
			try {
				pInfo = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
			} catch (PackageManager.NameNotFoundException e) {
				// A missing package returns null rather than an empty string.
				return null;
			}
			// No space before the parenthesis, unlike app_version in getDeviceData, which has
			// one.
			appVersion = pInfo.versionName+ "("+pInfo.versionCode+")";
			
			return appVersion;
		}
		
		
	
	private static boolean isEmulatedStorage() {
        // Decides emulation purely from the path text: any absolute path containing "emulated"
        // counts.
        return (Environment.getExternalStorageDirectory().getAbsolutePath().contains("emulated"));
    }
	
	/**
	 * Checks if the user is on 2G network
	 */
	public static boolean isOn2gNetwork (Context context) {
		if(context == null) {
			throw new IllegalArgumentException("isConnected() requires a valid context");
		}
		boolean on2g = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// Only a mobile-type active network can count as 2G, so Wi-Fi or no active network returns
		// false. Only the type and subtype are examined here, not the connection state.
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = networkInfo.getSubtype();
			// EDGE, GPRS and 1xRTT are the subtypes treated as 2G; any other mobile subtype, such
			// as UMTS or LTE, returns false.
			on2g = (subType == TelephonyManager.NETWORK_TYPE_EDGE || subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_1xRTT) ? true : false;
		}
		return on2g;
	}
	
	/**
	 * Adds a branding footer at the bottom
	 * 
	 */
	public static void addFooter(Context context) {
		if(context == null || !(context instanceof Activity)) {
			throw new IllegalArgumentException("addFooter() expected an activity context as argument, provided context wasn't a valid activity context");
		}
		ConfigStore config = new ConfigStore(context.getApplicationContext());
		// The footer is added only when the stored config reports the free customer type.
		if (config != null && config.isCustomerTypeFree()) {
			Activity activity = ((Activity) context);
			TextView textView = new TextView(activity);
			textView.setBackgroundColor(Color.BLACK);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(10);
			textView.setText("Powered by Supportly");
			textView.setGravity(Gravity.CENTER);
			// Two dp of vertical padding inside the footer, converted through dpToPx.
			int pixels = dpToPx(context, 2);
			textView.setPadding(0, pixels, 0, pixels);
			// Full width and sized to its text, the footer is pinned to the bottom centre of the
			// content frame.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.MATCH_PARENT,
										FrameLayout.LayoutParams.WRAP_CONTENT,
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			lp.setMargins(0, 0, 0, 0);
			textView.setLayoutParams(lp);
			// The footer is attached only if the content view is a FrameLayout; for any other view
			// type nothing is added.
			View v = activity.findViewById(android.R.id.content);
			if (v instanceof FrameLayout) {				
				FrameLayout frameLayout = (FrameLayout) v;
				// The footer is added after the existing children, so it draws on top of them, and
				// index 0 remains the activity's own layout when one was set.
				frameLayout.addView(textView);
				// 16 dp is added to the first child's existing bottom padding so that the bottom
				// of that layout is not hidden behind the footer. Left, top and right padding are
				// kept, and calling this again adds a second footer and another 16 dp.
				int paddingInBetween = dpToPx(context, 16);
					if (frameLayout.getChildAt(0) != null) {
						int paddingLeft = frameLayout.getChildAt(0).getPaddingLeft();
						int paddingRight = frameLayout.getChildAt(0).getPaddingRight();
						int paddingTop = frameLayout.getChildAt(0).getPaddingTop();
						int paddingBottom = paddingInBetween + frameLayout.getChildAt(0).getPaddingBottom();
						frameLayout.getChildAt(0).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
					}
				
			}
		}
	}
	
	public static void rateApp(Context context) {
	    ConfigStore config = new ConfigStore(context);
	    // The do-not-disturb flag is stored before launching, so it is set even if no activity can
	    // open either link.
	    config.setDoNotDisturb();

		String appPackageName = context.getPackageName();
		Intent rateIntent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an Activity start the activity.
		rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		//Places the Visit Play Store link into the new intent
		try {
			// Tries the store app's market scheme first; if no activity handles it, the catch
			// retries with the store's web page for the same package.
			rateIntent.setData(Uri.parse("market://details?id=" + appPackageName));
			context.startActivity(rateIntent);
		} catch (ActivityNotFoundException e) {
			rateIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
			context.startActivity(rateIntent);
		}
	}
	
	/**
	 * Gets the screen's width
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenWidth(final Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int result;
		// Uses Display.getSize from API 13 on and the older getWidth below that; TargetApi keeps
		// lint from flagging getSize on the lower-API path.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) { 
			Point size = new Point();
			display.getSize(size);
			result = size.x;
		} else {
			result = display.getWidth();
		}
		return result;
	}
	
	/**
	 * Gets the screen's height
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenHeight(final Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int result;
		// Same version split as getScreenWidth, reading the height instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) { 
			Point size = new Point();
			display.getSize(size);
			result = size.y;
		} else {
			result = display.getHeight();
		}
		return result;
	}
	
	public static long getMaxUploadSize (Context context) {
		// Returns -1 when there is no context. The limits are 6 × 1024 × 1024 and 12 × 1024 × 1024
		// bytes, chosen by isOn2gNetwork.
		long maxSize = -1;
		if(context == null) {
			return maxSize;
		}
		// 6 MB on 2G networks, 12 MB otherwise
		if(isOn2gNetwork(context)) {
			maxSize = 6291456L;
		} else {
			maxSize = 12582912L;
		}
		return maxSize;
	}
	
	public static List getAccountEmails (Context context){
		List emails = new ArrayList();
		// Unless GET_ACCOUNTS is granted to the caller or this app, the list is returned empty.
		if(context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccounts();
			for(Account account : accounts) {
				// Keeps only account names that are non-empty, match the platform email pattern
				// and have not been seen yet, so an address shared by several accounts appears
				// once, in first-seen order.
				if( !account.name.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)){
                    emails.add(account.name);
                }
			}
		}
		return emails;
	}
	
	private static String getActiveNetworkType (Context context) {
		// Stays UNKNOWN when there is no active network, when it is neither connected nor
		// connecting, or when its type is not listed below.
		String activeNetworkType = "UNKNOWN";
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			// Types 0, 3, 4 and 5 all report as a mobile network and type 1 as Wi-Fi; any other
			// type keeps UNKNOWN.
			switch(activeNetwork.getType()) {
				case 0:
				case 3:
				case 4:
				case 5:
					activeNetworkType = "Mobile Network";
					break;
				case 1:
					activeNetworkType = "WiFi Network";
					break;			
			}
		}
		return activeNetworkType;
	}
	
	private static String getBatteryStatus(Context context) {
		String batteryStatus ="UNKNOWN";
		
		// Passing a null receiver returns the current sticky battery intent without registering
		// anything, so nothing needs unregistering.
		Intent batteryStatusIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Status and plug state are read separately and then combined: a charging battery on USB
        // gives CHARGING (USB PLUGGED), and an unmapped status keeps UNKNOWN but still receives
        // the plug suffix.
        switch(status) {
              case 2:
            	  batteryStatus = "CHARGING";
            	  break;
              case 3:
            	  batteryStatus = "DISCHARGING";
            	  break;
              case 4:
            	  batteryStatus = "NOT CHARGING";
            	  break;
              case 5:
            	  batteryStatus = "FULL";
            	  break;
        }
        // A value of -1, 0 or any other unlisted plug value adds no suffix.
        int plugState = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        switch(plugState) {
        	case 1:
        		batteryStatus = batteryStatus + " (AC PLUGGED)";
        		break;
        	case 2:
        		batteryStatus = batteryStatus + " (USB PLUGGED)";
        		break;
        	case 4:
        		batteryStatus = batteryStatus + " (WIRELESS)";
        		break;
        }
        return batteryStatus;
	}
	
	private static String getBatteryLevel(Context context) {
	      Intent batteryStatusIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	      int level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	      int scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	      // Level is divided by scale as floats and the percentage is truncated: level 45 of scale
	      // 100 gives 45, and level 7 of scale 8 gives 87.
	      float batteryPercent = (float) level / scale;
	      return Integer.toString((int) (batteryPercent * 100.0F));
	}
	
	private static String getScreenOrientation(Context context) {
		WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		// Combines the layout orientation with the display rotation, such as LANDSCAPE (90 DEG
		// ROTATION); an orientation that is neither portrait nor landscape keeps UNDEFINED before
		// the rotation suffix is added.
		int rotation = windowManager.getDefaultDisplay().getRotation();
		String orientation = "UNDEFINED";
		int layoutOrientation = context.getResources().getConfiguration().orientation;
		switch(layoutOrientation) {
		case 1:
			orientation = "PORTRAIT";
			break;
		case 2:
			orientation = "LANDSCAPE";
			break;
		}
		switch(rotation) {
		case Surface.ROTATION_0:
			orientation = orientation + " (0 DEG ROTATION)";
			break;
		case Surface.ROTATION_90:
			orientation = orientation + " (90 DEG ROTATION)";
			break;
		case Surface.ROTATION_180:
			orientation = orientation + " (180 DEG ROTATION)";
			break;
		case Surface.ROTATION_270:
			orientation = orientation + " (270 DEG ROTATION)";
			break;
		}
		return orientation;
	}
	
}
