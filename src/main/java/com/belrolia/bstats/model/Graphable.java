package com.belrolia.bstats.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belrolia.bstats.R;
import com.belrolia.bstats.util.Util;

/**
 * A element on the graph, use for vary kind of display
 */
public abstract class Graphable implements Comparable<Graphable> {
	/**
	 * Name used to display on the display
	 */
	protected String mName;
	
	/**
	 * Some time, an UID have more than 1 application correspond. We need to use
	 * multiple package name to summary its data
	 */
	protected String[] mPackages;
	
	/**
	 * Labels of the packages that share this UID
	 */
	protected String[] mPackageNames;
	
	/**
	 * Package name of the app when this uid belongs to a single package
	 */
	protected String mNamePackage;
	
	/**
	 * boolean value that indicate, whether this entry have only 1 package name
	 */
	protected boolean mUniqueName;

	/**
	 * UID to identify this data object
	 */
	public int uid;
	
	protected Context mContext;

	/**
	 * -Double.MAX_VALUE is the most negative finite double; Double.MIN_VALUE would be the smallest
	 * positive one.
	 */
	public double getMaxValue() {
		return -Double.MAX_VALUE;
	}
	
	public abstract double[] getValues();
	
	/**
	 * Get current label using to display on the graph
	 * @return text to be displayed
	 */
	public abstract String getLabel();
	public abstract void getInfo(StringBuilder out);
	
	/**
	 * Get the value to use to sort this
	 * @return value that use to sorting
	 */
	public abstract double getSortValue();
	
	/**
	 * Using to sorting 
	 */
	@Override
	public int compareTo(Graphable that) {
		final double v1 = this.getSortValue();
		final double v2 = that.getSortValue();
		// Reversed order, so sorting puts the highest sort value first. NaN compares equal to
		// everything.
		return v1 < v2 ? 1 : (v1 > v2 ? -1 : 0);
	}
	
    /**
     * Get name of the element by UID
     * @param uid - UID of an application
     */
    protected void getNameForUid(int uid) {
        // mContext must be set before this is called.
        final PackageManager pm = mContext.getPackageManager();
        mPackages = pm.getPackagesForUid(uid);
        
        if (mPackages != null) {
            mPackageNames = new String[mPackages.length];
            // The labels start as a copy of the package names and are replaced one by one, while
            // mPackages keeps the raw names.
            System.arraycopy(mPackages, 0, mPackageNames, 0, mPackages.length);

            for (int i = 0, len = mPackageNames.length; i < len; i++) {
                final String packageName = mPackageNames[i];
                mPackageNames[i] = Util.getLabel(packageName, pm);
            }

            // A single package gives its own label and package name and marks the name unique.
            if (mPackageNames.length == 1) {
                mNamePackage = mPackages[0];
                mName = mPackageNames[0];
                mUniqueName = true;
                return;
            } else {
                // For a shared UID, the UID string is the fallback until a package's shared user
                // label is found.
                mName = mContext.getString(R.string.battery_history_uid, uid);
            }
            
            for (String packageName : mPackages) {
            	PackageInfo pi;
                try {
                    pi = pm.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException nnfe) {
                    // Packages that cannot be resolved are skipped, not fatal.
                    continue;
                }

                // A value of 0 means the package declares no shared user label.
                if (pi.sharedUserLabel != 0) {
                    final CharSequence nm = pm.getText(packageName,
                            pi.sharedUserLabel, pi.applicationInfo);

                    if (nm != null) {
                        mName = nm.toString();
                        break;
                    }
                }
            }
            
        } else {
            // Some processes have no package names associated
            // with their UID. So we just provide the UID.
            mName = Integer.toString(uid);
            mNamePackage = null;
        }

    }
}
