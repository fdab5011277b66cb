/*
 * Bundles an optional device record with a list of app entries for one upload.
 */
package com.belrolia.bstats.cloud;

import java.util.ArrayList;

public class BattrReport {
	
	public Device mDevice;
	
	public ArrayList<App> mApps;
	
	public BattrReport() {
		mApps = new ArrayList<App>();
	}

}
