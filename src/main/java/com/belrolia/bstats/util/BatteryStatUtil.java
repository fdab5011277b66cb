/*
 * Estimates how much battery each app and each piece of hardware has used, from a BatteryStatsImpl
 * snapshot. It also projects a full-charge battery life either from the snapshot's history records
 * or from samples stored in the app database. get() hands out one shared instance, and analyze()
 * runs the pass under lock. In that pass load() fills mStats, processAppUsage builds per-uid
 * entries and totals, processMiscUsage adds hardware entries, analyzeMiscUsage fills the time
 * summary, and filterAppUsage prunes by Config. That order matters: the WiFi entry reads
 * mAppWifiRunning, mWifiPower and mWifiSippers, which only the app pass fills. The getters return
 * whatever the last completed pass left in the fields.
 */
package com.belrolia.bstats.util;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryStats;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.telephony.SignalStrength;
import android.util.Log;
import android.util.SparseArray;

import com.android.internal.app.IBatteryStats;
import com.android.internal.app.procstats.IProcessStats;
import com.android.internal.app.procstats.ProcessStats;
import com.android.internal.os.BatteryStatsImpl;
import com.android.internal.os.PowerProfile;
import com.belrolia.bshelper.IBatteryStatsService;
import com.belrolia.bstats.BattrStatPlusApp;
import com.belrolia.bstats.R;
import com.belrolia.bstats.cloud.Device;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.BatteryInfo;
import com.belrolia.bstats.model.DrainType;
import com.belrolia.bstats.model.MiscUsage;
import com.belrolia.bstats.model.UsageStat;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one analysis at a time: each pass overwrites the fields below in place, and there is no
 * per-call result object, so callers read results through the getters after analyze returns.
 */
public class BatteryStatUtil {
    /**
     * Created lazily in get() under the class lock; later calls get the same object whatever
     * arguments they pass.
     */
    private static BatteryStatUtil instance;

    /**
     * Starts at 1.0 before any pass; analyzeInternal sets it to 0, after which it tracks the
     * largest single entry power, hardware entries from addEntry and the uid 0 top-up included.
     */
    private double mMaxPower = 1.0;
    private double mTotalPower;
    /**
     * Sum of the power of the WIFI_UID app entries; it goes into the WiFi hardware entry instead
     * of mTotalPower, so it is counted once.
     */
    private double mWifiPower;
    /**
     * Reset to 0 each pass and added to the Bluetooth entry's power in addBluetoothUsage.
     */
    private double mBluetoothPower;
    /**
     * Overwritten for every uid in processAppUsage, like the two fields below, so after a pass it
     * holds the last uid's component.
     */
    private double mProcPower;
    private double mWakeLockPower;
    private double mDataPower;

    /**
     * Sum of per-uid WiFi running time in ms; addWiFiUsage subtracts it from the global running
     * time so app time is not charged twice.
     */
    private long mAppWifiRunning;

    /**
     * Set to Long.MIN_VALUE at the start of each pass so the first entry, even with 0 bytes,
     * replaces it; it stays Long.MIN_VALUE if no app entry is created.
     */
    private long mMaxNetworkUsage;
    private long mMaxGpsTime;
    private long mMaxSensorTime;
    private long mMaxWakeLockTime;
    private long mMaxWakeLockFullTime;
    private long mMaxWakeLockWindowTime;
    private long mMaxCpuTime;
    private long mMaxCpuFgTime;

    private long mTotalNetworkUsage;
    private long mTotalGpsTime;
    private long mTotalSensorTime;
    private long mTotalWakeLockTime;
    private long mTotalWakeLockFullTime;
    private long mTotalWakeLockWindowTime;
    private long mTotalCpuTime;
    private long mTotalCpuFgTime;
    /**
     * Battery realtime in microseconds for the chosen stat type, as returned by
     * computeBatteryRealtime in processAppUsage.
     */
    private long mStatsPeriod;

    /**
     * UsageStat entries shown to the user: app entries except WIFI_UID, plus the hardware entries
     * from addEntry; filterAppUsage may remove items from it.
     */
    private final List mUsageList;
    /**
     * App entries for Process.WIFI_UID, kept out of mUsageList and folded into the WiFi entry by
     * aggregateSippers.
     */
    private final List mWifiSippers;
    private final List mBluetoothSippers;
    private List mMiscUsage;

    private BatteryStatsImpl mStats;

    private PowerProfile mPowerProfile;

    private Context context;
    /**
     * uid to ApplicationInfo flags, built on first use and kept for the singleton's lifetime; uids
     * missing from it are handled like system apps in filterAppUsage.
     */
    private HashMap mAppFlagMap = null;

    final Handler mHandler;
    /**
     * Handed to every UsageStat this class creates, together with mHandler.
     */
    private final ArrayList mRequestQueue;
    /**
     * Serializes analyzeInternal so two callers cannot both clear and refill the lists and totals.
     */
    Object lock = new Object();
    /**
     * Set after a successful pass; while true, analyze returns at once without reloading.
     */
    private boolean mHasAnalyze = false;

    /**
     * Only assigned in load's fallback branch, as a 24-hour window in ms for the process-stats
     * query.
     */
    private long mDuration;

    private final StringBuilder mFormatBuilder = new StringBuilder(8);
    private final Formatter mFormatter = new Formatter(mFormatBuilder);

    /**
     * Splits the snapshot's history into runs of levels moving one way, turns each falling run
     * into a full-charge time (run length divided by the fraction lost), and averages those
     * estimates. Returns true when at least one history record was read, even if mStatState ends
     * as -1 (no usable run); -2 means history iteration did not start. Example: a run from 80 to
     * 60 over 7,200,000 ms gives dif 0.20 and an estimate of 36,000,000 ms, that is 10 hours.
     */
    public boolean estimateSysBatteryLife(IBatteryStatsService service, Device deviceToFill) {
        int count = 0;
        try {
            // Sum in ms of the per-run full-charge estimates; divided by flipCount at the end.
            long timelife = 0;
            // Returns false without filling anything when the load fails.
            if (!load(service, 0)) {
                return false;
            }
            // Summed over every record read, not just the runs, and later divided by count for the
            // averages.
            int voltage = 0, temperature = 0;
            long timeSpan = 0;
            if (mStats.startIteratingHistoryLocked()) {
                final BatteryStats.HistoryItem rec = new BatteryStats.HistoryItem();

                // prevHistory is the first sample of the current run and curHistory the latest
                // sample; getBatteryInfo returns a new object on each call, so the reference test
                // below can tell them apart.
                BatteryInfo prevHistory = null, curHistory = null;

                int flipCount = 0;

                while (mStats.getNextHistoryLocked(rec)) {
                    count++;
                    voltage += rec.batteryVoltage;
                    temperature += getTemporature(rec);

                    // A flip closes the run from prevHistory to curHistory; equal levels give a
                    // product of 0, so flat stretches never end a run.
                    if (hasFlipped(prevHistory, curHistory, rec)) {
                        long tlife = curHistory.created - prevHistory.created;
                        double dif = ((double) prevHistory.level - (double) curHistory.level) / 100.0;
                        // Only falling runs count (dif > 0, so charging runs are dropped), and
                        // only when longer than 30,000 ms, which keeps tiny intervals from
                        // producing huge estimates.
                        if (dif > 0.0 && tlife > 30000) {
                            timeSpan += tlife;
                            flipCount += 1;
                            timelife += (long) (tlife / dif);
                        }
                        prevHistory = getBatteryInfo(rec);  //previous = current,  return to same record
                    }
                    curHistory = getBatteryInfo(rec);
                    // The first record seeds both ends of the run, so prevHistory == curHistory
                    // until a second record arrives.
                    if (prevHistory == null) {
                        prevHistory = curHistory;
                    }
                }
                // Without any flip the whole history is treated as one run from the first sample
                // to the last, provided at least two records were read.
                if (flipCount == 0) {
                    if (prevHistory != null && prevHistory != curHistory) {
                        long tlife = curHistory.created - prevHistory.created;
                        double dif = ((double) prevHistory.level - (double) curHistory.level) / 100.0;
                        if (dif > 0.0 && tlife > 30000) {
                            timeSpan += tlife;
                            flipCount += 1;
                            timelife += (long) (tlife / dif);
                        }
                    }
                }
                // Voltage is averaged in float, while temperature uses integer division and drops
                // the fraction; count is non-zero here because a run needs records.
                if (flipCount > 0) {
                    deviceToFill.mStatState = 0;
                    deviceToFill.mStatDuration = timeSpan;
                    deviceToFill.mTimelife = timelife / flipCount;
                    deviceToFill.mVoltage = (float) voltage / count;
                    deviceToFill.mTemperature = temperature / count;
                } else {

                    deviceToFill.mStatState = -1;
                }
            } else {

                deviceToFill.mStatState = -2;
            }
        } catch (Throwable ex) {
            BattrStatPlusApp.print(ex);
            count = 0;
        }

        return count != 0;
    }

    /**
     * Works from database rows in stored order: type 0 rows are level samples, and a type 1 row
     * opens a span that the next type 2 row closes. The length of those spans is subtracted from
     * the next falling interval between consecutive type 0 samples. Each qualifying interval gives
     * time / fraction lost, and the estimates are averaged. Returns true and sets mStatState 0
     * only when at least one interval qualified.
     */
    public static boolean estimateMyBatteryLife(Context context, Device deviceToFill) {
        ArrayList<BatteryInfo> batteryInfos = DbHelper.getInstance(context).getBatteryInfos();
        // count covers the type 0 rows, the divisor for the voltage and temperature averages.
        int temperature = 0, voltage = 0, count = 0;

        BatteryInfo previous;
        int flipCount = 0;
        previous = null;
        long timeRemoved = 0;
        long timeAdded = 0;
        long timelife = 0;
        long totalDischargingTime = 0;
        // The meanings of the row types are taken only from this loop: type 0 is a sample, types 1
        // and 2 bound an excluded span.
        for (BatteryInfo currentInfo : batteryInfos) {
            if (currentInfo.type == 0) {
                temperature += currentInfo.temperature;
                voltage += currentInfo.voltage;
                count++;
                if (previous != null) {
                    // Only a level drop counts; after a rise or an equal level, timeRemoved keeps
                    // accumulating until the next drop uses it and resets it.
                    if (previous.level > currentInfo.level) {
                        long tlife = currentInfo.created - previous.created - timeRemoved;
                        // Levels are divided by each row's scale, so dif is a fraction of full
                        // charge whatever the scale.
                        double dif = (double) previous.level / previous.scale - (double) currentInfo.level / currentInfo.scale;
                        // An interval must last over 30 minutes and under 259,200,000 ms (72
                        // hours) and lose more than 4%. Example: 90/100 to 85/100 over 3,600,000
                        // ms gives dif 0.05 and an estimate of 72,000,000 ms, 20 hours.
                        if (tlife > AlarmManager.INTERVAL_HALF_HOUR && dif > 0.04 && tlife < 259200000L) {
                            totalDischargingTime += tlife;
                            flipCount += 1;
                            timelife += (long) (tlife / dif);
                        }
                        timeRemoved = 0;
                    }
                }
                // only samples of type 0 become the previous sample
                previous = currentInfo;
            } else if (currentInfo.type == 2) {
                // A type 2 row without an open span adds nothing; a type 1 row only opens a span
                // when none is open, so repeated type 1 rows keep the earliest start.
                if (timeAdded != 0) {
                    timeRemoved += currentInfo.created - timeAdded;
                }
                timeAdded = 0;
            } else if (currentInfo.type == 1 && (timeAdded == 0)) {
                timeAdded = currentInfo.created;
            }
        }
        boolean result = false;
        // flipCount > 0 needs two type 0 rows, so count is at least 2 and the divisions below
        // cannot be by zero.
        if (flipCount > 0) {
            deviceToFill.mStatState = 0;
            deviceToFill.mStatDuration = totalDischargingTime;

            deviceToFill.mTimelife = timelife / flipCount;
            deviceToFill.mVoltage = (float) voltage / count;
            deviceToFill.mTemperature = temperature / count;

            deviceToFill.mStatState = 0;
            result = true;
        } else {

            deviceToFill.mStatState = -1;
            result = false;
        }
        return result;
    }

    /**
     * Copies one history record into a new BatteryInfo with the record time as created; fields the
     * record lacks, such as scale and type, are left at their defaults.
     */
    public static BatteryInfo getBatteryInfo(BatteryStats.HistoryItem rec) {
        BatteryInfo info = new BatteryInfo();
        info.created = rec.time;
        info.level = rec.batteryLevel;
        info.health = rec.batteryHealth;
        info.plugged = rec.batteryPlugType;
        info.status = rec.batteryStatus;
        info.temperature = getTemporature(rec);
        info.voltage = rec.batteryVoltage;
        return info;
    }

    /**
     * Reads batteryTemperature by reflection because its declared type differs: it is read as a
     * short when API21 is set and as a char otherwise. On any failure it returns 0, and that 0
     * still enters the callers' temperature sums.
     */
    protected static int getTemporature(BatteryStats.HistoryItem rec) {
        Field batteryTemperature = null;
        try {
            batteryTemperature = rec.getClass().getField("batteryTemperature");
            return BattrStatPlusApp.API21 ? (int) batteryTemperature.getShort(rec) : (int) batteryTemperature.getChar(rec);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True when the new record moves the level the opposite way from the run so far, tested by the
     * sign of the product of the two changes. Example: levels 80 to 75 and then 77 give 5 × -2 =
     * -10 < 0, a flip; 80, 75, 75 gives 0, no flip.
     */
    public static boolean hasFlipped(BatteryInfo previous, BatteryInfo current, BatteryStats.HistoryItem rec) {
        if (previous == null || current == null || rec == null) {
            return false;
        }

        return (previous.level - current.level) * (current.level - rec.batteryLevel) < 0;
    }

    /**
     * Loads a BatteryStatsImpl snapshot into mStats. The helper service is tried first, then the
     * system service. Returns false when neither gave a snapshot, after the process-stats path
     * has run.
     */
    private boolean load(IBatteryStatsService service, int statMode) {
        L.e("load.Service " + service);
        byte[] data = null;
        // The helper service is only asked when API19 is set and a service is given; a
        // RemoteException leaves data null so the system service is tried next.
        if (BattrStatPlusApp.API19 && (service != null)) {
            try {
                data = service.getStatistics();
                L.e("load.data: %s", new Object[]{data});
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        try {
            if (data == null) {
                // The system battery stats service name depends on the SDK level: "batterystats"
                // from KitKat on, "batteryinfo" before.
                Object sys = IBatteryStats.Stub.asInterface(
                        ServiceManager.getService(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                                "batterystats" : "batteryinfo"));
                // Called by name: SDK 35's IBatteryStats no longer has getStatistics.
                data = (byte[]) sys.getClass().getMethod("getStatistics").invoke(sys);
            }

            final Parcel parcel = Parcel.obtain();
            try {
                // unmarshall leaves the read position at the end of the data, so
                // setDataPosition(0) is needed before createFromParcel can read the snapshot from
                // its start.
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                mStats = com.android.internal.os.BatteryStatsImpl.CREATOR
                        .createFromParcel(parcel);
            } finally {
                // The parcel is recycled in finally so it returns to the pool even when
                // createFromParcel throws.
                parcel.recycle();
            }

            mStats.distributeWorkLocked(statMode);
        } catch (Throwable ex) {
            ex.printStackTrace();
            IProcessStats processService = IProcessStats.Stub.asInterface(ServiceManager
                    .getService(ProcessStats.SERVICE_NAME));
            ParcelFileDescriptor pfd;
            try {
                // Process stats over the last mDuration ms are read and closed here; only a read
                // error is logged from them.
                mDuration = 1000 * 60 * 60 * 24; // Last 24 hrs
                processService.getCurrentMemoryState();
                pfd = processService.getStatsOverTime(mDuration);
                ProcessStats processStats = new ProcessStats(false);
                InputStream is = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                processStats.read(is);
                try {
                    is.close();
                } catch (IOException e) {
                }
                if (processStats.mReadError != null) {
                    Log.w("BatteryStatUtil", "Failure reading process stats: " + processStats.mReadError);
                }
            } catch (RemoteException exe) {
                Log.e("BatteryStatUtil", "RemoteException:", ex);

                exe.printStackTrace();
                return false;
            }
            // mStats was not loaded, whatever the process stats gave.
            return false;
        }

        return true;
    }

    /**
     * Runs the full analysis at most once until reset(), each time on a snapshot loaded afresh, and
     * only when the load succeeds; a failed load throws and leaves the lists as they were. Holding
     * lock keeps concurrent callers from interleaving the list and total updates.
     */
    private void analyzeInternal(IBatteryStatsService service, int iType) {
        L.e("analyzeInternal.Service " + service);
        synchronized (lock) {
            if (!mHasAnalyze) {
                if (load(service, iType)) {
                    // Resets only the overall totals and lists; processAppUsage resets the
                    // per-category maxima and totals, and analyzeMiscUsage clears mMiscUsage.
                    mMaxPower = 0;
                    mTotalPower = 0;
                    mWifiPower = 0;
                    mBluetoothPower = 0;
                    mAppWifiRunning = 0;
                    mMaxNetworkUsage = Long.MIN_VALUE;
                    mTotalNetworkUsage = 0;
                    mUsageList.clear();
                    mWifiSippers.clear();
                    mBluetoothSippers.clear();

                    // processMiscUsage must run after processAppUsage, because addWiFiUsage uses
                    // mAppWifiRunning, mWifiPower and mWifiSippers from the app pass.
                    processAppUsage(iType);
                    processMiscUsage(iType);
                    analyzeMiscUsage(iType);
                    // Filtering comes last and removes entries without touching mTotalPower,
                    // mMaxPower or the per-category totals, so those still include removed
                    // entries.
                    filterAppUsage();
                    mHasAnalyze = true;
                } else {
                    throw new IllegalStateException("No battery statistics could be loaded");
                }

            }
        }
    }

    /**
     * Returns a new list, so callers can change it without affecting mUsageList; the UsageStat
     * objects themselves are shared.
     */
    public final List getUsageList() {
        return new ArrayList(mUsageList);
    }

    /**
     * Allows a new pass, which loads the current snapshot again.
     */
    public void reset() {
        // Not done under lock; the next analyze call reloads the snapshot and rebuilds all
        // results.
        mHasAnalyze = false;
    }

    public final long getStatsPeriod() {
        return mStatsPeriod;
    }

    /**
     * Returns the live list, which the next pass clears and refills.
     */
    public final List getMiscUsage() {
        return mMiscUsage;
    }

    public void analyze(IBatteryStatsService service, int iType) {
        L.e("analyze.Service " + service);
        analyzeInternal(service, iType);
    }

    /**
     * Removes entries the Config hides. Entries with a uid of 0 or more are kept by system or user
     * app flag, and uids unknown to the package map are kept only when system apps are shown.
     * Entries with no uid object, such as all the hardware entries from addEntry, or with a
     * negative uid, are kept only when system processes are shown.
     */
    private void filterAppUsage() {
        Config config = Config.get(context);
        boolean showSystem = config.isSysProc();
        boolean showSysApp = config.isSysApp();
        boolean showUserApp = config.isUserApp();

        HashMap packageFlagMap = getAppFlagMap();
        if (mUsageList != null) {
            // With all three options on, nothing can be removed, so the walk is skipped.
            if (!showSystem || !showSysApp || !showUserApp) {
                boolean isSystemApp;
                // Walking from the end lets remove(i) run without shifting entries that are still
                // to be checked.
                for (int i = mUsageList.size() - 1; i >= 0; --i) {
                    UsageStat stat = (UsageStat)mUsageList.get(i);
                    boolean remove = false;
                    BatteryStats.Uid uid = stat.uidObj;
                    if (uid != null && uid.getUid() >= 0) {
                        Integer appFlags = (Integer)packageFlagMap.get(uid.getUid());
                        // An app counts as a system app when FLAG_SYSTEM is set; an unknown uid is
                        // also treated as a system app.
                        isSystemApp = appFlags != null ? ((appFlags & ApplicationInfo.FLAG_SYSTEM) == 0 ? false : true) : true;
                        if (appFlags != null) {
                            if (!(isSystemApp && showSysApp) && !(!isSystemApp && showUserApp)) {
                                remove = true;
                            }
                        } else if (!showSysApp) {
                            remove = true;
                        }
                    } else {
                        if (!showSystem) {
                            remove = true;
                        }
                    }

                    if (remove) {
                        mUsageList.remove(i);
                    }
                }
            }
        }

    }

    /**
     * Built once from getInstalledApplications(0); packages sharing a uid collapse to one key, and
     * the last put wins.
     */
    public HashMap getAppFlagMap() {
        if (mAppFlagMap == null) {
            List<ApplicationInfo> appInfos = context.getPackageManager().getInstalledApplications(0);
            mAppFlagMap = new HashMap<Integer, Integer>();
            if (appInfos != null) {
                for (ApplicationInfo info : appInfos) {
                    mAppFlagMap.put(info.uid, info.flags);
                }
            }
        }
        return mAppFlagMap;
    }

    /**
     * A null queue or handler gets a default; new Handler() binds to the calling thread's Looper,
     * so that thread must have one. The PowerProfile is read once here and reused by every pass.
     */
    private BatteryStatUtil(Context context, ArrayList requestQueue, Handler handler) {
        this.context = context;
        this.mUsageList = new ArrayList();
        this.mWifiSippers = new ArrayList();
        this.mBluetoothSippers = new ArrayList();
        this.mMiscUsage = new ArrayList<Object>();
        this.mPowerProfile = new PowerProfile(context);

        if (requestQueue == null) {
            this.mRequestQueue = new ArrayList<Object>();
        } else {
            this.mRequestQueue = requestQueue;
        }

        if (handler == null) {
            this.mHandler = new Handler();
        } else {
            this.mHandler = handler;
        }
    }

    /**
     * Only the first caller's context, queue and handler are used; later arguments are ignored
     * once the instance exists.
     */
    public static final BatteryStatUtil get(Context context, ArrayList requestQueue, Handler handler) {
        synchronized (BatteryStatUtil.class) {
            if (instance == null) {
                instance = new BatteryStatUtil(context, requestQueue, handler);
            }
        }
        return instance;
    }

    /**
     * Returns an average power cost per byte, weighted by how many bytes went over mobile and over
     * WiFi. Each cost is the profile's active power divided by 3600, divided again by the bytes
     * per second moved. Example: WIFI_BPS 1,000,000 bit/s gives 125,000 bytes/s, so the WiFi cost
     * is WIFI_POWER / 125,000 per byte. With no bytes, or on any error, it returns 0, so data then
     * adds no power.
     */
    private double getAverageDataCost(int statsType) {
        try {
            final long WIFI_BPS = 1000000; // assumed wifi bit rate
            final long MOBILE_BPS = 200000; // assumed mobile bit rate when no radio uptime is known

            final double WIFI_POWER = mPowerProfile.getAveragePower(PowerProfile.POWER_WIFI_ACTIVE) / 3600;
            final double MOBILE_POWER = mPowerProfile.getAveragePower(PowerProfile.POWER_RADIO_ACTIVE) / 3600;

            final long mobileData = mStats.getMobileTcpBytesReceived(statsType) +
                    mStats.getMobileTcpBytesSent(statsType);
            // WiFi bytes are the total TCP bytes minus the mobile ones.
            final long wifiData = mStats.getTotalTcpBytesReceived(statsType) +
                    mStats.getTotalTcpBytesSent(statsType) - mobileData;

            final long radioDataUptimeMs = mStats.getRadioDataUptime() / 1000;
            // The mobile rate comes from the bytes moved during radio data uptime, in bit/s; with
            // no uptime recorded the fixed MOBILE_BPS is used.
            final long mobileBps = radioDataUptimeMs != 0
                    ? mobileData * 8 * 1000 / radioDataUptimeMs
                    : MOBILE_BPS;

            double mobileCostPerByte = MOBILE_POWER / (mobileBps / 8);
            double wifiCostPerByte = WIFI_POWER / (WIFI_BPS / 8);
            if (mobileData + wifiData != 0) {
                return (mobileCostPerByte * mobileData + wifiCostPerByte * wifiData)
                        / (mobileData + wifiData);
            } else {
                return 0;
            }
        } catch (Throwable ex) {
            return 0;
        }
    }

    /**
     * Builds one UsageStat per uid from CPU, partial wake lock, data, WiFi running and sensor
     * power, and updates the per-category maxima and totals. uid 0 always gets an entry, so
     * afterwards the awake time left over for the system can be charged to it.
     */
    private void processAppUsage(int iType) {

        final SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        final int which = iType;
        // Only CPU cluster 0's speed steps and powers are used for every process.
        final int speedSteps = mPowerProfile.getNumSpeedStepsInCpuCluster(0);
        final double[] powerCpuNormal = new double[speedSteps];
        final long[] cpuSpeedStepTimes = new long[speedSteps];
        for (int p = 0; p < speedSteps; p++) {
            powerCpuNormal[p] = mPowerProfile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE, p);
            L.e(String.format("mPowerProfile: %s %s", p, powerCpuNormal[p]));
        }
        final double averageCostPerByte = getAverageDataCost(which);

        // elapsedRealtime is in ms; the stats API takes microseconds, hence × 1000.
        long uSecTime = SystemClock.elapsedRealtime() * 1000;
        final long uSecNow = mStats.computeBatteryRealtime(uSecTime, which);
        mStatsPeriod = uSecNow;
        UsageStat lastUser = null;

        mMaxGpsTime = 0;
        mTotalGpsTime = 0;
        mMaxSensorTime = 0;
        mTotalSensorTime = 0;
        mMaxWakeLockTime = 0;
        mTotalWakeLockTime = 0;
        mMaxCpuTime = 0;
        mTotalCpuTime = 0;
        mMaxCpuFgTime = 0;
        mTotalCpuFgTime = 0;
        mMaxWakeLockFullTime = 0;
        mTotalWakeLockFullTime = 0;
        mMaxWakeLockWindowTime = 0;
        mTotalWakeLockWindowTime = 0;
        long totalAppWakelock = 0;
        /* 分析统计应用信息 */
        SparseArray stats = mStats.getUidStats();
        final int size = stats.size();
        for (int i = 0; i < size; i++) {
            final BatteryStats.Uid uidStats = (BatteryStats.Uid)stats.valueAt(i);
            Map processStats = uidStats.getProcessStats();
            long cpuTime = 0;
            long cpuFgTime = 0;
            long gpsTime = 0;
            long sensorTime = 0;
            long starts = 0;
            double totalCpuDrain = 0;
            String name = null;
            if (processStats.size() > 0) {
                double maxCpuDrain = 0.0;
                // Process CPU time
                for (Map.Entry<String, ? extends BatteryStats.Uid.Proc> ent : ((Set<Map.Entry<String, ? extends BatteryStats.Uid.Proc>>)processStats
                        .entrySet())) {
                    BatteryStats.Uid.Proc ps = ent.getValue();
                    long userTime;
                    long systemTime;
                    long foregroundTime;
                    int totalTimeAtSpeeds = 0;
                    // Get the total first
                    userTime = ps.getUserTime(which);
                    systemTime = ps.getSystemTime(which);
                    foregroundTime = ps.getForegroundTime(which);
                    starts += ps.getStarts(which);
                    L.d("Foreground Time = " + ent.getKey() + " " + foregroundTime);
                    // Foreground time and user plus system time are both scaled by 10, so the
                    // cpuFgTime > cpuTime comparison below compares like with like.
                    foregroundTime *= 10;
                    final long tmpCpuTime = (userTime + systemTime) * 10;
                    // Each entry in mSpeedsteps gives us the amount of time
                    // in 1/100ths
                    // of a second. The uid's split across speeds is used for each of its processes.

                    for (int step = 0; step < speedSteps; step++) {
                        cpuSpeedStepTimes[step] = uidStats.getTimeAtCpuSpeed(0, step, which);
                        L.e("Process name = " + ent.getKey() + " " + cpuSpeedStepTimes[step]);
                        totalTimeAtSpeeds += cpuSpeedStepTimes[step];
                    }
                    // If no time at any speed is recorded, the divisor becomes 1, every ratio is 0
                    // and processDrain stays 0, without a division by zero.
                    totalTimeAtSpeeds = totalTimeAtSpeeds == 0 ? 1 : totalTimeAtSpeeds;
                    // Then compute the ratio of time spent at each speed
                    double processDrain = 0;
                    for (int step = 0; step < speedSteps; step++) {
                        // Example: step times 30 and 10 give ratios 0.75 and 0.25; with tmpCpuTime
                        // 1000 and step powers 100 and 200, processDrain = 75,000 + 50,000 =
                        // 125,000, which becomes 125 after the / 1000 below.
                        final double ratio = (double)cpuSpeedStepTimes[step] / totalTimeAtSpeeds;
                        processDrain += ratio * tmpCpuTime * powerCpuNormal[step];
                    }
                    cpuFgTime += foregroundTime;
                    cpuTime += tmpCpuTime;
                    totalCpuDrain += processDrain;

                    // The entry name is the first process, replaced while it starts with "*";
                    // after that only a higher-drain process whose name does not start with "*"
                    // replaces it. So a "*" name is kept only when no other process appears after
                    // it.
                    if (name == null || name.startsWith("*")) {
                        name = ent.getKey();
                        maxCpuDrain = processDrain;
                    } else {
                        if (maxCpuDrain < processDrain) {
                            if (!ent.getKey().startsWith("*")) {
                                name = ent.getKey();
                                maxCpuDrain = processDrain;
                            }
                        }
                    }

                }
                L.e("Max drain of " + maxCpuDrain
                        + " by " + name);
                // There are cases where we don't get the cpuTime data, but
                // we
                // still get the foreground time and cpu time wake locks.
                // We
                // should make the cpu drain zero and report that.
                if (cpuFgTime > cpuTime) {
                    if (cpuFgTime > cpuTime + 10 * 1000) {
                        L.d("WARNING! Cputime is more than 10 seconds behind Foreground time");
                    }
                    cpuTime = cpuFgTime; // Could be a short error. Use
                    // foreground time
                }
            }
            // Add cpu time to battery drain.
            double power = totalCpuDrain / 1000; // Return battery drain
            // in mAmp/hour
            mProcPower = power;
            long timeMs = 0;
            // full and window wake lock times are converted to ms like the partial time
            long timeMsFull = 0;
            long timeMsWindow = 0;
            long timeUs = 0;

            for (Map.Entry<String, ? extends BatteryStats.Uid.Wakelock> wakelocks : uidStats
                    .getWakelockStats().entrySet()) {
                BatteryStats.Uid.Wakelock wakelock = wakelocks.getValue();
                BatteryStats.Timer timer = wakelock.getWakeTime(BatteryStats.WAKE_TYPE_PARTIAL);
                if (timer != null) {
                    // Partial wake lock time is summed in microseconds and converted once, so no
                    // per-lock truncation is lost; full and window times are converted per lock.
                    timeUs += timer.getTotalTimeLocked(uSecNow, which);
                }
                timer = wakelock.getWakeTime(BatteryStats.WAKE_TYPE_FULL);
                if (timer != null) {
                    timeMsFull += timer.getTotalTimeLocked(uSecNow, which) / 1000;
                }
                timer = wakelock.getWakeTime(BatteryStats.WAKE_TYPE_WINDOW);
                if (timer != null) {
                    timeMsWindow += timer.getTotalTimeLocked(uSecNow, which) / 1000;
                }
            }
            timeMs = timeUs / 1000;

            // Only partial wake locks are charged as CPU power.
            totalAppWakelock += timeMs;
            power = timeMs * mPowerProfile.getAveragePower(PowerProfile.POWER_CPU_IDLE) / 1000;
            mWakeLockPower = power;
            power = power + mProcPower;

            long tcpBytesReceived = 0;
            long tcpBytesSent = 0;
            // Per-uid byte counts are read only when API19 is not set; otherwise they stay 0 and
            // add no data power.
            if (!BattrStatPlusApp.API19) {
                tcpBytesReceived = uidStats.getNetworkActivityBytes(BatteryStats.NETWORK_MOBILE_RX_DATA, which)
                        + uidStats.getNetworkActivityBytes(BatteryStats.NETWORK_WIFI_RX_DATA, which);
                tcpBytesSent = uidStats.getNetworkActivityBytes(BatteryStats.NETWORK_MOBILE_TX_DATA, which)
                        + uidStats.getNetworkActivityBytes(BatteryStats.NETWORK_WIFI_TX_DATA, which);
            }

            power += (tcpBytesReceived + tcpBytesSent) * averageCostPerByte;
            mDataPower = (tcpBytesReceived + tcpBytesSent) * averageCostPerByte;

            long wifiRunningTimeMs = 0;
            try {
                // A failure leaves the uid's WiFi running time at 0, so it adds neither power nor
                // mAppWifiRunning.
                wifiRunningTimeMs = uidStats.getWifiRunningTime(uSecNow, which) / 1000;
            } catch (Throwable ex) {
                BattrStatPlusApp.print(ex);
            }

            mAppWifiRunning += wifiRunningTimeMs;
            power += (wifiRunningTimeMs * mPowerProfile.getAveragePower(PowerProfile.POWER_WIFI_ON))
                    / 1000;

            try {
                // getSensorStats is called by reflection because it returns a Map when API21 is
                // not set and a SparseArray when it is; the two branches charge sensors the same
                // way.
                Object sensor = uidStats.getClass().getMethod("getSensorStats").invoke(uidStats);
                if (!BattrStatPlusApp.API21) {
                    Map sensorStats = (Map)sensor;
                    for (Object elem : sensorStats.entrySet()) {
                        Map.Entry<Integer, BatteryStats.Uid.Sensor> sensorEntry = (Map.Entry<Integer, BatteryStats.Uid.Sensor>)elem;

                        BatteryStats.Uid.Sensor sensorStat = sensorEntry.getValue();
                        int sensorHandle = sensorStat.getHandle();
                        BatteryStats.Timer timer = sensorStat.getSensorTime();
                        long sensorTimeMs = timer.getTotalTimeLocked(uSecNow, which) / 1000;
                        double multiplier = 1.0;
                        // GPS is charged at the profile's GPS power; any other sensor at its
                        // Sensor.getPower(), or at 1.0 when SensorManager has no default sensor
                        // for that handle.
                        switch (sensorHandle) {
                        case BatteryStats.Uid.Sensor.GPS:
                            multiplier = mPowerProfile.getAveragePower(
                                    PowerProfile.POWER_GPS_ON);
                            gpsTime += sensorTimeMs;
                            break;
                        default:
                            sensorTime += sensorTimeMs;
                            Sensor defaultSensor = sensorManager.getDefaultSensor(sensorHandle);
                            if (defaultSensor != null) {
                                multiplier = defaultSensor.getPower();
                                L.d("Got sensor " + defaultSensor.getName()
                                        + " with power = " + multiplier);
                            }
                        }
                        power += (multiplier * sensorTimeMs) / 1000;
                    }
                } else {

                    SparseArray<? extends BatteryStats.Uid.Sensor> sensorStats = (SparseArray<? extends BatteryStats.Uid.Sensor>)sensor;
                    final int sensorCount = sensorStats.size();
                    for (int sensorIndex = 0; sensorIndex < sensorCount; sensorIndex++) {

                        BatteryStats.Uid.Sensor sensorStat = sensorStats.valueAt(sensorIndex);
                        BatteryStats.Timer timer = sensorStat.getSensorTime();
                        long sensorTimeMs = timer.getTotalTimeLocked(uSecNow, which) / 1000;
                        double multiplier = 1.0;
                        int sensorHandle = sensorStat.getHandle();
                        switch (sensorHandle) {
                        case BatteryStats.Uid.Sensor.GPS:
                            multiplier = mPowerProfile.getAveragePower(
                                    PowerProfile.POWER_GPS_ON);
                            gpsTime += sensorTimeMs;
                            break;
                        default:
                            sensorTime += sensorTimeMs;
                            Sensor defaultSensor = sensorManager.getDefaultSensor(sensorHandle);
                            if (defaultSensor != null) {
                                multiplier = defaultSensor.getPower();
                                L.d("Got sensor " + defaultSensor.getName()
                                        + " with power = " + multiplier);
                            }
                        }
                        power += (multiplier * sensorTimeMs) / 1000;
                    }
                }
            } catch (Throwable ex) {
                BattrStatPlusApp.print(ex);
            }

            try {
                uidStats.getPackageStats();
            } catch (Throwable ex) {
                BattrStatPlusApp.print(ex);
            }

            // A uid gets an entry when any metric or the power is non-zero; uid 0 gets one
            // regardless, so lastUser is set whenever uid 0 is in the stats.
            if ((power != 0)
                    || (uidStats.getUid() == 0)
                    || ((cpuTime != 0) || (cpuFgTime != 0) || (gpsTime != 0) || (sensorTime != 0)
                            || (wifiRunningTimeMs != 0) || (timeMs != 0)
                            || (tcpBytesReceived != 0) || (tcpBytesSent != 0) || (starts != 0))) {

                UsageStat user = new UsageStat(context, mRequestQueue, mHandler,
                        name, DrainType.APP, 0, uidStats, new double[]{power});
                // Looked up here, as no loader thread drains this queue for the usage pages.
                user.getNameIcon();
                user.cpuTime = cpuTime;
                user.gpsTime = gpsTime;
                user.sensorTime = sensorTime;
                user.wifiRunningTime = wifiRunningTimeMs;
                user.cpuFgTime = cpuFgTime;
                user.wakeLockTime = timeMs;
                user.wakeLockFullTime = timeMsFull;
                user.wakeLockWindowTime = timeMsWindow;
                user.tcpBytesReceived = tcpBytesReceived;
                user.tcpBytesSent = tcpBytesSent;
                user.starts = (int)starts;
                final long totalNetworkBytes = tcpBytesSent + tcpBytesReceived;
                mMaxNetworkUsage = Math.max(mMaxNetworkUsage, totalNetworkBytes);
                mTotalNetworkUsage += totalNetworkBytes;
                mMaxGpsTime = Math.max(mMaxGpsTime, gpsTime);
                mTotalGpsTime += gpsTime;
                mMaxSensorTime = Math.max(mMaxSensorTime, sensorTime);
                mTotalSensorTime += sensorTime;
                mMaxWakeLockTime = Math.max(mMaxWakeLockTime, timeMs);
                mTotalWakeLockTime += timeMs;
                mMaxWakeLockFullTime = Math.max(mMaxWakeLockFullTime, timeMsFull);
                mTotalWakeLockFullTime += timeMsFull;
                mMaxWakeLockWindowTime = Math.max(mMaxWakeLockWindowTime, timeMsWindow);
                mTotalWakeLockWindowTime += timeMsWindow;
                mMaxCpuTime = Math.max(mMaxCpuTime, cpuTime);
                mTotalCpuTime += cpuTime;
                mMaxCpuFgTime = Math.max(mMaxCpuFgTime, cpuFgTime);
                mTotalCpuFgTime += cpuFgTime;

                // WIFI_UID entries go to mWifiSippers instead of the usage list, and their power
                // to mWifiPower instead of mTotalPower.
                if (uidStats.getUid() == Process.WIFI_UID) {
                    mWifiSippers.add(user);
                } else {
                    mUsageList.add(user);
                }
                if (uidStats.getUid() == 0) {
                    lastUser = user;
                }
            }

            if ((uidStats.getUid() == Process.WIFI_UID)) {
                mWifiPower += power;
            } else {
                if (power > mMaxPower) {
                    mMaxPower = power;
                }
                mTotalPower += power;
            }
            L.d("Added power = " + power);
        }
        // Charge the remaining awake time to the OS (uid 0), if possible.
        if (lastUser != null) {
            // Battery uptime for the chosen type, converted from microseconds to ms.
            long wakeTimeMillis = mStats.computeBatteryUptime(
                    SystemClock.uptimeMillis() * 1000, which) / 1000;
            // Both the app wake lock total and the screen-on time are subtracted. For example,
            // 600,000 - (200,000 + 100,000) = 300,000 ms.
            wakeTimeMillis -= (totalAppWakelock)
                    + (mStats.getScreenOnTime(uSecNow,
                            which) / 1000);
            // Zero or negative leftover time charges nothing to uid 0.
            if (wakeTimeMillis > 0) {
                double power = (wakeTimeMillis
                        * mPowerProfile.getAveragePower(PowerProfile.POWER_CPU_IDLE)) / 1000;

                lastUser.wakeLockTime += wakeTimeMillis;
                lastUser.value += power;
                // Both value and values[0] are raised so the entry's total and its single
                // component stay equal.
                lastUser.values[0] += power;
                if (lastUser.value > mMaxPower) {
                    mMaxPower = lastUser.value;
                }
                mTotalPower += power;
            }
        }
    }

    /**
     * Adds the hardware entries through addEntry in this order: phone, screen, WiFi, Bluetooth,
     * idle, and cell radio except on WiFi-only devices. Each one raises mTotalPower and mMaxPower.
     */
    private void processMiscUsage(int iType) {
        long uSecTime = SystemClock.elapsedRealtime() * 1000;
        final long uSecNow = mStats.computeBatteryRealtime(uSecTime, iType);
        final long timeSinceUnplugged = uSecNow;

        L.d("Uptime since last unplugged = " + (timeSinceUnplugged / 1000));
        addPhoneUsage(uSecNow, iType);
        addScreenUsage(uSecNow, iType);
        addWiFiUsage(uSecNow, iType);
        addBluetoothUsage(uSecNow, iType);
        addIdleUsage(uSecNow, iType); // Not including cellular idle power
        // Don't compute radio usage if it's a wifi-only device
        if (!Util.isWifiOnly(context)) {
            addRadioUsage(uSecNow, iType);
        }
    }

    /**
     * Rebuilds the time summary list: each MiscUsage holds a duration in ms and the battery
     * realtime since unplugging in ms as its total. Durations are read at uSecNow from
     * getBatteryRealtime, while the total uses computeBatteryRealtime for the chosen type.
     */
    private void analyzeMiscUsage(int iType) {
        mMiscUsage.clear();
        long uSecTime = SystemClock.elapsedRealtime() * 1000;
        final long uSecNow = mStats.getBatteryRealtime(uSecTime);
        final long timeSinceUnplugged = mStats.computeBatteryRealtime(uSecTime, iType);
        BatteryStatsImpl stats = mStats;

        long uSecUptime = SystemClock.uptimeMillis() * 1000;
        long uptime = stats.computeBatteryUptime(uSecUptime, iType);
        uptime /= 1000;
        // Realtime minus uptime is the time not awake, and it is stored under the deep sleep
        // label. Example: 10,000,000 ms of realtime and 4,000,000 ms of uptime give 6,000,000 ms.
        long timeMsAwake = (timeSinceUnplugged /
                1000)
                - uptime;
        mMiscUsage.add(new MiscUsage(R.string.battery_history_deep_sleep_label, timeMsAwake,
                timeSinceUnplugged / 1000));
        mMiscUsage.add(new MiscUsage(R.string.battery_history_awake_label, uptime,
                timeSinceUnplugged / 1000));
        long screenOnTime = stats.getScreenOnTime(uSecNow, iType) / 1000;

        mMiscUsage.add(new MiscUsage(R.string.battery_history_screen_on_label, screenOnTime,
                timeSinceUnplugged / 1000));

        long wifiOnTime = stats.getWifiOnTime(uSecNow, iType) / 1000;
        long runningTime = 0;

        mMiscUsage.add(new MiscUsage(R.string.battery_history_wifi_on_label, wifiOnTime,
                timeSinceUnplugged / 1000));
        try {
            // With API19 set, WiFi running time is the sum over all uids; otherwise the global
            // counter is used. Any failure skips only this one row.
            if (BattrStatPlusApp.API19) {
                SparseArray allUidStats = mStats.getUidStats();
                final int size = allUidStats.size();
                for (int i = 0; i < size; i++) {
                    BatteryStats.Uid uidStats = (BatteryStats.Uid)allUidStats.valueAt(i);
                    if (uidStats == null) {
                        continue;
                    }
                    runningTime += uidStats.getWifiRunningTime(uSecNow, iType) / 1000;
                }
            } else {
                runningTime = stats.getWifiRunningTime(uSecNow, iType) / 1000;
            }
            mMiscUsage.add(new MiscUsage(R.string.battery_history_wifi_running_label, runningTime,
                    timeSinceUnplugged / 1000));
        } catch (Throwable ex) {
            BattrStatPlusApp.print(ex);
        }
        long phoneOnTime = stats.getPhoneOnTime(uSecNow, iType) / 1000;

        mMiscUsage.add(new MiscUsage(R.string.battery_history_phone_on_label, phoneOnTime,
                timeSinceUnplugged / 1000));
        long signalTimeMs = stats.getPhoneSignalScanningTime(uSecNow, iType) / 1000;
        mMiscUsage.add(new MiscUsage(R.string.phone_signal_scanning_time, signalTimeMs,
                timeSinceUnplugged / 1000));
        // Time in signal strength bin 0 is stored as the signal strength row.
        long noCoverageTime = stats.getPhoneSignalStrengthTime(0, uSecNow, iType) / 1000;
        mMiscUsage.add(new MiscUsage(R.string.phone_signal_strength_time, noCoverageTime,
                timeSinceUnplugged / 1000));
        long bluetoothOnTime = stats.getBluetoothOnTime(uSecNow, iType) / 1000;
        mMiscUsage.add(new MiscUsage(R.string.battery_history_bluetooth_on_label, bluetoothOnTime,
                timeSinceUnplugged / 1000));

    }

    /**
     * Adds each list entry's times and byte counts into bundle; power is not added here, since the
     * caller already put the list's power into the bundle's entry.
     */
    private void aggregateSippers(UsageStat bundle, List from, String tag) {
        for (int i = 0; i < from.size(); i++) {
            UsageStat sipper = (UsageStat)from.get(i);
            bundle.cpuTime += sipper.cpuTime;
            bundle.gpsTime += sipper.gpsTime;
            bundle.wifiRunningTime += sipper.wifiRunningTime;
            bundle.cpuFgTime += sipper.cpuFgTime;
            bundle.wakeLockTime += sipper.wakeLockTime;
            bundle.wakeLockFullTime += sipper.wakeLockFullTime;
            bundle.wakeLockWindowTime += sipper.wakeLockWindowTime;
            bundle.tcpBytesReceived += sipper.tcpBytesReceived;
            bundle.tcpBytesSent += sipper.tcpBytesSent;
        }
    }

    /**
     * Every hardware entry is created here with no uid object, so filterAppUsage handles it like a
     * system process; it also raises mMaxPower and mTotalPower.
     */
    private UsageStat addEntry(String label, DrainType drainType, long time, int iconId,
            double power) {
        if (power > mMaxPower) {
            mMaxPower = power;
        }
        mTotalPower += power;
        UsageStat us = new UsageStat(context, mRequestQueue, mHandler, label, drainType, iconId,
                null, new double[]{power});
        us.usageTime = time;
        us.iconId = iconId;
        mUsageList.add(us);
        return us;
    }

    /**
     * Call time is charged at the radio active power: ms × mA / 1000.
     */
    private void addPhoneUsage(long uSecNow, int iType) {
        long phoneOnTimeMs = mStats.getPhoneOnTime(uSecNow, iType) / 1000;
        double phoneOnPower = mPowerProfile.getAveragePower(PowerProfile.POWER_RADIO_ACTIVE)
                * phoneOnTimeMs / 1000;
        addEntry(context.getString(R.string.power_phone), DrainType.PHONE, phoneOnTimeMs,
                R.drawable.ic_settings_voice_calls, phoneOnPower);
    }

    /**
     * Screen power is the base screen-on power for the whole on time, plus for each brightness bin
     * a share of full-screen power at the bin's midpoint. With 5 bins and full power 300, bin 0
     * costs 30 and bin 4 costs 270 per ms of time in it. The sum is divided by 1000 when passed to
     * addEntry.
     */
    private void addScreenUsage(long uSecNow, int iType) {
        double power = 0;
        long screenOnTimeMs = mStats.getScreenOnTime(uSecNow, iType) / 1000;

        double averagePower = mPowerProfile.getAveragePower(PowerProfile.POWER_SCREEN_ON);
        power += screenOnTimeMs * averagePower;

        final double screenFullPower =
                mPowerProfile.getAveragePower(PowerProfile.POWER_SCREEN_FULL);

        for (int i = 0; i < BatteryStats.NUM_SCREEN_BRIGHTNESS_BINS; i++) {
            double screenBinPower = screenFullPower * (i + 0.5f)
                    / BatteryStats.NUM_SCREEN_BRIGHTNESS_BINS;
            long brightnessTime = mStats.getScreenBrightnessTime(i, uSecNow, iType) / 1000;
            power += screenBinPower * brightnessTime;
            L.d("Screen bin power = " + (int)screenBinPower + ", time = " + brightnessTime);
        }

        addEntry(context.getString(R.string.power_screen), DrainType.SCREEN, screenOnTimeMs,
                R.drawable.ic_settings_display, power / 1000);
    }

    /**
     * Each signal strength bin's time is charged at that bin's radio-on power, plus scanning time
     * at the scanning power. The integer divisions turn ms into whole seconds first, so partial
     * seconds add nothing.
     */
    private void addRadioUsage(long uSecNow, int iType) {
        double power = 0;
        long signalTimeMs = 0;
        for (int i = 0; i < SignalStrength.NUM_SIGNAL_STRENGTH_BINS; i++) {
            long strengthTimeMs = mStats.getPhoneSignalStrengthTime(i, uSecNow, iType) / 1000;
            power += strengthTimeMs / 1000
                    * mPowerProfile.getAveragePower(PowerProfile.POWER_RADIO_ON, i);
            signalTimeMs += strengthTimeMs;
        }
        power += mStats.getPhoneSignalScanningTime(uSecNow, iType) / 1000 / 1000
                * mPowerProfile.getAveragePower(PowerProfile.POWER_RADIO_SCANNING);
        UsageStat stat = addEntry(context.getString(R.string.power_cell), DrainType.CELL,
                signalTimeMs, R.drawable.ic_settings_cell_standby, power);

        // noCoveragePercent is bin 0 time as a share of all signal time; for example, 600,000 of
        // 6,000,000 ms gives 10.0. It is left unset when there is no signal time.
        if (signalTimeMs != 0) {
            stat.noCoveragePercent = mStats.getPhoneSignalStrengthTime(0, uSecNow, iType) / 1000
                    * 100.0 / signalTimeMs;
        }
    }

    /**
     * Charges only the WiFi running time not already charged to apps, clamped at 0, and adds the
     * WIFI_UID apps' power from mWifiPower. The entry then absorbs the WIFI_UID entries' times and
     * bytes.
     */
    private void addWiFiUsage(long uSecNow, int iType) {
        long wifiOnTimeMs = mStats.getWifiOnTime(uSecNow, iType) / 1000;
        long wifiRunningTimeMs = 0;
        try {
            wifiRunningTimeMs = mStats.getGlobalWifiRunningTime(uSecNow, iType) / 1000;
        } catch (Throwable ex) {
            BattrStatPlusApp.print(ex);
        }
        wifiRunningTimeMs -= mAppWifiRunning;
        if (wifiRunningTimeMs < 0) {
            wifiRunningTimeMs = 0;
        }
        double wifiPower = (wifiOnTimeMs * 0 * mPowerProfile
                .getAveragePower(PowerProfile.POWER_WIFI_ON) + wifiRunningTimeMs
                * mPowerProfile.getAveragePower(PowerProfile.POWER_WIFI_ON)) / 1000;
        aggregateSippers(addEntry(context.getString(R.string.power_wifi),
                DrainType.WIFI, wifiRunningTimeMs, R.drawable.ic_settings_wifi,
                wifiPower + mWifiPower), mWifiSippers, "WIFI");
    }

    /**
     * Bluetooth power is on time at the on power plus the ping count at the AT command power, both
     * divided by 1000, plus mBluetoothPower.
     */
    private void addBluetoothUsage(long uSecNow, int iType) {
        long btOnTimeMs = mStats.getBluetoothOnTime(uSecNow, iType) / 1000;
        double btPower = btOnTimeMs * mPowerProfile.getAveragePower(PowerProfile.POWER_BLUETOOTH_ON)
                / 1000;
        int btPingCount = mStats.getBluetoothPingCount();
        double pingPower = (btPingCount *
                mPowerProfile
                .getAveragePower(PowerProfile.POWER_BLUETOOTH_AT_CMD)) / 1000;
        btPower += pingPower;
        aggregateSippers(
                addEntry(context.getString(R.string.power_bluetooth),
                        DrainType.BLUETOOTH, btOnTimeMs, R.drawable.ic_settings_bluetooth,
                        btPower + mBluetoothPower), mBluetoothSippers, "Bluetooth");

    }

    /**
     * Idle time is battery realtime minus screen-on time, in ms, charged at CPU idle power.
     */
    private void addIdleUsage(long uSecNow, int iType) {
        long idleTimeMs = (uSecNow - mStats.getScreenOnTime(uSecNow, iType)) / 1000;
        double idlePower = (idleTimeMs * mPowerProfile.getAveragePower(PowerProfile.POWER_CPU_IDLE))
                / 1000;
        addEntry(context.getString(R.string.power_idle), DrainType.IDLE, idleTimeMs,
                R.drawable.ic_settings_phone_idle, idlePower);
    }

    /**
     * Like all the getters below, it returns the value left by the last completed pass, or the
     * field's initial value before any pass.
     */
    public final double getMaxPower() {
        return mMaxPower;
    }

    public final double getTotalPower() {
        return mTotalPower;
    }

    /**
     * Long.MIN_VALUE when the last pass created no app entry.
     */
    public final long getMaxNetworkUsage() {
        return mMaxNetworkUsage;
    }

    public final long getTotalNetworkUsage() {
        return mTotalNetworkUsage;
    }

    public final long getMaxGpsTime() {
        return mMaxGpsTime;
    }

    public final long getTotalGpsTime() {
        return mTotalGpsTime;
    }

    public final long getMaxSensorTime() {
        return mMaxSensorTime;
    }

    public final long getTotalSensorTime() {
        return mTotalSensorTime;
    }

    public final long getMaxWakeLockTime() {
        return mMaxWakeLockTime;
    }

    public final long getTotalWakeLockTime() {
        return mTotalWakeLockTime;
    }

    public final long getMaxCpuTime() {
        return mMaxCpuTime;
    }

    public final long getTotalCpuTime() {
        return mTotalCpuTime;
    }

    public final long getMaxCpuFgTime() {
        return mMaxCpuFgTime;
    }

    public final long getTotalCpuFgTime() {
        return mTotalCpuFgTime;
    }

}
