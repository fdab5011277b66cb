package com.mivavan.about.ui;

import android.support.v7.app.ActionBarActivity;

/**
 * Common base of the app's screens: an appcompat activity with the support action bar.
 */
public class BaseActivity extends ActionBarActivity {
}
