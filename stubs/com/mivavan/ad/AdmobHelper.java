/*
 * A stand-in for the ad service (AdMob): no ad network is reached. The banner is a plain "Ad"
 * label on a coloured background put in the container it is given, and the interstitial is a
 * plain dialog.
 */
package com.mivavan.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.valmedex.core.AdProvider;

/**
 * setup always builds the banner but places it, emptying the container first, only when attachView
 * is set; pause and resume only toggle it enabled. displayInterstitial returns false until
 * initInterstitial stores an activity, then shows a new dialog on each call.
 */
public class AdmobHelper implements AdProvider {

    private TextView mBanner;
    private Activity mInterstitialActivity;

    @Override
    public void setup(Activity activity, ViewGroup view, String id, boolean attachView) {
        mBanner = newAdView(activity, 12);
        if (attachView) {
            view.removeAllViews();
            view.addView(mBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onPause() {
        if (mBanner != null) {
            mBanner.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        if (mBanner != null) {
            mBanner.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        if (mBanner != null && mBanner.getParent() != null) {
            ((ViewGroup) mBanner.getParent()).removeView(mBanner);
        }
        mBanner = null;
    }

    @Override
    public void initInterstitial(Activity activity, String id) {
        mInterstitialActivity = activity;
    }

    @Override
    public boolean displayInterstitial() {
        if (mInterstitialActivity == null) {
            return false;
        }
        Dialog dialog = new Dialog(mInterstitialActivity);
        dialog.setTitle("Ad");
        dialog.setContentView(newAdView(mInterstitialActivity, 120));
        dialog.show();
        return true;
    }

    @Override
    public boolean hasAds() {
        return true;
    }

    private static TextView newAdView(Activity activity, int padding) {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        ad.setPadding(padding, padding, padding, padding);
        return ad;
    }
}
