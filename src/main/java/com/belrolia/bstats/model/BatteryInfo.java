/*
 * Holds one battery reading taken from a battery-change Intent. extract copies each BatteryManager
 * extra into a new object and stamps it with the current time. Fields are public for callers to
 * read or fill; id is never set here.
 */
package com.belrolia.bstats.model;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery info
 */
public class BatteryInfo {
	public int level;
	public int scale;
	public int voltage;
	public int temperature;
	public String technology;
	public int plugged;
	public int status;
	public int health;
	public long created;
	public long id;
	public int type = 0;

	/**
	 * Missing int extras fall back to 0, status and health fall back to the BatteryManager unknown
	 * constants, and technology is null when absent.
	 */
	public static BatteryInfo extract(Intent intent) {
		BatteryInfo info = new BatteryInfo();
		info.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		info.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		info.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		info.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		info.temperature = intent.getIntExtra(
				BatteryManager.EXTRA_TEMPERATURE, 0);
		info.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
		info.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_UNKNOWN);
		info.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
				BatteryManager.BATTERY_HEALTH_UNKNOWN);
		// Wall-clock milliseconds, not elapsed realtime.
		info.created = System.currentTimeMillis();
		info.type = 0;
		return info;
	}

	@Override
	public String toString() {
		// Omits created, id and type.
		return "BatteryInfo [level=" + level + ", scale=" + scale
				+ ", voltage=" + voltage + ", temperature=" + temperature
				+ ", technology=" + technology + ", plugged=" + plugged
				+ ", status=" + status + ", health=" + health + "]";
	}
}
