/*
 * Samples battery use per uid from a helper service bound in onCreate, and folds each sample into
 * usage totals kept in the database, one pass per start. onHandleIntent only posts a message, and
 * the handler then runs analyze. A pass reads the stored map of uid to App and adds each uid's
 * share of this sample's total power. It then writes the map back and increments the stored pass
 * count. From the second pass on, with alerts enabled, apps whose average share meets the
 * threshold are counted, and the first qualifying one in sorted order is notified. A package
 * counts toward an alert only while its flag in the drain preferences is unset.
 */
package com.belrolia.bstats.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

public class BatteryAnalyzer extends IntentService {
    /**
     * Set from the helper's binder on connect and cleared on disconnect; it stays null until the
     * first connect, and analyze passes it on as it is.
     */
    protected IBatteryStatsService mService;
    /**
     * True once bindService has succeeded; onDestroy unbinds only when it is set.
     */
    protected boolean mBound;

    /**
     * Built with no looper argument, so it runs its messages on the thread that created the
     * service.
     */
    final Handler mHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Any Throwable from a pass is only printed so that one failed pass
                        // cannot crash the process.
                        analyze();
                    } catch (Throwable e) {
                        e.printStackTrace();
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

    public BatteryAnalyzer() {
        super("LeakAnalyzer");
    }

    /**
     * Private preference file with one boolean per package, keyed "package_" plus the package
     * name, set once that package has counted toward an alert.
     */
    public static SharedPreferences getDrainPreferences(Context context) {
        return context.getSharedPreferences("drain_packages", MODE_PRIVATE);
    }

    protected void analyze() {
        L.e("analyze() ");

        DbHelper dbHelper = DbHelper.getInstance(this);
        Config config = Config.get(this);

        BatteryStatUtil batteryStat = BatteryStatUtil.get(this, null, null);

        PackageManager packageManager = getPackageManager();

        // Totals from earlier passes, keyed by uid; this pass changes them in place and writes the
        // whole map back.
        HashMap<Integer, App> appMap = dbHelper.getAggregationUsages();

        config.setAggregationTime();

        try {
            // A failed sample is logged and the pass left out, so it neither adds the last
            // pass's figures again nor counts.
            batteryStat.reset(); // each pass reads the snapshot of the moment
            batteryStat.analyze(mService, 2);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        List<UsageStat> usageList = batteryStat.getUsageList();
        double totalPowerCalc = batteryStat.getTotalPower();

        config.setAggregationTime();

        // Passes stored so far; it is incremented only after this pass's totals are saved, so a
        // pass that returns early is not counted.
        int leakCount = config.getAggregationCount();

        for (UsageStat usageStat : usageList) {
            try {
                int uid = usageStat.uidObj.getUid();

                App app = appMap.get(uid);
                // The uid's share of this sample's total power as a percentage: a sort value of 30
                // out of a total of 200 gives 15.
                float percentUsageThisTime = (float)(usageStat.getSortValue() / totalPowerCalc * 100.0);

                if (app == null) {
                    app = new App(uid, percentUsageThisTime, usageStat);

                    if (uid >= 0) {
                        // A uid shared by several packages is filed under the first one listed; if
                        // getApplicationInfo throws, the catch below leaves this uid out of the
                        // map for this pass.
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
                    // A uid seen before adds this pass's share to its running total.
                    app.append(percentUsageThisTime, usageStat);
                }
            } catch (Throwable e) {
                BattrStatPlusApp.print(e);
            }
        }

        dbHelper.updateAppUsages(appMap);

        leakCount++;

        config.setAggregationCount(leakCount);

        // Alerts need at least two passes, so a single sample never raises one.
        if (config.isBatteryLeakAlert() && leakCount >= 2) {
            List<App> leaks = new ArrayList<App>();
            leaks.addAll(appMap.values());

            try {
                // If sorting throws, the list keeps the map's value order and the scan still runs.
                Collections.sort(leaks, new AppUsageComparator());
            } catch (Throwable e1) {}

            float leakAlertThreshold = config.getBatteryAlertThreshold();

            int leakSizeBefore = leaks.size();

            App maxLeak = null;
            int nLeak = 0;

            boolean leakAlertIgnoreSysApp = config.isBatteryLeakAlertIgnoreSysApp();

            SharedPreferences sharedPreferences = getDrainPreferences(this);

            for (int i = 0; i < leakSizeBefore; i++) {
                App leak = leaks.get(i);

                if (leak == null || TextUtils.isEmpty(leak.mPackage))
                    continue;

                try {
                    // Packages that are no longer installed are skipped.
                    packageManager.getApplicationInfo(leak.mPackage, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }

                String key = "package_" + leak.mPackage;

                boolean alreadyAlerted = sharedPreferences.getBoolean(key, false);

                // False only when system apps are ignored and the app has the system flag or a uid
                // below the first application uid.
                boolean isUserApp = !(leakAlertIgnoreSysApp && ((leak.mFlags & ApplicationInfo.FLAG_SYSTEM) != 0 || leak.mUid < Process.FIRST_APPLICATION_UID));

                // Average share per pass: 45 accumulated over 3 passes gives 15, which alerts at a
                // threshold of 15 or lower. The first app under the threshold ends the scan, so
                // entries after it in the list are not checked.
                if ((leak.mUsageBattery / leakCount) >= leakAlertThreshold) {
                    if (isUserApp && !alreadyAlerted && leak.mUid > 0 && !leak.mWhitelist) {
                        L.e("pkg: " + leak.mPackage + " " + sharedPreferences.getBoolean(key, false));

                        if (maxLeak == null && !sharedPreferences.getBoolean(key, false)) {
                            maxLeak = leak;
                        }

                        nLeak++;

                        // commit writes synchronously, so the package is already marked when the
                        // next pass reads the file, and it is not counted again while the flag
                        // stays set.
                        sharedPreferences.edit().putBoolean(key, true).commit();
                    }
                } else {
                    break;
                }
            }

            if (nLeak > 0 && maxLeak != null) {
                // A single notification names the first qualifying app and gives how many apps
                // qualified in this pass.
                NotificationUtil.addNotification(this, maxLeak, nLeak);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            Intent intent = new Intent(IBatteryStatsService.class.getCanonicalName()).setPackage("com.belrolia.bshelper");
            // Bind is by action name in the helper's package. If it throws, the error is ignored and
            // mService stays null.
            mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (mBound) {
                unbindService(mConnection);
                mBound = false;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns as soon as the message is posted; the pass itself runs later on the handler's
        // thread.
        mHandler.sendEmptyMessage(1);
    }
}
