/*
 * Pairs an int label with a usage amount and the total realtime it is measured against, returned
 * by getValue and getMaxValue; both longs are stored as double.
 */
package com.belrolia.bstats.model;

public class MiscUsage {

	int mLabel;
	double mUsage;
	double mTotalRealtime;

	public MiscUsage(int label, long usage, long totalRealtime) {
		mUsage = usage;
		mTotalRealtime = totalRealtime;
		mLabel = label;
	}

	public int getLabel() {
		return mLabel;
	}

	public double getMaxValue() {
		return mTotalRealtime;
	}

	public double getValue() {
		return mUsage;
	}
}
