/*
 * Stores and reads the app's settings and cached statistics by key through PrefUtils, passing each
 * getter's fallback as the default. A single instance is created on the first get call and keeps
 * the Context from that call, and every accessor reads or writes through that Context. Most values
 * are stored with their own type, but the temperature unit, the leak-alert threshold and the
 * analysis frequency are read as strings and converted here. The aggregation start time is written
 * once and kept until it is cleared, so resetAggregationTime must run before a new start time can
 * be recorded.
 */
package com.belrolia.bstats.util;

import android.content.Context;

import com.mivavan.util.PrefUtils;
import com.belrolia.bstats.R;

public class Config {
	/**
	 * Only the Context given to the first get call is stored, and it is held for as long as the
	 * static instance lives.
	 */
	private Context context;
	private static Config instance = null;
	
	private Config(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Later calls return the existing instance and ignore their ctx argument.
	 */
	public static Config get(Context ctx) {
		if (instance == null)
			instance = new Config(ctx);
		return instance;
	}
	
	public long getAvgScreenTimeUsage() {
		// The default is 30 * 60 * 1000 = 1,800,000 ms.
		return PrefUtils.getLong(context, "avg_screen_time_usage", 30 * 60L * 1000); // 30 min 
	}
	
	public long getAvgBatteryTimeLife() {
		// -1 is the default for this and the other averages below, so callers can tell a missing
		// value from a real one.
		return PrefUtils.getLong(context, "avg_battery_time_life", -1);
	}
	
	public float getAvgVoltage() {
		return PrefUtils.getFloat(context, "avg_voltage", -1f);
	}
	
	public float getAvgTemperature() {
		return PrefUtils.getFloat(context, "avg_temperature", -1f);	
	}

	public int getViewType() {
		return PrefUtils.getInt(context, "usage_type", 0); // for first view
	}
	
	public void setViewType(int type) {
	    PrefUtils.setInt(context, "usage_type", type);
	}
	
	public boolean isFirstRun() {
	    return PrefUtils.getBoolean(context, "first_run", true); // true for first run
	}
	
	public void setFirstRun(boolean isFirstRun) {
	    PrefUtils.setBoolean(context, "first_run", isFirstRun);
	}

	public boolean isPrivacyAccept() {
		return PrefUtils.getBoolean(context, "privacy_accept", false);
	}
	
	public void setPrivacyAccept(boolean accept) {
	    PrefUtils.setBoolean(context, "privacy_accept", accept);
	}
	
	public boolean isWelcomMessageAccept() {
		return PrefUtils.getBoolean(context, "welcome_msg_accept", false);
	}
	
	public void setWelcomMessageAccept(boolean accept) {
	    PrefUtils.setBoolean(context, "welcome_msg_accept", accept);
	}
	
	public int getSinceFilter() {
		return PrefUtils.getInt(context, "since_filter_key", 0);
	}
	
	public void setSinceFilter(int value) {
	    PrefUtils.setInt(context, "since_filter_key", value);
	}
	
	public boolean isSysApp() {
		return PrefUtils.getBoolean(context, "sys_app_key", true);
	}
	
	public void setSysApp(boolean value) {
	    PrefUtils.setBoolean(context, "sys_app_key", value);
	}
	
	public boolean isUserApp() {
		return PrefUtils.getBoolean(context, "user_app_key", true);
	}
	
	public void setUserApp(boolean value) {
	    PrefUtils.setBoolean(context, "user_app_key", value);
	}
	
	public boolean isSysProc() {
		return PrefUtils.getBoolean(context, "sys_proc_key", true);
	}
	
	public void setSysProc(boolean value) {
	    PrefUtils.setBoolean(context, "sys_proc_key", value);
	}
	
	public boolean isShowDetails() {
		return PrefUtils.getBoolean(context, "show_details", true);
	}
	
	public void setShowDetails(boolean value) {
	    PrefUtils.setBoolean(context, "show_details", value);
	}
	
	/**
	 * -1 is the default, so it can be told apart from a stored count of zero.
	 */
	public int getAppCount() {
		return PrefUtils.getInt(context, "app_count_key", -1);
	}
	/**
	 * A fixed value that is not stored.
	 */
	public int getAppCountStep() {
		return 6;
	}
	
	public void setAppCount(int value) {
	    PrefUtils.setInt(context, "app_count_key", value);
	}
	
	/**
	 * Returns a boxed Float, with 0.6 passed as the default.
	 */
	public Float getScreenBrightnessBatteryDiff() {
		return PrefUtils.getFloat(context, "screen_brightness_diff", 0.6f);
	}
	
	/**
	 * The unit is stored as a string, and "0" means Celsius; a missing key also counts as Celsius,
	 * and any other value means not Celsius.
	 */
	public boolean isCelsiusTemperature() {
		return "0".equals(PrefUtils.getString(context, "temperature_unit", "0"));
	}
	
	public boolean isVersion8OrOlder() {
		return PrefUtils.getBoolean(context, "VERSION_8_OLDER", false);
	}
	
	public void setVersion8OrOlder(boolean value) {
	    PrefUtils.setBoolean(context, "VERSION_8_OLDER", value);
	}
	
	public int getDevUsageScheme() {
		return PrefUtils.getInt(context, "dev_usage_scheme", 0);
	}
	
	public void setDevUsageScheme(int scheme) {
	    PrefUtils.setInt(context, "dev_usage_scheme", scheme);
	}
	
	public long getDeviceId() {
		return PrefUtils.getLong(context, "device_id", 0);
	}
	
	public void setDeviceId(long id) {
	    PrefUtils.setLong(context, "device_id", id);
	}
	
	public String getDevComment() {
		return PrefUtils.getString(context, "dev_comment", "");
	}
	
	public void setDevComment(String comment) {
	    PrefUtils.setString(context, "dev_comment", comment);
	}
	
	public boolean isUploading() {
		return PrefUtils.getBoolean(context, "uploading", false);
	}
	
	public void setUploading(boolean value) {
	    PrefUtils.setBoolean(context, "uploading", value);
	}
	
	
	public long getLastDeviceUpload() {
		return PrefUtils.getLong(context, "LastDeviceUpload", 0);
	}
	
	public void setLastDeviceUpload(long time) {
	    PrefUtils.setLong(context, "LastDeviceUpload", time);
	}
	
	public boolean isBatteryLeakAlert() {
		// The key comes from a string resource, and the default comes from the is_paid bool
		// resource.
		return PrefUtils.getBoolean(context, R.string.leak_alert_key, context.getResources().getBoolean(R.bool.is_paid));
	}
	
	/**
	 * The threshold is stored as text; a missing key gives "1.0", which parses to 1.0, while text
	 * that does not parse gives 0.4.
	 */
	public float getBatteryAlertThreshold() {
		try {
			return Float.parseFloat(PrefUtils.getString(context, "battery_leak_alert_threshold", "1.0"));
		} catch (NumberFormatException e) {
			return 0.4f;
		}
	}
	
	/**
	 * The frequency is stored as text in milliseconds; the default "10800000" is 3 hours. If
	 * anything goes wrong while reading or parsing, the fallback is 6 * 3600 * 1000 = 21,600,000
	 * ms, which is 6 hours.
	 */
	public long getAnalysisFrequency() {
		try {
			return Long.parseLong(PrefUtils.getString(context, "battery_leak_frequency", "10800000"));
		} catch (Throwable e) {
			return 6 * 3600 * 1000;
		}
	}
	
	public boolean isBatteryLeakAlertIgnoreSysApp() {
		return PrefUtils.getBoolean(context, "battery_leak_ignore_system_app", true);
	}
	
	public void setAnanymousReporter(boolean ananymousReporter) {
	    PrefUtils.setBoolean(context, "reporter_ananymous", ananymousReporter);
	}
	
	public boolean isAnanymousReporter() {
		return PrefUtils.getBoolean(context, "reporter_ananymous", false);
	}
	
	public void setReporter(String reporter) {
	    PrefUtils.setString(context, "reporter", reporter);
	}
	
	public String getReporter() {
		return PrefUtils.getString(context, "reporter", "");
	}
	
	public void setStatDuration(long diff) {
	    PrefUtils.setLong(context, "stat_duration", diff);
	}
	
	public void setAvgBatteryTimeLife(long timeLife) {
	    PrefUtils.setLong(context, "avg_battery_time_life", timeLife);
	}
	
	public void setAvgVoltage(float voltage) {
	    PrefUtils.setFloat(context, "avg_voltage", voltage);
	}
	
	public void setAvgTemperature(float temperature) {
	    PrefUtils.setFloat(context, "avg_temperature", temperature);
	}
	
	// aggregation
	public void setAggregationCount(int count) {
	    PrefUtils.setInt(context, "aggregation_count", count);
	}
	
	public int getAggregationCount() {
		return PrefUtils.getInt(context, "aggregation_count", 0);
	}
	
	/**
	 * Writes the current time only while the key still reads -1, so the first call records the
	 * start time and later calls leave it unchanged.
	 */
	public void setAggregationTime() {
		if (PrefUtils.getLong(context, "aggregation_time", -1) == -1)
		    PrefUtils.setLong(context, "aggregation_time", System.currentTimeMillis());
	}
	
	/**
	 * Returns -1 when no start time has been recorded.
	 */
	public long getAggregationTime() {
		return PrefUtils.getLong(context, "aggregation_time", -1);
	}
	
	/**
	 * Removes the key, so the next setAggregationTime call stamps a new start time.
	 */
	public void resetAggregationTime() {
	    PrefUtils.clearPref(context, "aggregation_time");
	}
	
	// cloud's aggregation
	public float getAvgCloudVoltage() {
		return PrefUtils.getFloat(context, "avg_cloud_vol", -1f);
	}
	
	public float getAvgCloudTemperature() {
		return PrefUtils.getFloat(context, "avg_cloud_temp", -1f);	
	}
	
	/**
	 * This is stored as a float, while the local battery life average is stored as a long.
	 */
	public float getAvgCloudBatteryTimeLife() {
		return PrefUtils.getFloat(context, "avg_cloud_timelife", -1f);	
	}
	
	public void setAvgCloudVoltage(float value) {
	    PrefUtils.setFloat(context, "avg_cloud_vol", value);
	}
	
	public void setAvgCloudTemperature(float value) {
	    PrefUtils.setFloat(context, "avg_cloud_temp", value);
	}
	
	public void setAvgCloudBatteryTimeLife(float value) {
	    PrefUtils.setFloat(context, "avg_cloud_timelife", value);
	}
}
