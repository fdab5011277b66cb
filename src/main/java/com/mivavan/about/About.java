/*
 * Builds an about dialog titled with the app name plus its version, and with an item list that
 * maps each position to an action: the market page, the website, the privacy policy and, only when
 * hasAds is true, the maker's other apps. The order in which links is filled must match the which
 * checks in the listener.
 */
package com.mivavan.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.ArrayList;

public class About
{
    /**
     * Shows the app's name and version over a list of links: rate it in the market, the website
     * and the privacy policy. Builds with ads also list the maker's other apps.
     */
    public static void show(final Activity activity, final boolean hasAds)
    {
        String title = activity.getString(R.string.app_name);
        // If the package info lookup fails, the title stays the bare app name.
        try
        {
            title += " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        }
        catch (NameNotFoundException e)
        {
        }

        ArrayList<String> links = new ArrayList<String>();
        links.add(activity.getString(R.string.rate));
        links.add(activity.getString(R.string.website));
        links.add(activity.getString(R.string.privacy_policy));
        if (hasAds)
        {
            links.add(activity.getString(R.string.our_apps));
        }

        new AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(links.toArray(new String[links.size()]), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (which == 0)
                    {
                        // Position 0 opens this app's own market page, found by its package name.
                        com.mivavan.common.utils.Intents.startMarketAppActivity(activity, activity.getPackageName());
                    }
                    else if (which == 1)
                    {
                        com.mivavan.common.utils.Intents.openUrl(activity, R.string.website_url);
                    }
                    else if (which == 2)
                    {
                        com.mivavan.common.utils.Intents.openUrl(activity, R.string.privacy_url);
                    }
                    else
                    {
                        // Only reached for position 3, which exists only when hasAds added the
                        // fourth item.
                        Intents.openMivaVanStore(activity);
                    }
                }
            })
            .setNegativeButton(android.R.string.ok, null)
            .show();
    }
}
