/*
 * Stands in for the phone's battery statistics: com.android.internal.os.BatteryStatsImpl, the
 * snapshot the system battery-stats service (and the helper app com.belrolia.bshelper) hands out
 * as a parcel. SDK 35 no longer has this class. This one is a concrete android.os.BatteryStats
 * whose figures come from a snapshot file: stubs/battery-snapshot.json, or the file named by the
 * system property bstats.snapshot, read anew by each readSnapshot().
 *
 * The file is JSON. Times are in ms; a figure is one number, or three numbers indexed by the
 * stats type: [since charged, current, since unplugged]. Members return them in the units of
 * BatteryStats: timers and battery times in microseconds, process times in 1/100 s. Members the
 * app does not call return empty values.
 */
package com.android.internal.os;

import android.os.BatteryStats;
import android.os.BluetoothBatteryStats;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.WakeLockStats;
import android.util.ArrayMap;
import android.util.LongSparseArray;
import android.util.Printer;
import android.util.SparseArray;
import android.util.SparseIntArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

public class BatteryStatsImpl extends BatteryStats implements Parcelable {

    /** Network keys of a uid, in the order of BatteryStats.NETWORK_MOBILE_RX_DATA .. NETWORK_WIFI_TX_DATA. */
    private static final String[] NETWORK_KEYS = {"mobileRx", "mobileTx", "wifiRx", "wifiTx"};

    private final JSONObject mSnapshot;
    private final SparseArray<SnapshotUid> mUidStats = new SparseArray<SnapshotUid>();
    private int mHistoryPos = -1;

    public BatteryStatsImpl(JSONObject snapshot) {
        mSnapshot = snapshot;
        JSONArray uids = snapshot.optJSONArray("uids");
        for (int i = 0; uids != null && i < uids.length(); i++) {
            JSONObject uid = uids.optJSONObject(i);
            mUidStats.put(uid.optInt("uid"), new SnapshotUid(uid));
        }
    }

    /**
     * Reads the snapshot file: the one named by the system property bstats.snapshot, else the
     * default shipped in stubs/.
     */
    public static BatteryStatsImpl readSnapshot() {
        File file = new File(System.getProperty("bstats.snapshot", "stubs/battery-snapshot.json"));
        try {
            return new BatteryStatsImpl(new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read battery snapshot " + file, e);
        } catch (JSONException e) {
            throw new IllegalStateException("Bad battery snapshot " + file, e);
        }
    }

    public static final Parcelable.Creator<BatteryStatsImpl> CREATOR = new Parcelable.Creator<BatteryStatsImpl>() {
        public BatteryStatsImpl createFromParcel(Parcel in) {
            try {
                return new BatteryStatsImpl(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException("Bad battery stats parcel", e);
            }
        }

        public BatteryStatsImpl[] newArray(int size) {
            return new BatteryStatsImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes only the snapshot's JSON text, and CREATOR reads that one string back. The
        // platform class instead writes its counters into the parcel in its own binary layout, so
        // a parcel from the real service would not parse here.
        out.writeString(mSnapshot.toString());
    }

    /** One figure for the stats type: a plain number, or the which-th of three. */
    static long figure(Object value, int which) {
        if (value instanceof JSONArray) {
            return ((JSONArray) value).optLong(which);
        }
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    static long figure(JSONObject o, String key, int which) {
        return o == null ? 0 : figure(o.opt(key), which);
    }

    private long phoneTime(String key, int which) {
        return figure(mSnapshot, key, which) * 1000;
    }

    private long binTime(String key, int bin, int which) {
        JSONArray bins = mSnapshot.optJSONArray(key);
        return bins == null ? 0 : figure(bins.opt(bin), which) * 1000;
    }

    // ---- Members of the older BatteryStatsImpl that the app calls ----

    /**
     * Shares global work among the uids on a device; the snapshot's figures are per uid already.
     */
    public void distributeWorkLocked(int which) {
    }

    public boolean startIteratingHistoryLocked() {
        JSONArray history = mSnapshot.optJSONArray("history");
        mHistoryPos = 0;
        return history != null && history.length() > 0;
    }

    /**
     * Sets only the battery fields below, and the other fields of out, such as its command, state
     * bits and tags, keep whatever they held before. The platform class fills each history record
     * in full.
     */
    public boolean getNextHistoryLocked(HistoryItem out) {
        JSONArray history = mSnapshot.optJSONArray("history");
        if (history == null || mHistoryPos < 0 || mHistoryPos >= history.length()) {
            return false;
        }
        JSONObject rec = history.optJSONObject(mHistoryPos++);
        out.time = rec.optLong("time");
        out.batteryLevel = (byte) rec.optInt("level");
        out.batteryStatus = (byte) rec.optInt("status");
        out.batteryHealth = (byte) rec.optInt("health");
        out.batteryPlugType = (byte) rec.optInt("plug");
        out.batteryVoltage = (short) rec.optInt("voltage");
        out.batteryTemperature = (short) rec.optInt("temperature");
        return true;
    }

    public long getMobileTcpBytesReceived(int which) {
        return getNetworkActivityBytes(NETWORK_MOBILE_RX_DATA, which);
    }

    public long getMobileTcpBytesSent(int which) {
        return getNetworkActivityBytes(NETWORK_MOBILE_TX_DATA, which);
    }

    public long getTotalTcpBytesReceived(int which) {
        return getNetworkActivityBytes(NETWORK_MOBILE_RX_DATA, which)
                + getNetworkActivityBytes(NETWORK_WIFI_RX_DATA, which);
    }

    public long getTotalTcpBytesSent(int which) {
        return getNetworkActivityBytes(NETWORK_MOBILE_TX_DATA, which)
                + getNetworkActivityBytes(NETWORK_WIFI_TX_DATA, which);
    }

    /** Mobile radio time carrying data, since unplugged. */
    public long getRadioDataUptime() {
        return phoneTime("radioActive", STATS_SINCE_UNPLUGGED);
    }

    public long getWifiRunningTime(long elapsedRealtimeUs, int which) {
        return getGlobalWifiRunningTime(elapsedRealtimeUs, which);
    }

    public long getBluetoothOnTime(long elapsedRealtimeUs, int which) {
        return phoneTime("bluetoothOn", which);
    }

    public int getBluetoothPingCount() {
        return (int) figure(mSnapshot, "bluetoothPings", STATS_SINCE_UNPLUGGED);
    }

    // ---- BatteryStats members with the snapshot's figures ----

    @Override public SparseArray<SnapshotUid> getUidStats() { return mUidStats; }
    /**
     * curTime is ignored here and the stored since-charged figure is returned. The platform class
     * computes the time on battery up to curTime, so its result grows with the clock.
     */
    @Override public long getBatteryUptime(long curTime) { return phoneTime("uptime", STATS_SINCE_CHARGED); }
    @Override public long getBatteryRealtime(long curTime) { return phoneTime("realtime", STATS_SINCE_CHARGED); }
    @Override public long computeBatteryUptime(long curTime, int which) { return phoneTime("uptime", which); }
    @Override public long computeBatteryRealtime(long curTime, int which) { return phoneTime("realtime", which); }
    @Override public long getScreenOnTime(long elapsedRealtimeUs, int which) { return phoneTime("screenOn", which); }
    @Override public long getScreenBrightnessTime(int bin, long elapsedRealtimeUs, int which) { return binTime("brightness", bin, which); }
    @Override public long getPhoneOnTime(long elapsedRealtimeUs, int which) { return phoneTime("phoneOn", which); }
    @Override public long getPhoneSignalStrengthTime(int strength, long elapsedRealtimeUs, int which) { return binTime("signalStrength", strength, which); }
    @Override public long getPhoneSignalScanningTime(long elapsedRealtimeUs, int which) { return phoneTime("signalScanning", which); }
    @Override public long getWifiOnTime(long elapsedRealtimeUs, int which) { return phoneTime("wifiOn", which); }
    @Override public long getGlobalWifiRunningTime(long elapsedRealtimeUs, int which) { return phoneTime("wifiRunning", which); }

    /** The phone's bytes are the sum of its uids'. */
    @Override
    public long getNetworkActivityBytes(int type, int which) {
        long bytes = 0;
        for (int i = 0; i < mUidStats.size(); i++) {
            bytes += mUidStats.valueAt(i).getNetworkActivityBytes(type, which);
        }
        return bytes;
    }

    // ---- The other abstract members of BatteryStats ----

    @Override public boolean isProcessStateDataAvailable() { return false; }
    @Override public DailyItem getDailyItemLocked(int a) { return null; }
    @Override public long getCurrentDailyStartTime() { return 0; }
    @Override public long getNextMinDailyDeadline() { return 0; }
    @Override public long getNextMaxDailyDeadline() { return 0; }
    @Override public com.android.internal.os.CpuScalingPolicies getCpuScalingPolicies() { return null; }
    @Override public void commitCurrentHistoryBatchLocked() { }
    @Override public int getHistoryTotalSize() { return 0; }
    @Override public int getHistoryUsedSize() { return 0; }
    @Override public int getHistoryStringPoolSize() { return 0; }
    @Override public int getHistoryStringPoolBytes() { return 0; }
    @Override public String getHistoryTagPoolString(int a) { return null; }
    @Override public int getHistoryTagPoolUid(int a) { return 0; }
    @Override public com.android.internal.os.BatteryStatsHistoryIterator iterateBatteryStatsHistory(long a, long b) { return null; }
    @Override public int getStartCount() { return 0; }
    @Override public int getScreenOnCount(int a) { return 0; }
    @Override public long getScreenDozeTime(long a, int b) { return 0; }
    @Override public int getScreenDozeCount(int a) { return 0; }
    @Override public long getInteractiveTime(long a, int b) { return 0; }
    @Override public Timer getScreenBrightnessTimer(int a) { return null; }
    @Override public int getDisplayCount() { return 0; }
    @Override public long getDisplayScreenOnTime(int a, long b) { return 0; }
    @Override public long getDisplayScreenDozeTime(int a, long b) { return 0; }
    @Override public long getDisplayScreenBrightnessTime(int a, int b, long c) { return 0; }
    @Override public long getPowerSaveModeEnabledTime(long a, int b) { return 0; }
    @Override public int getPowerSaveModeEnabledCount(int a) { return 0; }
    @Override public long getDeviceIdleModeTime(int a, long b, int c) { return 0; }
    @Override public int getDeviceIdleModeCount(int a, int b) { return 0; }
    @Override public long getLongestDeviceIdleModeTime(int a) { return 0; }
    @Override public long getDeviceIdlingTime(int a, long b, int c) { return 0; }
    @Override public int getDeviceIdlingCount(int a, int b) { return 0; }
    @Override public int getNumConnectivityChange(int a) { return 0; }
    @Override public long getGpsSignalQualityTime(int a, long b, int c) { return 0; }
    @Override public long getGpsBatteryDrainMaMs() { return 0; }
    @Override public int getPhoneOnCount(int a) { return 0; }
    @Override public Timer getPhoneSignalScanningTimer() { return null; }
    @Override public int getPhoneSignalStrengthCount(int a, int b) { return 0; }
    @Override protected Timer getPhoneSignalStrengthTimer(int a) { return null; }
    @Override public long getMobileRadioActiveTime(long a, int b) { return 0; }
    @Override public int getMobileRadioActiveCount(int a) { return 0; }
    @Override public long getMobileRadioActiveAdjustedTime(int a) { return 0; }
    @Override public long getMobileRadioActiveUnknownTime(int a) { return 0; }
    @Override public int getMobileRadioActiveUnknownCount(int a) { return 0; }
    @Override public long getPhoneDataConnectionTime(int a, long b, int c) { return 0; }
    @Override public int getPhoneDataConnectionCount(int a, int b) { return 0; }
    @Override public Timer getPhoneDataConnectionTimer(int a) { return null; }
    @Override public long getNrNsaTime(long a) { return 0; }
    @Override public long getActiveRadioDurationMs(int a, int b, int c, long d) { return 0; }
    @Override public long getActiveTxRadioDurationMs(int a, int b, int c, long d) { return 0; }
    @Override public long getActiveRxRadioDurationMs(int a, int b, long c) { return 0; }
    @Override public long getBluetoothEnergyConsumptionUC() { return 0; }
    @Override public long getCpuEnergyConsumptionUC() { return 0; }
    @Override public long getGnssEnergyConsumptionUC() { return 0; }
    @Override public long getMobileRadioEnergyConsumptionUC() { return 0; }
    @Override public long getPhoneEnergyConsumptionUC() { return 0; }
    @Override public long getScreenOnEnergyConsumptionUC() { return 0; }
    @Override public long getScreenDozeEnergyConsumptionUC() { return 0; }
    @Override public long getWifiEnergyConsumptionUC() { return 0; }
    @Override public long getCameraEnergyConsumptionUC() { return 0; }
    @Override public long[] getCustomEnergyConsumerBatteryConsumptionUC() { return null; }
    @Override public String[] getCustomEnergyConsumerNames() { return null; }
    @Override public long getWifiMulticastWakelockTime(long a, int b) { return 0; }
    @Override public int getWifiMulticastWakelockCount(int a) { return 0; }
    @Override public long getWifiActiveTime(long a, int b) { return 0; }
    @Override public long getWifiStateTime(int a, long b, int c) { return 0; }
    @Override public int getWifiStateCount(int a, int b) { return 0; }
    @Override public Timer getWifiStateTimer(int a) { return null; }
    @Override public long getWifiSupplStateTime(int a, long b, int c) { return 0; }
    @Override public int getWifiSupplStateCount(int a, int b) { return 0; }
    @Override public Timer getWifiSupplStateTimer(int a) { return null; }
    @Override public long getWifiSignalStrengthTime(int a, long b, int c) { return 0; }
    @Override public int getWifiSignalStrengthCount(int a, int b) { return 0; }
    @Override public Timer getWifiSignalStrengthTimer(int a) { return null; }
    @Override public long getFlashlightOnTime(long a, int b) { return 0; }
    @Override public long getFlashlightOnCount(int a) { return 0; }
    @Override public long getCameraOnTime(long a, int b) { return 0; }
    @Override public long getBluetoothScanTime(long a, int b) { return 0; }
    @Override public long getNetworkActivityPackets(int a, int b) { return 0; }
    @Override public boolean hasWifiActivityReporting() { return false; }
    @Override public ControllerActivityCounter getWifiControllerActivity() { return null; }
    @Override public boolean hasBluetoothActivityReporting() { return false; }
    @Override public ControllerActivityCounter getBluetoothControllerActivity() { return null; }
    @Override public boolean hasModemActivityReporting() { return false; }
    @Override public ControllerActivityCounter getModemControllerActivity() { return null; }
    @Override public long getStartClockTime() { return 0; }
    @Override public String getStartPlatformVersion() { return null; }
    @Override public String getEndPlatformVersion() { return null; }
    @Override public int getParcelVersion() { return 0; }
    /**
     * Fixed to false in this stub. The platform class reports whether the device is running on
     * battery.
     */
    @Override public boolean getIsOnBattery() { return false; }
    @Override public long getStatsStartRealtime() { return 0; }
    @Override public int getDischargeStartLevel() { return 0; }
    @Override public int getDischargeCurrentLevel() { return 0; }
    @Override public int getLowDischargeAmountSinceCharge() { return 0; }
    @Override public int getHighDischargeAmountSinceCharge() { return 0; }
    @Override public int getDischargeAmount(int a) { return 0; }
    @Override public int getDischargeAmountScreenOn() { return 0; }
    @Override public int getDischargeAmountScreenOnSinceCharge() { return 0; }
    @Override public int getDischargeAmountScreenOff() { return 0; }
    @Override public int getDischargeAmountScreenOffSinceCharge() { return 0; }
    @Override public int getDischargeAmountScreenDoze() { return 0; }
    @Override public int getDischargeAmountScreenDozeSinceCharge() { return 0; }
    @Override public long[] getSystemServiceTimeAtCpuSpeeds() { return null; }
    @Override public long computeBatteryScreenOffUptime(long a, int b) { return 0; }
    @Override public long computeBatteryScreenOffRealtime(long a, int b) { return 0; }
    @Override public long computeUptime(long a, int b) { return 0; }
    @Override public long computeRealtime(long a, int b) { return 0; }
    @Override public long computeBatteryTimeRemaining(long a) { return 0; }
    @Override public long getUahDischargeScreenOff(int a) { return 0; }
    @Override public long getUahDischargeScreenDoze(int a) { return 0; }
    @Override public long getUahDischarge(int a) { return 0; }
    @Override public long getUahDischargeLightDoze(int a) { return 0; }
    @Override public long getUahDischargeDeepDoze(int a) { return 0; }
    @Override public int getEstimatedBatteryCapacity() { return 0; }
    @Override public int getMinLearnedBatteryCapacity() { return 0; }
    @Override public int getMaxLearnedBatteryCapacity() { return 0; }
    @Override public int getLearnedBatteryCapacity() { return 0; }
    @Override public LevelStepTracker getDischargeLevelStepTracker() { return null; }
    @Override public LevelStepTracker getDailyDischargeLevelStepTracker() { return null; }
    @Override public long computeChargeTimeRemaining(long a) { return 0; }
    @Override public LevelStepTracker getChargeLevelStepTracker() { return null; }
    @Override public LevelStepTracker getDailyChargeLevelStepTracker() { return null; }
    @Override public ArrayList<PackageChange> getDailyPackageChanges() { return null; }
    @Override public Map<String, ? extends Timer> getWakeupReasonStats() { return null; }
    @Override public Map<String, ? extends Timer> getKernelWakelockStats() { return null; }
    @Override public android.os.WakeLockStats getWakeLockStats() { return null; }
    @Override public android.os.BluetoothBatteryStats getBluetoothBatteryStats() { return null; }
    @Override public Map<String, ? extends Timer> getRpmStats() { return null; }
    @Override public Map<String, ? extends Timer> getScreenOffRpmStats() { return null; }
    @Override public LongSparseArray<? extends Timer> getKernelMemoryStats() { return null; }

    // ---- A uid and its processes, wake locks, sensors and timers ----

    public static class SnapshotUid extends BatteryStats.Uid {
        private static final String[] WAKE_KEYS = {"partial", "full", "window"};

        private final JSONObject mData;
        private final ArrayMap<String, SnapshotProc> mProcs = new ArrayMap<String, SnapshotProc>();
        private final ArrayMap<String, SnapshotWakelock> mWakelocks = new ArrayMap<String, SnapshotWakelock>();
        private final SparseArray<SnapshotSensor> mSensors = new SparseArray<SnapshotSensor>();
        private final ArrayMap<String, SnapshotPkg> mPackages = new ArrayMap<String, SnapshotPkg>();

        SnapshotUid(JSONObject data) {
            mData = data;
            JSONArray list = data.optJSONArray("procs");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject proc = list.optJSONObject(i);
                mProcs.put(proc.optString("name"), new SnapshotProc(proc));
            }
            list = data.optJSONArray("wakelocks");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject lock = list.optJSONObject(i);
                mWakelocks.put(lock.optString("name"), new SnapshotWakelock(lock));
            }
            list = data.optJSONArray("sensors");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject sensor = list.optJSONObject(i);
                mSensors.put(sensor.optInt("handle"), new SnapshotSensor(sensor));
            }
            list = data.optJSONArray("packages");
            for (int i = 0; list != null && i < list.length(); i++) {
                mPackages.put(list.optJSONObject(i).optString("name"), new SnapshotPkg());
            }
        }

        @Override public int getUid() { return mData.optInt("uid"); }
        @Override public ArrayMap<String, SnapshotProc> getProcessStats() { return mProcs; }
        @Override public ArrayMap<String, SnapshotWakelock> getWakelockStats() { return mWakelocks; }
        @Override public SparseArray<SnapshotSensor> getSensorStats() { return mSensors; }
        @Override public ArrayMap<String, SnapshotPkg> getPackageStats() { return mPackages; }
        @Override public long getWifiRunningTime(long elapsedRealtimeUs, int which) { return figure(mData, "wifiRunning", which) * 1000; }

        /** Time at each speed step of cluster 0, in ms. */
        @Override
        public long getTimeAtCpuSpeed(int cluster, int step, int which) {
            JSONArray steps = mData.optJSONArray("speedSteps");
            return cluster != 0 || steps == null ? 0 : figure(steps.opt(step), which);
        }

        @Override
        public long getNetworkActivityBytes(int type, int which) {
            return type < NETWORK_KEYS.length ? figure(mData.optJSONObject("network"), NETWORK_KEYS[type], which) : 0;
        }

        // ---- The other abstract members of Uid ----

        @Override public Timer getMulticastWakelockStats() { return null; }
        @Override public ArrayMap<String, ? extends Timer> getSyncStats() { return null; }
        @Override public ArrayMap<String, ? extends Timer> getJobStats() { return null; }
        @Override public ArrayMap<String, SparseIntArray> getJobCompletionStats() { return null; }
        @Override public Timer getAggregatedPartialWakelockTimer() { return null; }
        @Override public SparseArray<? extends Uid.Pid> getPidStats() { return null; }
        @Override public double getProportionalSystemServiceUsage() { return 0; }
        @Override public ControllerActivityCounter getWifiControllerActivity() { return null; }
        @Override public ControllerActivityCounter getBluetoothControllerActivity() { return null; }
        @Override public ControllerActivityCounter getModemControllerActivity() { return null; }
        @Override public void noteWifiRunningLocked(long a) { }
        @Override public void noteWifiStoppedLocked(long a) { }
        @Override public void noteFullWifiLockAcquiredLocked(long a) { }
        @Override public void noteFullWifiLockReleasedLocked(long a) { }
        @Override public void noteWifiScanStartedLocked(long a) { }
        @Override public void noteWifiScanStoppedLocked(long a) { }
        @Override public void noteWifiBatchedScanStartedLocked(int a, long b) { }
        @Override public void noteWifiBatchedScanStoppedLocked(long a) { }
        @Override public void noteWifiMulticastEnabledLocked(long a) { }
        @Override public void noteWifiMulticastDisabledLocked(long a) { }
        @Override public void noteActivityResumedLocked(long a) { }
        @Override public void noteActivityPausedLocked(long a) { }
        @Override public long getFullWifiLockTime(long a, int b) { return 0; }
        @Override public long getWifiScanTime(long a, int b) { return 0; }
        @Override public int getWifiScanCount(int a) { return 0; }
        @Override public Timer getWifiScanTimer() { return null; }
        @Override public int getWifiScanBackgroundCount(int a) { return 0; }
        @Override public long getWifiScanActualTime(long a) { return 0; }
        @Override public long getWifiScanBackgroundTime(long a) { return 0; }
        @Override public Timer getWifiScanBackgroundTimer() { return null; }
        @Override public long getWifiBatchedScanTime(int a, long b, int c) { return 0; }
        @Override public int getWifiBatchedScanCount(int a, int b) { return 0; }
        @Override public long getWifiMulticastTime(long a, int b) { return 0; }
        @Override public Timer getAudioTurnedOnTimer() { return null; }
        @Override public Timer getVideoTurnedOnTimer() { return null; }
        @Override public Timer getFlashlightTurnedOnTimer() { return null; }
        @Override public Timer getCameraTurnedOnTimer() { return null; }
        @Override public Timer getForegroundActivityTimer() { return null; }
        @Override public Timer getForegroundServiceTimer() { return null; }
        @Override public Timer getBluetoothScanTimer() { return null; }
        @Override public Timer getBluetoothScanBackgroundTimer() { return null; }
        @Override public Timer getBluetoothUnoptimizedScanTimer() { return null; }
        @Override public Timer getBluetoothUnoptimizedScanBackgroundTimer() { return null; }
        @Override public Counter getBluetoothScanResultCounter() { return null; }
        @Override public Counter getBluetoothScanResultBgCounter() { return null; }
        @Override public long[] getCpuFreqTimes(int a) { return null; }
        @Override public long[] getScreenOffCpuFreqTimes(int a) { return null; }
        @Override public long getCpuActiveTime() { return 0; }
        @Override public long getCpuActiveTime(int a) { return 0; }
        @Override public long[] getCpuClusterTimes() { return null; }
        @Override public boolean getCpuFreqTimes(long[] a, int b) { return false; }
        @Override public boolean getScreenOffCpuFreqTimes(long[] a, int b) { return false; }
        @Override public long getProcessStateTime(int a, long b, int c) { return 0; }
        @Override public Timer getProcessStateTimer(int a) { return null; }
        @Override public Timer getVibratorOnTimer() { return null; }
        @Override public void noteUserActivityLocked(int a) { }
        @Override public boolean hasUserActivity() { return false; }
        @Override public int getUserActivityCount(int a, int b) { return 0; }
        @Override public boolean hasNetworkActivity() { return false; }
        @Override public long getNetworkActivityPackets(int a, int b) { return 0; }
        @Override public long getMobileRadioActiveTime(int a) { return 0; }
        @Override public long getMobileRadioActiveTimeInProcessState(int a) { return 0; }
        @Override public int getMobileRadioActiveCount(int a) { return 0; }
        @Override public long getUserCpuTimeUs(int a) { return 0; }
        @Override public long getSystemCpuTimeUs(int a) { return 0; }
        @Override public long getMobileRadioApWakeupCount(int a) { return 0; }
        @Override public long getWifiRadioApWakeupCount(int a) { return 0; }
        @Override public void getDeferredJobsCheckinLineLocked(StringBuilder a, int b) { }
        @Override public void getDeferredJobsLineLocked(StringBuilder a, int b) { }
        @Override public long getBluetoothEnergyConsumptionUC() { return 0; }
        @Override public long getBluetoothEnergyConsumptionUC(int a) { return 0; }
        @Override public long getCpuEnergyConsumptionUC() { return 0; }
        @Override public long getCpuEnergyConsumptionUC(int a) { return 0; }
        @Override public long getGnssEnergyConsumptionUC() { return 0; }
        @Override public long getMobileRadioEnergyConsumptionUC() { return 0; }
        @Override public long getMobileRadioEnergyConsumptionUC(int a) { return 0; }
        @Override public long getScreenOnEnergyConsumptionUC() { return 0; }
        @Override public long getWifiEnergyConsumptionUC() { return 0; }
        @Override public long getWifiEnergyConsumptionUC(int a) { return 0; }
        @Override public long getCameraEnergyConsumptionUC() { return 0; }
        @Override public long[] getCustomEnergyConsumerBatteryConsumptionUC() { return null; }
    }

    public static class SnapshotProc extends BatteryStats.Uid.Proc {
        private final JSONObject mData;

        SnapshotProc(JSONObject data) {
            mData = data;
        }

        @Override public long getUserTime(int which) { return figure(mData, "user", which) / 10; }
        @Override public long getSystemTime(int which) { return figure(mData, "system", which) / 10; }
        @Override public long getForegroundTime(int which) { return figure(mData, "foreground", which) / 10; }
        @Override public int getStarts(int which) { return (int) figure(mData, "starts", which); }

        @Override public boolean isActive() { return false; }
        @Override public int getNumCrashes(int a) { return 0; }
        @Override public int getNumAnrs(int a) { return 0; }
        @Override public int countExcessivePowers() { return 0; }
        @Override public Uid.Proc.ExcessivePower getExcessivePower(int a) { return null; }
    }

    public static class SnapshotWakelock extends BatteryStats.Uid.Wakelock {
        private final JSONObject mData;

        SnapshotWakelock(JSONObject data) {
            mData = data;
        }

        /** The timer of a wake type (partial, full, window), or null when the lock has none. */
        @Override
        public Timer getWakeTime(int type) {
            String key = type < SnapshotUid.WAKE_KEYS.length ? SnapshotUid.WAKE_KEYS[type] : "";
            return mData.has(key) ? new SnapshotTimer(mData.opt(key)) : null;
        }
    }

    public static class SnapshotSensor extends BatteryStats.Uid.Sensor {
        private final JSONObject mData;

        SnapshotSensor(JSONObject data) {
            mData = data;
        }

        @Override public int getHandle() { return mData.optInt("handle"); }
        @Override public Timer getSensorTime() { return new SnapshotTimer(mData.opt("time")); }
        @Override public Timer getSensorBackgroundTime() { return null; }
    }

    public static class SnapshotTimer extends BatteryStats.Timer {
        private final Object mTime;

        SnapshotTimer(Object time) {
            mTime = time;
        }

        /**
         * elapsedRealtimeUs is ignored, so an active timer's figure does not grow. The platform
         * timers add the running part up to that time.
         */
        @Override public long getTotalTimeLocked(long elapsedRealtimeUs, int which) { return figure(mTime, which) * 1000; }
        /**
         * Always 0 in this stub. Platform timers return how many times they were started.
         */
        @Override public int getCountLocked(int a) { return 0; }
        @Override public long getTimeSinceMarkLocked(long a) { return 0; }
        @Override public void logState(Printer a, String b) { }
    }

    public static class SnapshotPkg extends BatteryStats.Uid.Pkg {
        @Override public ArrayMap<String, ? extends Counter> getWakeupAlarmStats() { return null; }
        @Override public ArrayMap<String, ? extends Uid.Pkg.Serv> getServiceStats() { return null; }
    }
}
