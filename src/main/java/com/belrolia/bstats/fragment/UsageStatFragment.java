/*
 * Shows one category of per-app battery and resource usage as a list, chosen by an integer usage
 * type taken from the fragment arguments or, failing that, from Config. update() reads the
 * settings, then refreshStats() sends control to one refresh method. Most refresh methods sort the
 * usage list, trim it to the app count, drop empty rows and install an adapter through
 * setListViewAdapter. That method also starts a low-priority thread that drains mRequestQueue,
 * calling getNameIcon() on each queued entry. Types 8 and 9 build rows from stored database totals
 * divided by the aggregation count. Tapping a row packs the entry into parallel label and value
 * arrays and opens UsageStatDetail.
 */
package com.belrolia.bstats.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolia.bstats.MainActivity;
import com.belrolia.bstats.R;
import com.belrolia.bstats.UsageStatDetail;
import com.belrolia.bstats.adapter.ArrayAdapter;
import com.belrolia.bstats.adapter.BatteryStatAdapter;
import com.belrolia.bstats.adapter.CpuStatAdapter;
import com.belrolia.bstats.adapter.GpsStatAdapter;
import com.belrolia.bstats.adapter.MiscUsageAdapter;
import com.belrolia.bstats.adapter.NetworkStatAdapter;
import com.belrolia.bstats.adapter.PowerStatAdapter;
import com.belrolia.bstats.adapter.SensorStatAdapter;
import com.belrolia.bstats.adapter.UsageStatAdapter;
import com.belrolia.bstats.adapter.WakeLockStatAdapter;
import com.belrolia.bstats.cloud.App;
import com.belrolia.bstats.comparator.AppUsageComparator;
import com.belrolia.bstats.comparator.BatteryUsageComparator;
import com.belrolia.bstats.comparator.CpuUsageComparator;
import com.belrolia.bstats.comparator.GpsUsageComparator;
import com.belrolia.bstats.comparator.NetworkUsageComparator;
import com.belrolia.bstats.comparator.SensorUsageComparator;
import com.belrolia.bstats.comparator.WakeLockUsageComparator;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.BatterySipperParcel;
import com.belrolia.bstats.model.DrainType;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.BatteryStatUtil;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.L;
import com.belrolia.bstats.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.valmedex.core.AdManager;

/**
 * The listener interface opens the detail screen, Updatable lets the hosting activity call
 * update(), and run() is the body of the icon loader thread started in setListViewAdapter.
 */
public class UsageStatFragment extends BaseFragment implements
	AdapterView.OnItemClickListener, MainActivity.Updatable, Runnable {
	
	/**
	 * Category selector read by refreshStats: 1 battery, 2 wake lock, 4 CPU, 5 network, 6 GPS, 7
	 * sensor, 8 averaged stored totals, 9 apps over the alert threshold, and any other value the
	 * misc list. onItemClick ignores taps when this is 3. initData overwrites it on every update.
	 */
	int mUsageType = 1;
    int mWhich = 0;
    /**
     * Maximum number of rows kept after sorting; zero or a negative value keeps every row.
     */
    int mAppCount = -1;
    
    /**
     * Filled from the arguments in initData; filterAvgUsageStat reads the matching settings from
     * Config instead of these fields.
     */
    boolean mHasSysProc = true;
    boolean mHasSysApp = true;
    boolean mHasUserApp = true;
    
    private Context mContext;
    private Config mConf;
    private Bundle mArgs;
    /**
     * Written by onPause while holding the mRequestQueue lock, and read by the loader thread under
     * the same lock, so the thread stops before taking its next entry.
     */
    private boolean mAbort;
    private MiscUsageAdapter mMiscAdapter;
    private BatteryStatUtil mStatUtil;
    private boolean mShowDetails;
    
    /**
     * Adapter last installed by setListViewAdapter; the handler's redraw and onItemClick both use
     * it.
     */
    ArrayAdapter mAdapter;
    ListView mListView;
    private TextView mStatDurationView;
    private TextView mEmptyView;
    /**
     * Holds entries waiting for getNameIcon(). The same list is handed to each UsageStat built in
     * toUsageStat, and its monitor also guards mRequestThread and mAbort.
     */
    private ArrayList mRequestQueue = new ArrayList();
	/**
	 * Non-null only while a loader thread runs; run() sets it back to null under the queue lock
	 * before exiting, so the next setListViewAdapter call can start a new one.
	 */
	private Thread mRequestThread;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cached here because initData reads mConf, and onCreateView (which calls update) runs
		// after onAttach.
		mContext = getActivity();
		mConf = Config.get(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_usage_stat, container, false);
		mStatDurationView = (TextView) view.findViewById(R.id.text_stat_duration);
        mListView = (ListView) view.findViewById(R.id.list_procs);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);
        registerForContextMenu(mListView);
        
		// A failure while reading or sorting stats is only printed, so the layout is still
		// returned with whatever list state was reached.
		try {
			update();
		} catch (Throwable t) {
			t.printStackTrace();
		}

        // The drained-apps view hides the duration line and shows its own empty-list text.
        if (mUsageType == 9) {
        	mStatDurationView.setVisibility(View.GONE);
        	mEmptyView.setText(R.string.drained_app_not_available);
        } else {
			// The scroll to the top is posted 100 ms later so it runs after the list has laid out
			// its new adapter; smoothScrollToPosition only exists from Froyo on.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						mListView.smoothScrollToPosition(0);
					}
				}
			}, 100);
		}
		return view;
	}
	
	private void initData() {
    	// A missing arguments Bundle is replaced by an empty one, so every get below falls back to
    	// its Config value. This runs on each update, so changed settings take effect on refresh.
    	mArgs = getArguments();
    	if (mArgs == null) {
    		mArgs = new Bundle();
    	}
    	
    	mStatUtil = BatteryStatUtil.get(getActivity(), null, null);
    	
    	mUsageType = mArgs.getInt("usage_type", mConf.getViewType());
        mAppCount = mArgs.getInt("app_count", mConf.getAppCount());
        mHasSysProc = mArgs.getBoolean("has_sys_proc", mConf.isSysProc());
        mHasSysApp = mArgs.getBoolean("has_sys_app", mConf.isSysApp());
        mHasUserApp = mArgs.getBoolean("has_user_app", mConf.isUserApp());
        mShowDetails  = mArgs.getBoolean("show_details", mConf.isShowDetails());
    }
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread creating
	 * the fragment and handleMessage runs there. Message 1 redraws the current adapter. It is
	 * passed to each UsageStat in toUsageStat, and onPause drops pending message 1 entries.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Each branch replaces the list adapter and the duration text; mUsageType must already be set
	 * by initData.
	 */
	protected void refreshStats() {
    	switch (mUsageType) {
        case 1:
            refreshBatteryStats();
            break;
        case 2:
            refreshWakeLockStats();
            break;
        case 4:
            refreshCpuStats();
            break;
        case 5:
            refreshNetworkStats();
            break;
        case 6:
            refreshGpsStats();
            break;
        case 7:
            refreshSensorStats();
            break;
        case 8:
        	refreshAvgBatteryStats();
        	break;
        case 9:
        	refreshLeakBatteryStats();
        	break;
        default:
            refreshMiscStats();
            break;
        }
    }
	
	/**
	 * With all three kinds shown, the list is copied unchanged. Otherwise each entry is kept by
	 * its group: negative uids follow the system-process setting, uids found in the flag map
	 * follow the system or user app setting by FLAG_SYSTEM, and unknown uids follow the system app
	 * setting. For example, uid 10050 with flags lacking FLAG_SYSTEM and user apps hidden is
	 * dropped.
	 */
	private List filterAvgUsageStat(List usages, Config conf) {
        final boolean showSysProc = conf.isSysProc();
        final boolean showSysApp = conf.isSysApp();
        final boolean showUserApp = conf.isUserApp();
        
        HashMap flagMap = mStatUtil.getAppFlagMap();
        
        List result = new ArrayList();
        
        if (showSysProc && showSysApp && showUserApp) {
        	for (Object object : usages) {
				UsageStat usage = (UsageStat) object;
				result.add(usage);
			}
        } else {
        	for (Object object : usages) {
        		UsageStat usage = (UsageStat) object;
        		BatteryStats.Uid uidObj = usage.uidObj;

        		// Entries with a negative uid count as system processes; rows made from the
        		// stored totals carry their uid but no Uid object.
        		if (usage.uid < 0) {
        			if (showSysProc) {
        			    result.add(usage);
        			}
        			continue;
        		}
        		
        		// usage.uid is boxed to Integer for the lookup, so only Integer keys in the map
        		// can match.
        		Integer flags = (Integer) flagMap.get(usage.uid);
        		boolean isSystemApp = (flags == null || ((flags.intValue() & ApplicationInfo.FLAG_SYSTEM) != 0));	
        		
        		// unknown uids follow the system app setting
        		boolean needShow = showSysApp;
        		if (flags != null) {
        			needShow = isSystemApp ? showSysApp : showUserApp;
        		}
        		
        		if (needShow) {
        			result.add(usage);
        		}
        	}
        }

        return result;
    }

	/**
	 * Turns stored running totals into per-pass averages by dividing each by the aggregation
	 * count, which must be above zero. Battery usage is divided as a double (30.0 over 3 gives
	 * 10.0). Each other field is cast to long before the division, so the result is truncated:
	 * 1000 over 3 gives 333. The new UsageStat also receives the shared queue and handler.
	 */
	private UsageStat toUsageStat(App app) {
		int count = mConf.getAggregationCount();
		UsageStat usageStat = new UsageStat(mContext, mRequestQueue, 
				mHandler, DrainType.APP, app.mUid, 
				new double[] {app.mUsageBattery / count});
		usageStat.uid =  app.mUid;
		usageStat.name =  app.mName;
		usageStat.defaultPackageName = app.mPackage;
		usageStat.cpuFgTime = (long) app.mUsageCpuForeground / count;
		usageStat.cpuTime = (long) app.mUsageCpu / count;
		usageStat.tcpBytesReceived = (long) app.mUsageDataReceived / count;
		usageStat.tcpBytesSent = (long) app.mUsageDataSent / count;
		usageStat.gpsTime = (long) app.mUsageGps / count;
		usageStat.sensorTime = (long) app.mUsageSensor / count;
		usageStat.wakeLockTime = (long) app.mUsageWakelock / count;
		usageStat.wakeLockFullTime = (long) app.mUsageFullWakelock / count;
		usageStat.wakeLockWindowTime =  (long) app.mUsageWindowWakelock / count;
		usageStat.wifiRunningTime = (long) app.mUsageWifiRunning / count;
		return usageStat;
	}
	
	private void refreshAvgBatteryStats() {
		HashMap usages = DbHelper.getInstance(mContext).getAggregationUsages();
		List usageStats = new ArrayList();
		Iterator iter = usages.values().iterator();
		// no rows until a pass has run since the last reset
		while (mConf.getAggregationCount() > 0 && iter.hasNext()) {
			App app = (App) iter.next();
			usageStats.add(toUsageStat(app));
		}
		
		// Filtering happens before sorting and trimming, so mAppCount counts only rows that pass
		// the system and user filters.
		usageStats = filterAvgUsageStat(usageStats, mConf);
		sort(usageStats, new BatteryUsageComparator());
        if (mAppCount > 0) {
        	// Removing from the end keeps earlier indices stable. With 12 rows and mAppCount 5,
        	// indices 11 down to 5 go and rows 0 to 4 remain.
        	for (int i = usageStats.size() - 1; i >= mAppCount; i--) {
	        	usageStats.remove(i);
	        }
        }
        
        PowerStatAdapter adapter = new PowerStatAdapter(mContext, usageStats);
        adapter.setTotal(100);
        setListViewAdapter(adapter);
        // An aggregation start time of -1 means none is recorded, and the duration shows as 0.
        // Otherwise it is the milliseconds elapsed since that start.
        long duration = mConf.getAggregationTime() == -1 ? 0 : (System.currentTimeMillis() - mConf.getAggregationTime());
        mStatDurationView.setText(getString(R.string.duration_,
                Util.formatElapsedTime(mContext, duration)));
	}
	
	/**
	 * Lists stored apps whose average battery use per pass reaches the alert threshold. Apps are
	 * sorted first with AppUsageComparator and never re-sorted, so the output keeps that order;
	 * mAppCount is not applied. An app is kept only if it has a package name that is still
	 * installed, a uid above 0, no whitelist flag, and is not a system app when those are ignored.
	 * For example, a total of 45.0 over 3 passes averages 15.0, which passes a threshold of 10.
	 */
	private void refreshLeakBatteryStats() {
		HashMap usages = DbHelper.getInstance(mContext).getAggregationUsages();
		List usageStats = new ArrayList();
		
		boolean ignoreSysApp = mConf.isBatteryLeakAlertIgnoreSysApp();
		float threshold = mConf.getBatteryAlertThreshold();
		
		Collection values = usages.values();
		ArrayList apps = new ArrayList(values);
		sort(apps, new AppUsageComparator());
		int count = mConf.getAggregationCount();
		PackageManager pm = mContext.getPackageManager();
        
		for (Iterator iter = apps.iterator(); iter.hasNext();) {
        	App app = (App)iter.next();
        	if (!TextUtils.isEmpty(app.mPackage)) {
        		// skip apps that are no longer installed
        		try {
        			// Throws NameNotFoundException once the package is uninstalled, which the
        			// catch turns into a skip.
        			pm.getApplicationInfo(app.mPackage, 0);
        		} catch (Throwable th) {
        			continue;
        		}

        		boolean allow = true;
        		if (ignoreSysApp) {
        			// Counts as a system app either when the stored flags carry FLAG_SYSTEM or
        			// when the uid is below Process.FIRST_APPLICATION_UID (10000).
        			boolean sysapp = ((app.mFlags & ApplicationInfo.FLAG_SYSTEM) != 0 
        					 || app.mUid < Process.FIRST_APPLICATION_UID);
        			if (sysapp) {
        				allow = false;
        			}
        		}
        		
        		double avg = app.mUsageBattery / count;
        		if (avg >= threshold && allow && app.mUid > 0 && !app.mWhitelist) {
        			usageStats.add(toUsageStat(app));
        		}
        	}
        }
		
		PowerStatAdapter adapter = new PowerStatAdapter(mContext, usageStats);
        adapter.setTotal(100);
        setListViewAdapter(adapter);
        mStatDurationView.setText(getString(R.string.duration_,
                Util.formatElapsedTime(mContext, mStatUtil.getStatsPeriod() / 1000)));
	}
	
	/**
	 * Operates on the list returned by getUsageList. Trimming happens before the zero-row pass, so
	 * fewer than mAppCount rows can remain: if 3 of the top 10 have no power and no CPU time, only
	 * 7 are shown. A row is dropped only when its sort value is at most 0 and both CPU times are
	 * 0.
	 */
	private void refreshBatteryStats() {
        List usageList = mStatUtil.getUsageList();
		sort(usageList, new BatteryUsageComparator());
        if (mAppCount > 0) {
        	for (int i = usageList.size() - 1; i >= mAppCount; i--) {
	        	usageList.remove(i);
	        }
        }
        
        for (int i = usageList.size() - 1; i >= 0; i--) {
        	UsageStat sipper = (UsageStat) usageList.get(i);
	        if (sipper.getSortValue() <= 0
	        		&& sipper.cpuFgTime == 0
	        		&& sipper.cpuTime == 0) {
	        	usageList.remove(i);
	        }
        }
        
        BatteryStatAdapter adapter = new BatteryStatAdapter(mContext, usageList);
        adapter.setMax(mStatUtil.getMaxPower());
        adapter.setTotal(mStatUtil.getTotalPower());

        setListViewAdapter(adapter);
        mStatDurationView.setText(getString(R.string.duration_,
                Util.formatElapsedTime(mContext, mStatUtil.getStatsPeriod() / 1000)));
    }
	
    /**
     * Same trim-then-filter order as the battery list. The bar maximum and the total each add
     * foreground CPU time to CPU time, and a row is dropped only when both times are at most 0.
     */
    private void refreshCpuStats() {
        List usageList = mStatUtil.getUsageList();

		sort(usageList, new CpuUsageComparator());
        if (mAppCount > 0) {
        	for (int i = usageList.size() - 1; i >= mAppCount; i--) {
	        	usageList.remove(i);
	        }
        }
        
        for (int i = usageList.size() - 1; i >= 0; i--) {
        	UsageStat sipper = (UsageStat) usageList.get(i);
        	if (sipper.cpuTime <= 0 && sipper.cpuFgTime <= 0) {
				usageList.remove(i);
			}
        }
        
        CpuStatAdapter adapter = new CpuStatAdapter(mContext, usageList);
        adapter.setMax(mStatUtil.getMaxCpuTime() + mStatUtil.getMaxCpuFgTime());
        adapter.setTotal(mStatUtil.getTotalCpuTime() + mStatUtil.getTotalCpuFgTime());
        setListViewAdapter(adapter);
        mStatDurationView.setText(getString(R.string.duration_,
                Util.formatElapsedTime(mContext, mStatUtil.getStatsPeriod() / 1000)));
    }
    
    /**
     * A row survives if it has either sent or received bytes above 0.
     */
    private void refreshNetworkStats() {
        List usageList = mStatUtil.getUsageList();

		sort(usageList, new NetworkUsageComparator());
        if (mAppCount > 0) {
        	for (int i = usageList.size() - 1; i >= mAppCount; i--) {
        		usageList.remove(i);
	        }
        }
        
        for (int i = usageList.size() - 1; i >= 0; i--) {
        	UsageStat sipper = (UsageStat) usageList.get(i);
        	if (sipper.tcpBytesReceived <= 0 && sipper.tcpBytesSent <= 0) {
	        	usageList.remove(i);
	        }
        }
        
        NetworkStatAdapter adapter = new NetworkStatAdapter(mContext, usageList);
        adapter.setMax(mStatUtil.getMaxNetworkUsage());
        adapter.setTotal(mStatUtil.getTotalNetworkUsage());

        setListViewAdapter(adapter);
        mStatDurationView.setText(getString(R.string.duration_,
                Util.formatElapsedTime(mContext, mStatUtil.getStatsPeriod() / 1000)));
    }

    /**
     * Rows without GPS time are removed after trimming, so the list can end up shorter than
     * mAppCount.
     */
    private void refreshGpsStats() {
        List usageList = mStatUtil.getUsageList();

		sort(usageList, new GpsUsageComparator());
        
        if (mAppCount > 0) {
        	for (int i = usageList.size() -1; i >= mAppCount; i--) {
	        	usageList.remove(i);
	        }
        }
        
        for (int i = usageList.size() - 1; i >= 0; i--) {
        	UsageStat sipper = (UsageStat) usageList.get(i);
        	if (sipper.gpsTime <= 0) {
	        	usageList.remove(i);
	        }
        }
        
        GpsStatAdapter adapter = new GpsStatAdapter(mContext, usageList);
        adapter.setMax(mStatUtil.getMaxGpsTime());
        adapter.setTotal(mStatUtil.getTotalGpsTime());

        setListViewAdapter(adapter);
        
        mStatDurationView.setText(getString(R.string.duration_,
                Util.formatElapsedTime(mContext, mStatUtil.getStatsPeriod() / 1000)));
    }

    /**
     * Same order as the GPS list, keyed on sensor time.
     */
    private void refreshSensorStats() {
        List usageList = mStatUtil.getUsageList();

		sort(usageList, new SensorUsageComparator());

        if (mAppCount > 0) {
        	for (int i = usageList.size() - 1; i >= mAppCount; i--) {
        		usageList.remove(i);
	        }
        }
        for (int i = usageList.size() - 1; i >= 0; i--) {
        	UsageStat sipper = (UsageStat) usageList.get(i);
	        if (sipper.sensorTime <= 0) {
	        	usageList.remove(i);
	        }
        }
        
        SensorStatAdapter adapter = new SensorStatAdapter(mContext, usageList);
        adapter.setMax(mStatUtil.getMaxSensorTime());
        adapter.setTotal(mStatUtil.getTotalSensorTime());

        setListViewAdapter(adapter);
        
        mStatDurationView.setText(getString(R.string.duration_,
                Util.formatElapsedTime(mContext, mStatUtil.getStatsPeriod() / 1000)));
    }

    private void refreshWakeLockStats() {
        List usageList = mStatUtil.getUsageList();

        sort(usageList, new WakeLockUsageComparator());

        // Only the first entry after sorting is checked for uid 0. It is removed before trimming,
        // so it does not take one of the mAppCount slots.
        if (usageList != null && usageList.size() > 0) {
			UsageStat usageStat = (UsageStat) usageList.get(0);
			if (usageStat.uid == 0) {
	        	usageList.remove(0); //remove Android system
	        }
        }
       
        if (mAppCount > 0) {
        	for (int i = usageList.size() - 1; i >= mAppCount; i--) {
        		usageList.remove(i);
	        }
        }
        
        for (int i = usageList.size() - 1; i >= 0; i--) {
        	UsageStat sipper = (UsageStat) usageList.get(i);
	        if (sipper.wakeLockTime <= 0) {
	        	usageList.remove(i);
	        }
        }
        
        WakeLockStatAdapter adapter = new WakeLockStatAdapter(mContext, usageList);
        adapter.setMax(mStatUtil.getMaxWakeLockTime());
        adapter.setTotal(mStatUtil.getTotalWakeLockTime());

        setListViewAdapter(adapter);
        mStatDurationView.setText(getString(R.string.duration_,
                Util.formatElapsedTime(mContext, mStatUtil.getStatsPeriod() / 1000)));
    }

    /**
     * Uses its own adapter and sets it directly instead of calling setListViewAdapter, so mAdapter
     * is left unchanged and no icon loading starts. The bar maximum is the stats period in
     * milliseconds.
     */
    private void refreshMiscStats() {
        List values = mStatUtil.getMiscUsage();
        mMiscAdapter = new MiscUsageAdapter(mContext, values);
        mMiscAdapter.setMaxValue(mStatUtil.getStatsPeriod() / 1000);
        mListView.setAdapter(mMiscAdapter);
        mStatDurationView.setText(getString(R.string.duration_,
                Util.formatElapsedTime(mContext, mStatUtil.getStatsPeriod() / 1000)));
    }
	
	/**
	 * Installs the adapter, then under the queue lock starts the loader if entries are waiting and
	 * no loader is running. notify() wakes any thread waiting on the queue monitor.
	 */
	private void setListViewAdapter(UsageStatAdapter adapter) {
		adapter.setShowDetails(mShowDetails);
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);
        
    	synchronized (mRequestQueue) {
			if (!mRequestQueue.isEmpty()) {
				if (mRequestThread == null) {
					// Start a thread to load the icons for each of the
					// packages.
					mRequestThread = new Thread(this, "BatteryUsage Icon Loader");
					mRequestThread.setPriority(Thread.MIN_PRIORITY);
					mRequestThread.start();
				}
				mRequestQueue.notify();
			}
		}
    	
    }
	
	/**
	 * Builds parallel arrays for the detail screen: types holds string resource ids, and values
	 * holds the number shown at the same index. The saving arrays hold estimated gains, and
	 * branches with none pass empty arrays rather than null.
	 */
	private void showDetailView(BatterySipperParcel parcel) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("sipper", parcel);
		int[] types = null;
		double[] values = null;
		int[] savingTypes = null;
		double[] savingValues = null;
		switch (parcel.drainType) {
        case APP:
        	types = new int[] {
        			R.string.battery_usage, R.string.usage_type_cpu,
					R.string.usage_type_cpu_foreground, R.string.usage_type_wake_lock,
					R.string.usage_type_full_wake_lock, R.string.usage_type_window_wake_lock,
					R.string.usage_type_wifi_running, R.string.usage_type_data_send,
					R.string.usage_type_data_recv, R.string.usage_type_gps, 
					R.string.usage_type_sensor, R.string.usage_time,
					R.string.start_count};
        	values = new double[] {
        			parcel.getTotalPowerPercent(),
        			parcel.cpuTime, parcel.cpuFgTime, 
        			parcel.wakeLockTime, parcel.wakeLockFullTime,
        			parcel.wakeLockWindowTime, parcel.wifiRunningTime,
        			parcel.tcpBytesSent, parcel.tcpBytesReceived,
        			parcel.gpsTime, parcel.sensorTime, parcel.usageTime,
        			parcel.starts
        			};
        	// Scales the average battery life by this entry's share: 5 percent of a 600 life gives
        	// 30, in whatever unit getAvgBatteryTimeLife returns.
        	double saveBattery = parcel.getTotalPowerPercent() * mConf.getAvgBatteryTimeLife() / 100;
        	// Bytes per millisecond of the stats period, times the 2.592E9 ms of thirty days. The
        	// period, held in microseconds, is divided down to ms first; a period under 1000 us
        	// makes that divisor 0, and the double division then gives Infinity.
        	double saveData = (double) (parcel.tcpBytesReceived + parcel.tcpBytesSent) / (mStatUtil.getStatsPeriod()/1000) * 2.592E9;
        	savingTypes = new int[] {
        			R.string.saving_battery_life, R.string.saving_network_usage
        	};
        	savingValues = new double[] {
        			saveBattery, saveData
        	};
        	break;
        case CELL:
        	types = new int[] {
        			R.string.battery_usage, R.string.usage_type_on_time, R.string.usage_type_no_coverage
        	};
        	values = new double[] {
        			parcel.getTotalPowerPercent(),
        			parcel.usageTime, parcel.noCoveragePercent
        	};
        	savingTypes = new int[] {};
        	savingValues = new double[] {};
        	break;
        case WIFI:
        	types = new int[] {
        			R.string.battery_usage, R.string.usage_type_wifi_running, R.string.usage_type_cpu, 
					R.string.usage_type_cpu_foreground, R.string.usage_type_wake_lock,
					R.string.usage_type_data_send, R.string.usage_type_data_recv
        	};
        	values = new double[] {
        			parcel.getTotalPowerPercent(),
        			parcel.usageTime,
        			parcel.cpuTime, parcel.cpuFgTime, 
        			parcel.wakeLockTime,
        			parcel.tcpBytesSent, parcel.tcpBytesReceived
        	};
        	saveBattery = parcel.getTotalPowerPercent() * mConf.getAvgBatteryTimeLife() / 100;
        	savingTypes = new int[] {
        			R.string.saving_battery_life
        	};
        	savingValues = new double[] {
        			saveBattery
        	};
        	break;
        case BLUETOOTH:
        	types = new int[] {
        			R.string.battery_usage, R.string.usage_type_on_time, R.string.usage_type_cpu, 
					R.string.usage_type_cpu_foreground, R.string.usage_type_wake_lock,
					R.string.usage_type_data_send, R.string.usage_type_data_recv
        	};
        	values = new double[] {
        			parcel.getTotalPowerPercent(),
        			parcel.usageTime,
        			parcel.cpuTime, parcel.cpuFgTime, 
        			parcel.wakeLockTime,
        			parcel.tcpBytesSent, parcel.tcpBytesReceived
        	};
        	saveBattery = parcel.getTotalPowerPercent() * mConf.getAvgBatteryTimeLife() / 100;
        	savingTypes = new int[] {
        			R.string.saving_battery_life
        	};
        	savingValues = new double[] {
        			saveBattery
        	};
        	break;
        case SCREEN:
        	types = new int[] {
        			R.string.battery_usage, R.string.usage_type_on_time
        	};
        	values = new double[] {
        			parcel.getTotalPowerPercent(),
        			parcel.usageTime,
        	};
        	
        	// A missing brightness mode reads as automatic, which skips the brightness savings; a
        	// missing brightness reads as 100 out of 255.
        	int mode = Settings.System.getInt(mContext.getContentResolver(), 
        			Settings.System.SCREEN_BRIGHTNESS_MODE, 
        			Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        	int brightness = Settings.System.getInt(mContext.getContentResolver(), 
        			Settings.System.SCREEN_BRIGHTNESS, 
        			100);
        	
        	double brightnessPercent = (double) brightness / 255;
        	saveBattery = 0;
        	double saveBattery2 = 0;
        	double totalBattery = parcel.getTotalPowerPercent();
        	double avgBatteryLife = mConf.getAvgBatteryTimeLife();
        	// The screen drain is modeled as a fixed darkRatio part plus a part scaling with
        	// brightness. Savings are computed only in manual mode above 0.2 of full brightness
        	// (about 51 of 255). Example: darkRatio 0.5, brightness 255 and a 20 percent drain
        	// give a new drain of 20 / 1.0 × 0.525 = 10.5, saving 9.5 percent of battery life. At
        	// the 0.15 level the new drain is 11.5, saving 8.5.
        	if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL && brightnessPercent > 0.2) {
        		float darkRatio = mConf.getScreenBrightnessBatteryDiff();
        		float otherRatio = 1 - darkRatio;
        		double newDrain = (totalBattery 
        				/ (otherRatio * brightnessPercent + darkRatio))
        				* (otherRatio * 0.05 + darkRatio);
        		saveBattery = (totalBattery - newDrain)
        				* avgBatteryLife / 100;
        		
        		double newDrain2 = (darkRatio + otherRatio * 0.15)
        				* (totalBattery / (otherRatio * brightnessPercent + darkRatio));
        		saveBattery2 = (totalBattery - newDrain2) 
        				* avgBatteryLife / 100;
        	}
        	
        	// battery life saved by a shorter screen-off timeout
        	int timeoutMax = Settings.System.getInt(mContext.getContentResolver(), 
        			Settings.System.SCREEN_OFF_TIMEOUT, -1);
        	long avgOnTime = mConf.getAvgScreenTimeUsage();
        	double saveBattery3, saveBattery4;
        	saveBattery3 = saveBattery4 = 0.0D;
        	// Screen-on time per use is taken as timeout plus average on time, and drain scales
        	// with it. Example: 60000 ms timeout, 30000 average and a 20 percent drain give 45000
        	// / 90000 × 20 = 10, so the saving is 10 percent of battery life. Only timeouts above
        	// each target produce a value.
        	if (timeoutMax > 15000) { // 15s
        		double newPower = (double)
        				(15000 + avgOnTime) / (timeoutMax + avgOnTime) 
        				* totalBattery;
        		saveBattery3 = ((totalBattery - newPower) / 100)
        				* avgBatteryLife;
        	}
        	
        	if (timeoutMax > 30000) { // 30s
        		double newPower2 = (double)
        				(30000 + avgOnTime) / (timeoutMax + avgOnTime) 
        				* totalBattery;
        		saveBattery4 = ((totalBattery - newPower2) / 100)
        				* avgBatteryLife;
        	}
        	
        	savingTypes = new int[] {
        			R.string.saving_brightness_13, 
        			R.string.saving_brightness_38,
        			R.string.saving_screen_timeout_15,
        			R.string.saving_screen_timeout_30
        	};
        	savingValues = new double[] {
        			saveBattery, saveBattery2, saveBattery3, saveBattery4
        	};
        	break;
        default:
            types = new int[] {R.string.battery_usage, R.string.usage_type_on_time};
            values = new double[] {parcel.getTotalPowerPercent(), parcel.usageTime};
            savingTypes = new int[] {};
            savingValues = new double[] {};
            break;
        }
		
		bundle.putIntArray("types", types);
		bundle.putDoubleArray("values", values);
		// The total is the live stats total even for types 8 and 9, whose rows come from stored
		// averages.
		bundle.putDouble("total", mStatUtil.getTotalPower());
		bundle.putIntArray("saving_keys", savingTypes);
		bundle.putDoubleArray("saving_values", savingValues);
		bundle.putInt("usage_type", mUsageType);
		Intent intent = new Intent(getActivity(), UsageStatDetail.class);
        intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Types 8 and 9 hold already-averaged UsageStat rows and are wrapped directly. Other types
		// are converted with the live total and maximum power, so the percentages match the
		// current list.
		if (mUsageType != 3
				&& position != AdapterView.INVALID_POSITION) {
			if (mUsageType == 8 
					|| mUsageType == 9) {
				UsageStat usage = (UsageStat) mAdapter.getItem(position);
				BatterySipperParcel parcel = new BatterySipperParcel(usage);
				L.e("pkg: %s", parcel.defaultPackageName);
				showDetailView(parcel);
			} else {
				UsageStat sipper = (UsageStat) mAdapter.getItem(position);
				BatterySipperParcel parcel = sipper.getBatterySipperParcel(mStatUtil.getTotalPower(), mStatUtil.getMaxPower());
				L.e("pkg: %s", parcel.defaultPackageName);
				showDetailView(parcel);
			}
			// Counts each opened detail screen; onResume reads this counter to decide when to show
			// an interstitial.
			AdManager.incrementCounter(getActivity(), "KEY_INTERTISTIAL");
		}
	}
	
	@Override
	public void onPause() {
		synchronized (mRequestQueue) {
			// Once this is set, the loader thread stops before taking its next entry, but an icon
			// load already running is finished first. Removing pending message 1 entries drops
			// redraws queued for the paused list.
			mAbort = true;
		}
		mHandler.removeMessages(1);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag does not restart the loader; a new one starts only when
		// setListViewAdapter finds queued entries.
		mAbort = false;
		
		// The counter must exceed 8: returning from the ninth detail screen resets it and shows
		// one interstitial.
		if (AdManager.getCounter(getActivity(), "KEY_INTERTISTIAL") > 8) {
    		AdManager.resetCounter(getActivity(), "KEY_INTERTISTIAL");
    		AdManager.showInterstitial();
    	}
	}

	@Override
	public void run() {
		// Entries are taken from the front under the lock, but getNameIcon() runs outside it, so a
		// slow load never blocks setListViewAdapter or onPause. Clearing mRequestThread in the
		// same locked block as the empty or abort check means a new loader is started only when
		// none is left running.
		while (true) {
			UsageStat usageStat = null;
			synchronized (mRequestQueue) {
				if (mRequestQueue.isEmpty() || mAbort) {
					mRequestThread = null;
					break;
				}
				usageStat = (UsageStat) mRequestQueue.remove(0);
			}
			usageStat.getNameIcon();
		}
	}

	@Override
	public void update() {
		initData();
		refreshStats();
	}
	
	private void sort(List list, Comparator cmp) {
		// Any exception, including a comparator that breaks the sort contract or a null list, is
		// replaced by a toast. The caller then goes on with the list in whatever order the sort
		// left it.
		try {
			Collections.sort(list, cmp);
		} catch (Throwable th) {
			Toast.makeText(mContext, R.string.sort_data_error, Toast.LENGTH_LONG).show();
		}
	}
}
