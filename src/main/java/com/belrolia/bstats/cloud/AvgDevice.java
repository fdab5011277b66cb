/*
 * Reads one per-model average from the server, with voltage, temperature, timelife and the stat
 * and app counts, through fromJson, where every key is required and a missing one throws
 * JSONException so BattrAPI skips that device entry.
 */
package com.belrolia.bstats.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class AvgDevice {
    public String mModel;
    public float mVoltage;
    public float mTemperature;
    public float mTimelife;
    public int mStatCount;
    public int mAppCount;

    public AvgDevice() {
    }

    public static AvgDevice fromJson(JSONObject json) throws JSONException {
        AvgDevice device = new AvgDevice();
        device.mModel = json.getString("model");
        device.mVoltage = (float) json.getDouble("voltage");
        device.mAppCount = json.getInt("app_count");
        device.mStatCount = json.getInt("stat_count");
        device.mTemperature = (float) json.getDouble("temperature");
        device.mTimelife = (float) json.getDouble("timelife");
        return device;
    }
}
