package com.mivavan.common.pref;

import android.content.Context;

import com.mivavan.util.PrefUtils;

/**
 * One int value in the default shared preferences, stored under the text of a string resource.
 */
public class MCIntegerPreference {

	private Context mContext;
	private String mKey;

	public MCIntegerPreference(Context context, int keyResId) {
		mContext = context;
		mKey = context.getString(keyResId);
	}

	public int getValue(int defValue) {
		return PrefUtils.getInt(mContext, mKey, defValue);
	}

	public void setValue(int value) {
		PrefUtils.setInt(mContext, mKey, value);
	}
}
