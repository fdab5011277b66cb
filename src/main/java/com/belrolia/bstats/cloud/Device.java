/*
 * Describes one device's battery profile for upload: its identity, averaged voltage, temperature
 * and battery life, app count and usage scheme. merge folds another sample into the averages, and
 * toJson turns the record into the JSON sent to the server.
 */
package com.belrolia.bstats.cloud;

import android.os.Build;
import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {
	
	public String mReporter;
	
	public String mComment;
	
	public String mModel;
	
	public String mBrand;
	
	@SuppressWarnings("unused")
	public String mPicture;
	
	public float mVoltage;
	
	public float mTemperature;
	
	public float mTimelife;
	
	public int mAppCount;
	
	public int mStatState;
	
	public long mStatDuration;
	
	public long mId;
	
	public int mUsageScheme;
	
	public Device() {
		mModel = Build.MODEL;
		mBrand = Build.BRAND;
	}
	
	/**
	 * Blends other into this record, with ratio as the weight of other; e.g. ratio 0.25, voltage
	 * 4.0 and other 3.6 give 4.0*0.75 + 3.6*0.25 = 3.9. A value that is not yet positive is
	 * replaced outright.
	 */
	public void merge(Device other, float ratio) {
		float prev = 1 - ratio;
		if (mVoltage > 0) {
			mVoltage = mVoltage * prev + other.mVoltage * ratio;
		} else {
			mVoltage = other.mVoltage;
		}
		
		if (mTemperature > 0) {
			mTemperature = mTemperature * prev + other.mTemperature * ratio;
		} else {
			mTemperature = other.mTemperature;
		}
		
		// only blend a time life longer than one hour
		if (mTimelife > DateUtils.HOUR_IN_MILLIS) {
			mTimelife = mTimelife * prev + other.mTimelife * ratio; 
		} else {
			mTimelife = other.mTimelife;
		}
	}
	
	/**
	 * Picture, stat state and stat duration are left out; android_ver comes from the running
	 * system, not from a field.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject rc = new JSONObject();
		
		rc.put("model", mModel);
		rc.put("brand", mBrand);
		rc.put("voltage", mVoltage);
		rc.put("temperature", mTemperature);
		rc.put("timelife", mTimelife);
		rc.put("appcount", mAppCount);
		rc.put("reporter", mReporter);
		rc.put("comment", mComment);
		rc.put("usage_scheme", mUsageScheme);
		rc.put("android_ver", android.os.Build.VERSION.SDK_INT);
		rc.put("id", mId);
		
		return rc;
	}

	@Override
	public String toString() {
		return "Device [mReporter=" + mReporter + ", mComment=" + mComment
				+ ", mModel=" + mModel + ", mBrand=" + mBrand + ", mPicture="
				+ mPicture + ", mVoltage=" + mVoltage + ", mTemperature="
				+ mTemperature + ", mTimelife=" + mTimelife + ", mAppCount="
				+ mAppCount + ", mStatState=" + mStatState + ", mStatDuration="
				+ mStatDuration + ", mId=" + mId + "]";
	}
	
	
}
