package com.belrolia.bstats.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BatteryStats;
import android.os.Handler;

import com.belrolia.bstats.R;
import com.belrolia.bstats.util.Util;

import java.util.ArrayList;

/**
 * One power consumer: an app (a uid) or a piece of hardware, with its power value and the times
 * and byte counts behind it. Name and icon of an app are resolved later by getNameIcon, on the
 * thread that drains the request queue.
 */
public class UsageStat extends Graphable {

	private ArrayList mRequestQueue;
	private Handler mHandler;

	public String name;
	public Drawable icon;
	public int iconId;
	public BatteryStats.Uid uidObj;
	public String defaultPackageName;
	public DrainType drainType;

	/**
	 * Power used. value and values[0] are kept equal.
	 */
	public double value;
	public double[] values;

	public long usageTime;
	public long cpuTime;
	public long cpuFgTime;
	public long gpsTime;
	public long sensorTime;
	public long wifiRunningTime;
	public long wakeLockTime;
	public long wakeLockFullTime;
	public long wakeLockWindowTime;
	public long tcpBytesReceived;
	public long tcpBytesSent;
	public int starts;

	public double percent;
	public double noCoveragePercent;

	/**
	 * Entry from the battery stats: a uid (uidObj set, label = process name) or a piece of
	 * hardware (uidObj null, with its own label and icon resource).
	 */
	public UsageStat(Context context, ArrayList requestQueue, Handler handler, String label,
			DrainType drainType, int iconId, BatteryStats.Uid uidObj, double[] values) {
		mContext = context;
		mRequestQueue = requestQueue;
		mHandler = handler;
		this.name = label;
		this.drainType = drainType;
		this.iconId = iconId;
		this.uidObj = uidObj;
		this.values = values;
		if (values != null) {
			value = values[0];
		}
		if (uidObj != null) {
			uid = uidObj.getUid();
		}
		if (iconId != 0) {
			icon = context.getResources().getDrawable(iconId);
		}
		// An app gets its label and icon from its packages later.
		if (uidObj != null && (label == null || iconId == 0)) {
			queueNameIcon();
		}
	}

	/**
	 * Entry rebuilt from stored figures for a uid; its label and icon are looked up later.
	 */
	public UsageStat(Context context, ArrayList requestQueue, Handler handler,
			DrainType drainType, int uid, double[] values) {
		this(context, requestQueue, handler, null, drainType, 0, null, values);
		this.uid = uid;
		queueNameIcon();
	}

	private void queueNameIcon() {
		if (mRequestQueue != null) {
			synchronized (mRequestQueue) {
				mRequestQueue.add(this);
			}
		}
	}

	/**
	 * Resolves label, icon and package of the uid, then sends message 1 so the list redraws. A
	 * uid without packages keeps the name it has, if any.
	 */
	public void getNameIcon() {
		getNameForUid(uid);
		if (mPackages != null || name == null) {
			name = mName;
		}

		final PackageManager pm = mContext.getPackageManager();
		if (mPackages != null && mPackages.length > 0) {
			// A shared uid is shown with its first package.
			String pkg = mNamePackage != null ? mNamePackage : mPackages[0];
			defaultPackageName = pkg;
			try {
				icon = pm.getApplicationIcon(pkg);
			} catch (PackageManager.NameNotFoundException e) {
				// the default icon below
			}
		}
		if (icon == null) {
			icon = pm.getDefaultActivityIcon();
		}

		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(1, this));
		}
	}

	public CharSequence getSummaryStr() {
		StringBuilder out = new StringBuilder();
		getInfo(out);
		return out.toString();
	}

	/**
	 * Parcel for the detail screen; percentages there are taken against totalPower.
	 */
	public BatterySipperParcel getBatterySipperParcel(double totalPower, double maxPower) {
		BatterySipperParcel parcel = new BatterySipperParcel(this);
		parcel.mTotalPower = totalPower;
		parcel.mMaxPower = maxPower;
		return parcel;
	}

	@Override
	public double[] getValues() {
		return values;
	}

	@Override
	public String getLabel() {
		return name;
	}

	/**
	 * Appends the non-zero figures: times and bytes for an app, the on time for hardware.
	 */
	@Override
	public void getInfo(StringBuilder out) {
		if (drainType == DrainType.APP) {
			appendTime(out, R.string.usage_type_cpu, cpuTime);
			appendTime(out, R.string.usage_type_cpu_foreground, cpuFgTime);
			appendTime(out, R.string.usage_type_wake_lock, wakeLockTime);
			appendTime(out, R.string.usage_type_gps, gpsTime);
			appendTime(out, R.string.usage_type_sensor, sensorTime);
			appendTime(out, R.string.usage_type_wifi_running, wifiRunningTime);
			if (tcpBytesSent > 0) {
				append(out, R.string.usage_type_data_send, Util.formatBytes(mContext, tcpBytesSent));
			}
			if (tcpBytesReceived > 0) {
				append(out, R.string.usage_type_data_recv, Util.formatBytes(mContext, tcpBytesReceived));
			}
		} else {
			appendTime(out, R.string.usage_type_on_time, usageTime);
		}
	}

	private void appendTime(StringBuilder out, int labelId, long time) {
		if (time > 0) {
			append(out, labelId, Util.formatElapsedTime(mContext, time));
		}
	}

	private void append(StringBuilder out, int labelId, String text) {
		if (out.length() > 0) {
			out.append(", ");
		}
		out.append(mContext.getString(labelId)).append(": ").append(text);
	}

	@Override
	public double getSortValue() {
		return value;
	}
}
