/*
 * Shared base for the app's screens: it flattens the action bar and pauses or resumes ads with the
 * activity when the build's has_ads flag is set.
 */
package com.belrolia.bstats;

import android.os.Bundle;

import org.valmedex.core.AdManager;

public class BaseActivity extends com.mivavan.about.ui.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no action bar, the null result throws here; the catch lets the screen open anyway.
        try {
            getSupportActionBar().setElevation(0);
        } catch (Throwable t) {
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        if (BattrStatPlusApp.hasAds(this)) {
            AdManager.pauseAds();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        if (BattrStatPlusApp.hasAds(this)) {
            AdManager.resumeAds();
        }
    }
}
