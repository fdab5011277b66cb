/*
 * Holds one per-app average returned by the server, as floats plus the number of stats behind
 * them. BattrAPI calls fromJson for each element of the response's "apps" array and skips an
 * element whose fromJson throws, so one bad entry does not lose the others.
 */
package com.belrolia.bstats.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class AvgApp {
    public String mName;
    public String mPackage;
    public float mUsageBattery;
    public float mUsageCpu;
    public float mUsageCpuForeground;
    public float mUsageWakelock;
    public float mUsageWifiRunning;
    public float mUsageDataSent;
    public float mUsageDataReceived;
    public float mUsageGps;
    public float mUsageSensor;

    public float mUsageFullWakelock;
    public float mUsageWindowWakelock;

    /**
     * Number of stats the server averaged into these values, read from "stat_count"; 0 until
     * fromJson sets it.
     */
    public int mStatCount = 0;

    public AvgApp() {
    }

    /**
     * Only "name" is optional: when it is absent or unreadable the package doubles as the name.
     * Every other key, including "pkg" and "stat_count", is required, and a missing or non-numeric
     * value throws JSONException to the caller.
     */
    public static AvgApp fromJson(JSONObject jsonApp) throws JSONException {
        AvgApp app = new AvgApp();
        app.mPackage = jsonApp.getString("pkg");
        try {
            app.mName = jsonApp.getString("name");
        } catch (Exception e) {
            app.mName = app.mPackage;
        }
        app.mUsageBattery = (float) jsonApp.getDouble("usage_battery");
        app.mUsageCpu = (float) jsonApp.getDouble("usage_cpu");
        app.mUsageCpuForeground = (float) jsonApp.getDouble("usage_cpu_foreground");
        app.mUsageDataReceived = (float) jsonApp.getDouble("usage_data_received");
        app.mUsageDataSent = (float) jsonApp.getDouble("usage_data_sent");
        app.mUsageGps = (float) jsonApp.getDouble("usage_gps");
        app.mUsageSensor = (float) jsonApp.getDouble("usage_sensor");
        app.mUsageWakelock = (float) jsonApp.getDouble("usage_wake_lock");
        app.mUsageFullWakelock = (float) jsonApp.getDouble("usage_full_wake_lock");
        app.mUsageWindowWakelock = (float) jsonApp.getDouble("usage_window_wake_lock");
        app.mUsageWifiRunning = (float) jsonApp.getDouble("usage_wifi_running");
        app.mStatCount = jsonApp.getInt("stat_count");
        return app;
    }

    @Override
    public String toString() {
        return "AvgApp [mName=" + mName + ", mPackage=" + mPackage + ", mUsageBattery=" + mUsageBattery + ", mUsageCpu=" + mUsageCpu
                + ", mUsageCpuForeground=" + mUsageCpuForeground + ", mUsageWakelock=" + mUsageWakelock
                + ", mUsageWifiRunning=" + mUsageWifiRunning + ", mUsageDataSent=" + mUsageDataSent + ", mUsageDataReceived="
                + mUsageDataReceived + ", mUsageGps=" + mUsageGps + ", mUsageSensor=" + mUsageSensor + ", mStatCount=" + mStatCount
                + "]";
    }

}
