/*
 * Carries per-consumer power usage figures across process boundaries as an Android Parcelable. The
 * public constructor copies a UsageStat into it. writeToParcel flattens the fields in a fixed
 * order, and the private constructor, reached through CREATOR, reads them back in that same order,
 * so both lists must change together. getTotalPowerPercent scales value against mTotalPower.
 */
package com.belrolia.bstats.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Parcelable battery app representation
 */
public class BatterySipperParcel implements Parcelable {

	public String name;
	public int iconId; // Icon application

	public int uid;

	public double value;
	public double[] values;

	public DrainType drainType; // Drain type

	public long usageTime;
	public long cpuTime;
	public long gpsTime;
	public long wifiRunningTime;
	public long cpuFgTime;
	public long wakeLockTime;
	public long wakeLockFullTime;
	public long wakeLockWindowTime;

	public long tcpBytesReceived;
	public long tcpBytesSent;

	public double percent;
	public double noCoveragePercent;

	public String defaultPackageName;

	public int starts;
	/**
	 * Defaults to 100, so until a caller sets it getTotalPowerPercent returns value unchanged;
	 * e.g. value 12.5 gives 12.5.
	 */
	public double mTotalPower = 100;
	public double mMaxPower = 100;
	public long sensorTime;
	/**
	 * reporter and comment start empty and are not filled from UsageStat, but they still travel in
	 * the parcel.
	 */
	public String reporter = "";
	public String comment = "";
	public int usageScheme;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change of order on one side
	 * misreads every later field.
	 */
	private BatterySipperParcel(Parcel in) {
		name = in.readString();
		starts = in.readInt();
		iconId = in.readInt();
		uid = in.readInt();
		value = in.readDouble();
		// The length written first lets the array be sized before readDoubleArray fills it.
		values = new double[in.readInt()];
		in.readDoubleArray(values);
		usageTime = in.readLong();
		cpuTime = in.readLong();
		gpsTime = in.readLong();
		wifiRunningTime = in.readLong();
		cpuFgTime = in.readLong();
		wakeLockTime = in.readLong();
		wakeLockFullTime = in.readLong();
		wakeLockWindowTime = in.readLong();
		tcpBytesReceived = in.readLong();
		tcpBytesSent = in.readLong();
		percent = in.readDouble();
		noCoveragePercent = in.readDouble();
		defaultPackageName = in.readString();
		// drainType travels as its constant name; a name not present in DrainType makes valueOf
		// throw IllegalArgumentException.
		drainType = DrainType.valueOf(in.readString());
		mTotalPower = in.readDouble();
		mMaxPower = in.readDouble();
		sensorTime = in.readLong();
		reporter = in.readString();
		comment = in.readString();
		usageScheme = in.readInt();
	}

	/**
	 * Creates a representation of a power consumer UsageStat
	 * 
	 * @param sipper
	 *            consumption source
	 */
	public BatterySipperParcel(UsageStat sipper) {
		this.name = sipper.name;
		this.iconId = sipper.iconId;
		// Takes the uid from uidObj when present and falls back to the plain uid field.
		if (sipper.uidObj != null) {
			this.uid = sipper.uidObj.getUid();
		} else {
			this.uid = sipper.uid;
		}
		this.value = sipper.value;
		// Assigns the same array reference, so later changes to the sipper's array show here too.
		this.values = sipper.values;
		this.usageTime = sipper.usageTime;
		this.cpuTime = sipper.cpuTime;
		this.gpsTime = sipper.gpsTime;
		this.wifiRunningTime = sipper.wifiRunningTime;
		this.cpuFgTime = sipper.cpuFgTime;
		this.wakeLockTime = sipper.wakeLockTime;
		this.wakeLockFullTime = sipper.wakeLockFullTime;
		this.wakeLockWindowTime = sipper.wakeLockWindowTime;
		this.tcpBytesReceived = sipper.tcpBytesReceived;
		this.tcpBytesSent = sipper.tcpBytesSent;
		this.percent = sipper.percent;
		this.noCoveragePercent = sipper.noCoveragePercent;
		this.defaultPackageName = sipper.defaultPackageName;
		this.drainType = sipper.drainType;
		this.starts = sipper.starts;
		// mTotalPower, mMaxPower, reporter, comment and usageScheme keep their field defaults on
		// this path.
		this.sensorTime = sipper.sensorTime;
	}

	/**
	 * Raw Creator that the framework uses to rebuild instances through the private constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public BatterySipperParcel createFromParcel(Parcel in) {
			return new BatterySipperParcel(in);
		}

		public BatterySipperParcel[] newArray(int size) {
			return new BatterySipperParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns value as a percentage of mTotalPower; e.g. value 30 with mTotalPower 200 gives 15.0.
	 * With mTotalPower 0 the double division yields Infinity or NaN.
	 */
	public double getTotalPowerPercent() {
		return (value * 100) / mTotalPower;
	}

	@Override
	public String toString() {
		// The percentage from getTotalPowerPercent appears under the label b.
		return "BatterySipperParcel [name=" + name + ", iconId=" + iconId
				+ ", uid=" + uid + ", value=" + value + ", values="
				+ Arrays.toString(values) + ", \ndrainType=" + drainType
				+ ", usageTime=" + usageTime + ", cpuTime=" + cpuTime
				+ ", \ngpsTime=" + gpsTime + ", wifiRunningTime="
				+ wifiRunningTime + ", cpuFgTime=" + cpuFgTime
				+ ", \nwakeLockTime=" + wakeLockTime + ", tcpBytesReceived="
				+ tcpBytesReceived + ", \ntcpBytesSent=" + tcpBytesSent
				+ ", percent=" + percent + ", \nnoCoveragePercent="
				+ noCoveragePercent + ", defaultPackageName="
				+ defaultPackageName + ", \nstarts=" + starts
				+ ", mTotalPower=" + mTotalPower + ", mMaxPower=" + mMaxPower
				+ ", sensorTime=" + sensorTime + ", b=" + getTotalPowerPercent() + "]";
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This write order is the format the private constructor reads back; values and drainType
		// must be non-null here, as their length and name are dereferenced.
		out.writeString(name);
		out.writeInt(starts);
		out.writeInt(iconId);
		out.writeInt(uid);
		out.writeDouble(value);
		out.writeInt(values.length);
		out.writeDoubleArray(values);
		out.writeLong(usageTime);
		out.writeLong(cpuTime);
		out.writeLong(gpsTime);
		out.writeLong(wifiRunningTime);
		out.writeLong(cpuFgTime);
		out.writeLong(wakeLockTime);
		out.writeLong(wakeLockFullTime);
		out.writeLong(wakeLockWindowTime);
		out.writeLong(tcpBytesReceived);
		out.writeLong(tcpBytesSent);
		out.writeDouble(percent);
		out.writeDouble(noCoveragePercent);
		out.writeString(defaultPackageName);
		out.writeString(drainType.name());
		out.writeDouble(mTotalPower);
		out.writeDouble(mMaxPower);
		out.writeLong(sensorTime);
		out.writeString(reporter);
		out.writeString(comment);
		out.writeInt(usageScheme);
	}
}
