/*
 * Runs the same aggregation pass as BatteryAnalyzer, started through a WakefulIntentService.
 * doWakefulWork takes a partial wake lock and posts it with the message. The handler runs analyze
 * and releases that lock in a finally block, so the lock is freed even when analyze throws, and
 * that exception is not caught here. A pass samples the helper, adds each uid's percentage share
 * to the stored totals, saves them and increments the pass count. No per-package alert flags are
 * kept, so an app can be reported again on every pass in which it stays over the threshold.
 */
package com.belrolia.bstats.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import com.belrolia.bshelper.IBatteryStatsService;
import com.belrolia.bstats.BattrStatPlusApp;
import com.belrolia.bstats.cloud.App;
import com.belrolia.bstats.comparator.AppUsageComparator;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.BatteryStatUtil;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.L;
import com.belrolia.bstats.util.NotificationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LeakAnalyzer extends WakefulIntentService {
    /**
     * Null until the helper connects, and null again after a disconnect; it is handed to the
     * sampler as it is.
     */
    protected IBatteryStatsService mService;
    protected boolean mBound;

    /**
     * Created with no looper argument, so it handles messages on the thread that built the
     * service.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // msg.obj must be the wake lock posted by doWakefulWork; any other what
                        // value goes to the default case, which holds no lock.
                        analyze();
                    } finally {
                        ((PowerManager.WakeLock) msg.obj).release();
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IBatteryStatsService.Stub.asInterface(service);

            mBound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            // The bind stays until unbindService; the system connects it again.
            mService = null;
        }
    };

    public LeakAnalyzer() {
        super("LeakAnalyzer");
    }

    protected void analyze() {
        L.e("analyze()");

        DbHelper dbHelper = DbHelper.getInstance(this);

        // Totals from earlier passes, keyed by uid, updated in place and written back at the end.
        HashMap<Integer, App> appMap = dbHelper.getAggregationUsages();

        Config.get(this).setAggregationTime();

        BatteryStatUtil batteryStat = BatteryStatUtil.get(this, null, null);

        try {
            // A failure is logged and the pass left out, so the last pass's figures are not added
            // again and the pass is not counted.
            batteryStat.reset(); // each pass reads the snapshot of the moment
            batteryStat.analyze(mService, 2);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        List<UsageStat> usageList = batteryStat.getUsageList();
        double totalPowerCalc = batteryStat.getTotalPower();

        Config config = Config.get(this);

        config.setAggregationTime();

        // Passes so far; only a pass that gets past sampling increments it.
        int leakCount = config.getAggregationCount();

        for (UsageStat usageStat : usageList) {
            try {
                int uid = usageStat.uidObj.getUid();

                App app = appMap.get(uid);
                // Share of this sample's total power in percent: a sort value of 50 out of 400
                // gives 12.5.
                float percentUsageThisTime = (float) (usageStat.getSortValue() / totalPowerCalc * 100.0);

                if (app == null) {
                    app = new App(uid, percentUsageThisTime, usageStat);

                    PackageManager packageManager = getPackageManager();

                    if (uid >= 0) {
                        // Only the first package of a shared uid is recorded; a getApplicationInfo
                        // failure is caught below and leaves this uid out of the map for this
                        // pass.
                        String[] pkgs = packageManager.getPackagesForUid(uid);

                        if (pkgs != null && pkgs.length > 0) {
                            String pkg = pkgs[0];
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg, 0);

                            app.mFlags = applicationInfo.flags;
                            app.mPackage = pkg;
                        }
                    }

                    // A uid without a package counts as a system entry.
                    if (TextUtils.isEmpty(app.mPackage))
                        app.mFlags = app.mFlags | ApplicationInfo.FLAG_SYSTEM;

                    appMap.put(uid, app);
                } else {
                    app.append(percentUsageThisTime, usageStat);
                }
            } catch (Throwable e) {
                BattrStatPlusApp.print(e);
            }
        }

        dbHelper.updateAppUsages(appMap);

        leakCount++;

        config.setAggregationCount(leakCount);

        // At least two passes are needed before any app is considered.
        if (config.isBatteryLeakAlert() && leakCount >= 2) {
            List<App> leaks = new ArrayList<App>();
            leaks.addAll(appMap.values());

            try {
                // A sort failure is ignored, and the scan then runs in the map's value order.
                Collections.sort(leaks, new AppUsageComparator());
            } catch (Throwable e1) {
            }

            float leakAlertThreshold = config.getBatteryAlertThreshold();

            int leakSizeBefore = leaks.size();

            App maxLeak = null;
            int nLeak = 0;

            boolean leakAlertIgnoreSysApp = config.isBatteryLeakAlertIgnoreSysApp();

            PackageManager packageManager = getPackageManager();

            for (int i = 0; i < leakSizeBefore; i++) {
                App leak = leaks.get(i);

                // Entries with no package skip the installed check and go on to the threshold
                // test; only named packages that are no longer installed are dropped.
                if (!TextUtils.isEmpty(leak.mPackage)) {
                    try {
                        packageManager.getApplicationInfo(leak.mPackage, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    }
                }

                // False only when system apps are ignored and the entry has the system flag (which
                // new entries without a package receive above) or a uid below the first
                // application uid.
                boolean isUserApp = !(leakAlertIgnoreSysApp && ((leak.mFlags & ApplicationInfo.FLAG_SYSTEM) != 0 || leak.mUid < Process.FIRST_APPLICATION_UID));

                // Average share per pass: 60 accumulated over 4 passes gives 15. The first app
                // under the threshold ends the scan, so later entries are not checked.
                if ((leak.mUsageBattery / leakCount) >= leakAlertThreshold) {
                    // Nothing is remembered per package, so an app that passes these checks is
                    // counted again on each later pass.
                    if (isUserApp && leak.mUid > 0 && !leak.mWhitelist) {
                        // in descending order the first qualifying app is the heaviest, the one
                        // reported
                        if (maxLeak == null)
                            maxLeak = leak;

                        nLeak++;
                    }
                } else {
                    break;
                }
            }

            if (nLeak > 0 && maxLeak != null) {
                // Notifies once per pass with the chosen app and the number of apps that
                // qualified.
                NotificationUtil.addNotification(this, maxLeak, nLeak);
            }
        }
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // Queues the pass on the handler and returns at once, before the pass runs; the pass
        // carries a wake lock of its own, released when it has run.
        PowerManager.WakeLock lock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LeakAnalyzer");
        // Acquired with no timeout, so only the handler's release frees it.
        lock.acquire();
        mHandler.obtainMessage(1, lock).sendToTarget();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // A throw from bindService is swallowed, which leaves mBound false and mService null.
            mBound = bindService(new Intent(IBatteryStatsService.class.getCanonicalName()).setPackage("com.belrolia.bshelper"), mConnection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinds whenever the bind was made, connected yet or not. Unlike BatteryAnalyzer,
        // exceptions here propagate.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }
}
