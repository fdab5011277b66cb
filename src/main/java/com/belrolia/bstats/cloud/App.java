/*
 * Holds one app's battery and resource usage for upload. It is filled either from a UsageStat
 * through the constructor and append, which add each counter into running float sums, or from a
 * BatterySipperParcel through from. toJson turns the sums into averages by dividing every usage
 * field by the given count, so an App built from N samples should be serialized with count N.
 * BattrAPI reads these objects from a report's app list and posts their JSON.
 */
package com.belrolia.bstats.cloud;

import android.os.Build;
import android.text.TextUtils;

import com.belrolia.bstats.model.BatterySipperParcel;
import com.belrolia.bstats.model.UsageStat;

import org.json.JSONException;
import org.json.JSONObject;

public class App {
    public String mModel = Build.MODEL;
    public String mName;
    public String mPackage;
    public float mUsageBattery;
    public float mUsageCpu;
    public float mUsageCpuForeground;
    public float mUsageWakelock;
    public float mUsageFullWakelock;
    public float mUsageWindowWakelock;
    public float mUsageWifiRunning;
    public float mUsageDataSent;
    public float mUsageDataReceived;
    public float mUsageGps;
    public float mUsageSensor;
    public int mUsageScheme = 0;
    public String mReporter;
    public String mComment;
    public int mUid;

    public long mDeviceId;
    public String mVersionName;

    public int mFlags = 0;
    public boolean mWhitelist;

    public App() {
    }

    /**
     * Seeds the sums from a first sample; further samples go through append. The battery value is
     * passed in by the caller rather than read from uStat.
     */
    public App(int uid, float usageBattery, UsageStat uStat) {
        mUid = uid;
        mName = uStat.name;
        mPackage = uStat.defaultPackageName;
        mUsageBattery = usageBattery;
        mUsageCpu = (float) uStat.cpuTime;
        mUsageCpuForeground = (float) uStat.cpuFgTime;
        mUsageDataReceived = (float) uStat.tcpBytesReceived;
        mUsageDataSent = (float) uStat.tcpBytesSent;
        mUsageGps = (float) uStat.gpsTime;
        mUsageSensor = (float) uStat.sensorTime;
        mUsageWakelock = (float) uStat.wakeLockTime;
        mUsageFullWakelock = (float) uStat.wakeLockFullTime;
        mUsageWindowWakelock = (float) uStat.wakeLockWindowTime;
        mUsageWifiRunning = (float) uStat.wifiRunningTime;
    }

    /**
     * Returns null when the parcel is missing or its package name is empty, so callers must check
     * the result. Uid, device id and version are not set here and stay 0 or null; a null version
     * makes JSONObject.put drop the "version" key in toJson.
     */
    public static App from(BatterySipperParcel bsp) {
        if (bsp == null || TextUtils.isEmpty(bsp.defaultPackageName)) {
            return null;
        }
        final App app = new App();
        app.mModel = Build.MODEL;
        app.mPackage = bsp.defaultPackageName;
        app.mName = bsp.name;
        app.mUsageBattery = (float) bsp.getTotalPowerPercent();
        app.mUsageCpu = (float) bsp.cpuTime;
        app.mUsageCpuForeground = (float) bsp.cpuFgTime;
        app.mUsageDataReceived = (float) bsp.tcpBytesReceived;
        app.mUsageDataSent = (float) bsp.tcpBytesSent;
        app.mUsageGps = (float) bsp.gpsTime;
        app.mUsageSensor = (float) bsp.sensorTime;
        app.mUsageWakelock = (float) bsp.wakeLockTime;
        app.mUsageFullWakelock = (float) bsp.wakeLockFullTime;
        app.mUsageWindowWakelock = (float) bsp.wakeLockWindowTime;
        app.mUsageWifiRunning = (float) bsp.wifiRunningTime;
        app.mReporter = bsp.reporter;
        app.mComment = bsp.comment;
        app.mUsageScheme = bsp.usageScheme;
        return app;
    }

    /**
     * Adds one more sample onto the running sums and leaves name, package and uid alone. A float
     * holds whole numbers exactly only up to 16,777,216, so large byte or time totals round as
     * they grow.
     */
    public void append(float usageBattery, UsageStat uStat) {
        mUsageBattery += usageBattery;
        mUsageCpu += (float) uStat.cpuTime;
        mUsageCpuForeground += (float) uStat.cpuFgTime;
        mUsageDataReceived += (float) uStat.tcpBytesReceived;
        mUsageDataSent += (float) uStat.tcpBytesSent;
        mUsageGps += (float) uStat.gpsTime;
        mUsageSensor += (float) uStat.sensorTime;
        mUsageWakelock += (float) uStat.wakeLockTime;
        mUsageFullWakelock += (float) uStat.wakeLockFullTime;
        mUsageWindowWakelock += (float) uStat.wakeLockWindowTime;
        mUsageWifiRunning += (float) uStat.wifiRunningTime;
    }

    /**
     * Divides each usage sum by count, e.g. mUsageCpu 900 with count 3 gives usage_cpu 300. Count
     * 0 yields infinity or NaN, which Android's JSONObject.put rejects with JSONException.
     * Reporter and comment are always present, as "" when empty, while a null name or version
     * removes that key.
     */
    public JSONObject toJson(int count) throws JSONException {
        final JSONObject appObj = new JSONObject();
        appObj.put("model", mModel);
        appObj.put("name", mName);
        appObj.put("reporter", TextUtils.isEmpty(mReporter) ? "" : mReporter);
        appObj.put("comment", TextUtils.isEmpty(mComment) ? "" : mComment);
        appObj.put("package", mPackage);
        appObj.put("usage_battery", mUsageBattery / count);
        appObj.put("usage_cpu", mUsageCpu / count);
        appObj.put("usage_cpu_foreground", mUsageCpuForeground / count);
        appObj.put("usage_wake_lock", mUsageWakelock / count);
        appObj.put("usage_full_wake_lock", mUsageFullWakelock / count);
        appObj.put("usage_window_wake_lock", mUsageWindowWakelock / count);
        appObj.put("usage_wifi_running", mUsageWifiRunning / count);
        appObj.put("usage_data_sent", mUsageDataSent / count);
        appObj.put("usage_data_received", mUsageDataReceived / count);
        appObj.put("usage_gps", mUsageGps / count);
        appObj.put("usage_sensor", mUsageSensor / count);
        // Sent as is, not divided by count, like device_id below.
        appObj.put("usage_scheme", mUsageScheme);
        appObj.put("device_id", mDeviceId);
        appObj.put("version", mVersionName);
        return appObj;
    }
}
