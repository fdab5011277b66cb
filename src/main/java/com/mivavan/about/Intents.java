package com.mivavan.about;

import android.app.Activity;

public class Intents
{
    /**
     * Opens the maker's page in the market: common_market_dev_pattern filled with
     * mivavan_store_source.
     */
    public static void openMivaVanStore(Activity activity)
    {
        com.mivavan.common.utils.Intents.startMarketDevActivity(activity,
                activity.getString(R.string.mivavan_store_source));
    }
}
