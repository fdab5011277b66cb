/*
 * Keeps a license status per key in an integer preference and exchanges license broadcasts with
 * another component. sendLicenseCheckingRequest broadcasts a check action. register installs a
 * receiver for the accept and reject actions, which forwards each one to a LicenseStatusCallBack.
 * The stored values are NAN 0, VALID 1 and NO 2, kept in the preference identified by the int
 * passed as pkg.
 */
package com.mivavan.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivavan.common.pref.MCIntegerPreference;
import com.belrolia.bstats.R;

public class LicenseUtil
{
    public static interface LicenseStatusCallBack
    {
        public void onLicenseRejected();
        public void onLicenseAccepted();
    }
    
    public static int LICENSE_STATUS_NAN = 0;
    public static int LICENSE_STATUS_VALID = 1;
    public static int LICENSE_STATUS_NO = 2;

    /**
     * LICENSE_STATUS_NAN is passed to getValue as the fallback, so it is what a key with nothing
     * stored yields.
     */
    public static int getLastLicenseStatus(Context context, int pkg)
    {
    	MCIntegerPreference status = new MCIntegerPreference(context, pkg);
    	return status.getValue(LICENSE_STATUS_NAN);
    }
    
    public static void setLicenseStatus(Context context, int pkg, int status)
    {
    	MCIntegerPreference mcStatus = new MCIntegerPreference(context, pkg);
    	mcStatus.setValue(status);
    }

    /**
     * Only an explicit NO counts as invalid. NAN and VALID both return false, so an unchecked
     * license is not treated as invalid.
     */
    public static boolean isInvalidLicenseStatus(Context context, int pkg)
    {
        return (getLastLicenseStatus(context, pkg) == LICENSE_STATUS_NO);
    }

	public static void sendLicenseCheckingRequest(Context context)
	{
		Intent intent = new Intent(context.getString(R.string.action_check_license));
		context.sendBroadcast(intent);
	}
	
	/**
	 * The receiver is returned so the caller can later pass it to unregisterReceiver. The two
	 * action strings come from resources and must match what the sender broadcasts.
	 */
	public static BroadcastReceiver register(Context context, LicenseStatusCallBack callback)
	{
		ResultReceiver mReceiver = new ResultReceiver(callback);
		IntentFilter filter = new IntentFilter();
		filter.addAction(context.getString(R.string.action_reject_license));
		filter.addAction(context.getString(R.string.action_accept_license));
		context.registerReceiver(mReceiver, filter);
		return mReceiver;
	}

    public static class ResultReceiver extends BroadcastReceiver
    {
        private LicenseStatusCallBack mCallBack;

        public ResultReceiver(LicenseStatusCallBack callBack)
        {
            super();
            this.mCallBack = callBack;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action == null)
            {
                return;
            }
            // Actions are compared with the resource strings when each broadcast arrives. Any
            // other action is ignored, just as a null action is.
            if (action.equals(context.getString(R.string.action_reject_license)))
            {
            	mCallBack.onLicenseRejected();
            }
            else if (action.equals(context.getString(R.string.action_accept_license)))
            {
            	mCallBack.onLicenseAccepted();
            }
        }
    }
}
