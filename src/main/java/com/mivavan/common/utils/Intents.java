/*
 * Static helpers wrap Context.startActivity for common targets: in-app screens, email, store
 * pages, URLs, app-settings pages and launching other installed apps. Most of them catch every
 * Throwable, so a failed start does not reach the caller. Only the two startActivity overloads
 * report success as a boolean. launchOrIntroduceApp combines existApp and launchApp and falls back
 * to a dialog that offers the store page. isIntentAvailable and getLaunchIntent only query or
 * build and start nothing.
 */
package com.mivavan.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.belrolia.bstats.R;

import java.util.List;

public class Intents
{

    /**
     * Returns false instead of throwing when the start fails, for example when cls is not declared
     * as an activity.
     */
    public static boolean startActivity(Context context, Class<?> cls)
    {
        try
        {
            Intent i = new Intent(context, cls);
            context.startActivity(i);
            return true;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * The result is delivered to this activity's onActivityResult under requestCode.
     */
    public static boolean startActivity(Activity context, Class<?> cls, int requestCode)
    {
        try
        {
            Intent i = new Intent(context, cls);
            context.startActivityForResult(i, requestCode);
            return true;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Same as ExceptionActivity.startEmailIntent, but the outcome is not reported to the caller.
     */
    public static void startEmailIntent(Context context, String email, String subject, String message)
    {
        try
        {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(emailIntent);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    public static void startMarketAppActivity(Context context, String pkg)
    {
        try
        {
            // The URI is built by formatting the string resource with pkg as its argument.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.common_market_app_pattern, pkg)));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    public static void openUrl(Context context, String url)
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    /**
     * Works like openUrl(String), except the URL is first read from a string resource.
     */
    public static void openUrl(Context context, int urlId)
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlId)));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    public static void startMarketDevActivity(Context context, String name)
    {
        try
        {
            // Failures here are swallowed without printing anything.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.common_market_dev_pattern, name)));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        catch (Throwable e)
        {
        }
    }
    
    /**
     * Builds an explicit MAIN/LAUNCHER intent for the given component without starting it.
     * NEW_TASK is added so a non-Activity context can start it later.
     */
    public static Intent getLaunchIntent(String pkg, String clazz)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(pkg, clazz));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    
    public static void startMarketAppActivityForResult(Activity context, String pkg, int requestCode)
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.common_market_app_pattern, pkg)));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivityForResult(i, requestCode);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    /**
     * First tries the settings action for app details with a package URI such as
     * "package:com.example.app". If that start throws, it falls back to an explicit settings
     * component that takes the package name in a "pkg" extra. A failure of the fallback is only
     * printed.
     */
    public static void showPackageDetail(Context activity, String pkg)
    {
        boolean result = false;
        try
        {
            Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.setData(Uri.parse("package:" + pkg));
            activity.startActivity(i);
            result = true;
        }
        catch (Throwable t)
        {
            result = false;
            t.printStackTrace();
        }

        if(!result)
        {
            try
            {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("pkg", pkg);
                activity.startActivity(intent);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    public static boolean isIntentAvailable(Context context, String action, String mimetype, String scheme)
    {
        final PackageManager packageManager = context.getPackageManager();

        final Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(mimetype))
        {
            Uri fakeUri = Uri.parse(scheme + "://hyper/faker");
            intent.setDataAndType(fakeUri, mimetype);
        }
        else if (!TextUtils.isEmpty(scheme))
        {
            Uri fakeUri = Uri.parse(scheme + "://hyper/faker");
            intent.setData(fakeUri);
        }
        else if (!TextUtils.isEmpty(mimetype))
        {
            intent.setType(mimetype);
        }
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Tries each package, given as a string resource id, in order and launches the first one that
     * is installed and starts without error. If a launch throws, the loop moves on to the next
     * package. Only when none of them launches does it show a dialog. A null or empty list returns
     * without showing anything.
     */
    public static void launchOrIntroduceApp(final Activity activity, int title, int desc, final int... liteAppPkgs)
    {
        if(liteAppPkgs == null || liteAppPkgs.length == 0)
        {
            return;
        }

        for(int liteAppPkg: liteAppPkgs)
        {
            String pkg = activity.getString(liteAppPkg);
            if (Intents.existApp(activity, pkg))
            {
                try
                {
                    Intents.launchApp(activity, pkg);
                    return;
                }
                catch (Throwable t)
                {
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(desc).setTitle(title).setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The download button always opens the store page of the first package, whichever
                // packages are installed.
                startMarketAppActivity(activity, activity.getString(liteAppPkgs[0]));
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Exceptions are not caught here. launchOrIntroduceApp catches any Throwable and moves on to
     * the next package.
     */
    public static void launchApp(Context context, String pkg) throws NameNotFoundException, ActivityNotFoundException
    {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(pkg);
        context.startActivity(intent);
    }

    /**
     * Returns false when the package manager has no record of pkg; other exceptions propagate to
     * the caller.
     */
    public static boolean existApp(Context context, String pkg)
    {
        PackageManager packageManager = context.getPackageManager();
        try
        {
            ApplicationInfo liteInfo = packageManager.getApplicationInfo(pkg, 0);
            return liteInfo != null;
        }
        catch (NameNotFoundException e)
        {
        }
        return false;
    }
}
