/*
 * Helpers that start activities: they open URIs, launch or check installed packages, and open a
 * market page for a package. Most of the helpers catch failures and print them rather than
 * throwing. launchOrIntroduceApp uses existApp and launchApp to start the first available package,
 * and when none can be started it shows a dialog whose download button calls
 * startMarketAppActivity.
 */
package com.belrolia.bstats.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import com.belrolia.bstats.R;

public class Intents {
    /**
     * <p>
     * Open the given uri in a viewer activity.
     * </p>
     * 
     * @param context
     *            Context
     * @param resUri
     *            URI string.
     */
    public static void openUrl(Context context, String resUri) {
    	try {
	        Intent viewIt = new Intent(Intent.ACTION_VIEW, Uri.parse(resUri));
	        // NEW_TASK lets this start from a Context that is not an Activity.
	        viewIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
	        context.startActivity(viewIt);
    	} catch (Throwable t) {
    		t.printStackTrace();
    	}
    }
    
    public static void launchApp(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        // Yields null when the package has no launch activity; no check is made here, so any
        // failure reaches the caller.
        Intent i = manager.getLaunchIntentForPackage(pkgName);

        context.startActivity(i);
    }
    
    public static boolean existApp(Context context, String pkgName) {
        boolean exist = true;
        PackageManager pm = context.getPackageManager();
        
        // A package that is not installed throws NameNotFoundException, which is reported as
        // false.
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            if (info == null) {
                exist = false;
            }
        } catch (NameNotFoundException e) {
            exist = false;
        }
        
        return exist;
    }
    
    /**
     * title, msg and each entry in packNames are resource ids, and each packNames entry resolves
     * to a package name. Candidates are tried in order, and the first one that is installed and
     * launches successfully ends the method.
     */
    public static void launchOrIntroduceApp(final Activity activity, int title, int msg, final int... packNames) {
        if (packNames == null || packNames.length == 0) {
            return ;
        }
        
        for (int packName : packNames) {
            String pn = activity.getString(packName);
            if (existApp(activity, pn)) {
                try {
                    launchApp(activity, pn);
                    // If the launch fails, the error is dropped and the loop moves on to the next
                    // candidate.
                    return;
                } catch (Throwable t) {
                }
            }
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg).setTitle(title)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download always targets the first package in the list.
                        startMarketAppActivity(activity, activity.getString(packNames[0]));
                        dialog.dismiss();
                    }
                });
        
        builder.create().show();
    }

    /**
     * <p>
     * Start activity
     * </p>
     * 
     * @param activity
     *            Activity
     * @param cls
     *            Activity class
     * @param requestCode
     *            Request code for this activity
     * @return always true
     */
    public static boolean startActivity(Activity activity, Class cls, int requestCode) {
        try {
            Intent i = new Intent(activity, cls);
            activity.startActivityForResult(i, requestCode);
        } catch (Throwable t) {
        	t.printStackTrace();
        }

        // Returns true even when the start fails; only the Context overload below reports failure.
        return true;
    }

    public static boolean startActivity(Context context, Class cls) {
        try {
            Intent i = new Intent(context, cls);
            context.startActivity(i);
        } catch (Throwable t) {
        	t.printStackTrace();
            return false;
        }

        return true;
    }
    
    public static void startMarketAppActivity(Context context, String packageName) {
    	try {
    		// The package name is inserted into a URI pattern taken from a string resource.
    		Intent viewIt = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.common_market_app_pattern, packageName)));
	        viewIt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
	        context.startActivity(viewIt);
    	} catch (Throwable t) {
    		t.printStackTrace();
    	}
    }
}
