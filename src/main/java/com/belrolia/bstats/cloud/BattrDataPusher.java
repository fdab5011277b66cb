package com.belrolia.bstats.cloud;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.belrolia.bshelper.IBatteryStatsService;
import com.belrolia.bstats.BattrStatPlusApp;
import com.belrolia.bstats.MainActivity;
import com.belrolia.bstats.R;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.BatterySipperParcel;
import com.belrolia.bstats.util.BatteryStatUtil;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.DeviceUtil;
import com.belrolia.bstats.util.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Gathers battery data and uploads it as a report. Each request runs on the IntentService worker
 * thread. The helper stats service is bound from onCreate to onDestroy.
 */
public class BattrDataPusher extends IntentService {
	
	/**
	 * Null until the asynchronous bind connects, and stays null if binding fails. gatherDevice
	 * passes it on as it is. mBound is true from a successful bind until the unbind.
	 */
	protected IBatteryStatsService mService;
	protected boolean mBound;
	
	private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to the helper service, keep its interface
        	mService = IBatteryStatsService.Stub.asInterface(service);
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        	// the bind stays until unbindService; the system connects it again
        	mService = null;
        }
    };
	
	/**
	 * Appends up to 20 apps with the highest battery usage to pack.mApps. Apps without a package
	 * name are skipped. Each app is stamped with the reporter, the device id and its installed
	 * version name.
	 */
	private void gatherApps(BattrReport pack) {
		DbHelper dbh = DbHelper.getInstance(this);
		HashMap<?, App> usages = dbh.getAggregationUsages();
		ArrayList<App> apps = new ArrayList<App>();
		apps.addAll(usages.values());
		Config cfg = Config.get(this);
		String reporter = cfg.getReporter();
		try {
			Collections.sort(apps, new Comparator<App>() {
				@Override
				public int compare(App lhs, App rhs) {
					// Sorts in descending order of usage, by the sign of the difference, so close
					// values still order consistently: lhs 0.5 and rhs 0.3 give -1, so lhs comes first.
					return Float.compare(rhs.mUsageBattery, lhs.mUsageBattery);
				}
			});
		} catch (Throwable e) {
			// sorting failures are ignored
		}
		
		ArrayList<App> result = pack.mApps;
		int max = Math.min(20, apps.size());
		PackageManager pm = getPackageManager();
		for (int i = 0; i < max; i++) {
			App app = apps.get(i);
			if (!TextUtils.isEmpty(app.mPackage)) {
				app.mReporter = reporter;
				app.mDeviceId = getDeviceId(cfg);
				app.mVersionName = this.getVersionName(pm, app.mPackage);
				result.add(app);
			}
		}
	}
	
	/**
	 * Leaves pack.mDevice null unless the temperature, voltage and time-life averages are all
	 * usable.
	 */
	private void gatherDevice(BattrReport pack) {
		Config cfg = Config.get(this);
		
		Device dev = new Device();
		dev.mBrand = Build.BRAND;
		dev.mModel = Build.MODEL;
		dev.mReporter = cfg.getReporter();
		dev.mComment = cfg.getDevComment();
		dev.mUsageScheme = cfg.getDevUsageScheme();
		dev.mAppCount = 0;
		dev.mTemperature = cfg.getAvgTemperature();
		dev.mVoltage = cfg.getAvgVoltage();
		dev.mTimelife = cfg.getAvgBatteryTimeLife();
		dev.mId = getDeviceId(cfg);
		
		// battery averages not available yet, no device data
		if (!(dev.mTemperature > 0) || !(dev.mVoltage > 0) || 
				!(dev.mTimelife > DateUtils.HOUR_IN_MILLIS)) {
			return;
		}
		
		List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
		if (apps != null) {
			dev.mAppCount = apps.size();
		}
		
		// If the app's own estimate fails, falls back to the system estimate through the helper
		// service.
		if (!BatteryStatUtil.estimateMyBatteryLife(this, dev)) {
			BatteryStatUtil bsu = BatteryStatUtil.get(this, null, null);
			bsu.estimateSysBatteryLife(mService, dev);
		}
		
		pack.mDevice = dev;
	}
	
	/**
	 * The id is created once, persisted, and reused afterwards; 0 means unset. It is the current
	 * ms times a random factor from 0 to 1023. A factor of 0 yields 0 again, so a new id is drawn
	 * on the next call.
	 */
	private long getDeviceId(Config cfg) {
		long rc =  cfg.getDeviceId();
		if (rc == 0) {
			rc = System.currentTimeMillis() * (long)(Math.random() * Math.pow(2, 10));
			cfg.setDeviceId(rc);
		}
		return rc;
	}
	
	/**
	 * Returns an empty string when the package is not installed or the lookup fails.
	 */
	private String getVersionName(PackageManager pm, String packageName) {
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			return pi.versionName;
		} catch (Throwable t) {
			return "";
		}
	}
	
	/**
	 * Only the first device entry feeds the cloud averages. The broadcast is sent after the
	 * database and Config writes, so receivers read the new values.
	 */
	private void updateCloudStats(ServerResponse resp) {
		DbHelper dbh = DbHelper.getInstance(this);
		dbh.updateCloudStats(resp);
		
		ArrayList<AvgDevice> devs = resp.getDevices();
		if (devs != null && devs.size() > 0) {
			AvgDevice dev = devs.get(0);
			Config cfg = Config.get(this);
			cfg.setAvgCloudBatteryTimeLife(dev.mTimelife);
			cfg.setAvgCloudTemperature(dev.mTemperature);
			cfg.setAvgCloudVoltage(dev.mVoltage);
		}
		
		Intent upd = new Intent("com.belrolia.bstats.action.CLOUD_UPDATE");
		sendBroadcast(upd);
	}
	
	/**
	 * All statuses share id 111, so each one replaces the previous notification. Tapping it opens
	 * MainActivity; an ongoing status stays until replaced, any other is dismissed by the tap.
	 */
	@SuppressWarnings("deprecation")
	private void updateNotif(NotificationManager nm, int txtid, boolean ongoing) {
		String ticker = getString(txtid);
		Notification n = new Notification(R.drawable.ic_action_upload, ticker, System.currentTimeMillis());
		n.setLatestEventInfo(this, getString(R.string.app_name), ticker, 
				PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
		n.flags |= ongoing ? Notification.FLAG_ONGOING_EVENT : Notification.FLAG_AUTO_CANCEL;
		nm.notify(111, n);
	}

	public static void uploadData(Context context) {
		Intent intent = new Intent(context, BattrDataPusher.class);
		intent.setAction("com.belrolia.bstats.action.UPLOAD_DATA");
		context.startService(intent);
	}
	
	/**
	 * The sipper is passed as a parcelable extra and read back under the same key in
	 * onHandleIntent.
	 */
	public static void uploadData(Context context, BatterySipperParcel app) {
		Intent intent = new Intent(context, BattrDataPusher.class);
		intent.setAction("com.belrolia.bstats.action.UPLOAD_APP");
		intent.putExtra("sipper", app);
		context.startService(intent);
	}
	
	public BattrDataPusher() {
		super(BattrDataPusher.class.getSimpleName());
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// The bind is by the interface's name as the action and completes asynchronously.
			// mService may still be null while the first intent is handled.
			mBound = bindService(new Intent(IBatteryStatsService.class.getName()).setPackage("com.belrolia.bshelper"), mConnection, Context.BIND_AUTO_CREATE);
		} catch (Throwable t) {
			// helper service may be unavailable
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The bind is released whether or not it has connected; a failed bind leaves mBound false.
		if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;

		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotif(nm, R.string.upload_data_in_progress, true);
		
		L.d(this.getClass().getSimpleName(), "on " + intent.getAction());
		
		try {
			if ("com.belrolia.bstats.action.UPLOAD_DATA".equals(intent.getAction())) {
				// Marks a full upload in progress; it is cleared in the finally below, whatever the outcome.
				Config.get(this).setUploading(true);
				
				BattrReport pack = new BattrReport();
				gatherDevice(pack);
				gatherApps(pack);
				
				if (DeviceUtil.checkInternetConnection(this)) {
					BattrAPI api = BattrAPI.getInstance(this);
					// true for the full device report, false for the single-app report below.
					ServerResponse resp = api.sendReport(pack, true);
					if (resp != null) {
						if (resp.getError() == 0) {
							updateNotif(nm, R.string.upload_data_success, false);
							updateCloudStats(resp);
							// This timestamp also holds back device data in single-app uploads for
							// two days.
							Config.get(this).setLastDeviceUpload(System.currentTimeMillis());
						} else {
							updateNotif(nm, R.string.upload_data_error, false);
						}
					}
				} else {
					updateNotif(nm, R.string.upload_data_no_connection, false);
				}
			} else if ("com.belrolia.bstats.action.UPLOAD_APP".equals(intent.getAction())) {
				BatterySipperParcel data = intent.getParcelableExtra("sipper");
				App app = App.from(data);
				if (app != null) {
					app.mVersionName = getVersionName(getPackageManager(), app.mPackage);
					app.mDeviceId = getDeviceId(Config.get(this));
					BattrReport pack = new BattrReport();
					pack.mApps = new ArrayList<App>();
					pack.mApps.add(app);
					
					Config cfg = Config.get(this);
					long timenow = System.currentTimeMillis();
					// device data goes along until a report with it succeeds, then at most every two days
					if (timenow - cfg.getLastDeviceUpload() > 172800000L) {
						gatherDevice(pack);
					}
					
					if (DeviceUtil.checkInternetConnection(this)) {
						BattrAPI api = BattrAPI.getInstance(this);
						ServerResponse resp = api.sendReport(pack, false);
						if (resp != null) {
							if (resp.getError() == 0) {
								updateNotif(nm, R.string.upload_data_success, false);
								updateCloudStats(resp);
								if (pack.mDevice != null)
									Config.get(this).setLastDeviceUpload(System.currentTimeMillis());
							} else {
								updateNotif(nm, R.string.upload_data_error, false);
							}
						}
					} else {
						updateNotif(nm, R.string.upload_data_no_connection, false);
					}
				} else {
					// nothing to report for a row without a package: the upload is skipped
					nm.cancel(111);
				}
			}
		} catch (Exception e) {
			updateNotif(nm, R.string.upload_data_failed, false);
			BattrStatPlusApp.print(e);
		} finally {
			Config.get(this).setUploading(false);
		}
	}

}
