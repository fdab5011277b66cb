/*
 * Shows battery usage as pages in a ViewPager: a dashboard followed by nine usage-stat pages, or a
 * single page when the launching intent carries a non-zero usage_type extra. On each start it
 * either analyzes statistics directly or binds an AIDL helper service and analyzes once it
 * connects. initStatData runs the analysis off the UI thread, then builds or refreshes the pages
 * on it. The selected page position is stored in Config as the view type, which refresh and
 * screenshot naming read back. The menu, dialogs 100–103, screenshot sharing through a
 * notification and an interstitial counter make up the rest.
 */
package com.belrolia.bstats;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mivavan.about.About;
import com.mivavan.util.PrefUtils;
import com.belrolia.bshelper.IBatteryStatsService;
import com.belrolia.bstats.cloud.BattrDataPusher;
import com.belrolia.bstats.dialog.ProDialog;
import com.belrolia.bstats.fragment.DashboardFragment;
import com.belrolia.bstats.fragment.UsageStatFragment;
import com.belrolia.bstats.service.BatteryAnalyzer;
import com.belrolia.bstats.service.OnAlarmReceiver;
import com.belrolia.bstats.util.BatteryStatUtil;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.Intents;
import com.belrolia.bstats.util.L;
import com.belrolia.bstats.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.valmedex.core.AdManager;

public class MainActivity extends BaseActivity implements OnPageChangeListener {

    /**
     * Created with the activity on the UI thread, so it posts to the main looper; passed with
     * mRequestQueue to every BatteryStatUtil.get call.
     */
    Handler mHandler = new Handler();
    /**
     * Set from the bindService result in onStart and again in onServiceConnected; onStop uses it
     * to decide whether to unbind.
     */
    protected boolean mBound;
    /**
     * Stays null until the helper service connects, so the direct-analysis paths in onStart can
     * pass null to initStatData.
     */
    protected IBatteryStatsService mService;
    
    /**
     * Raw list shared by reference with MainPagerAdapter; in full mode index 0 is the dashboard
     * and indexes 1–9 are usage types 1–9.
     */
    private List mFragments;
    
    Config mConf;
    /**
     * Handed to BatteryStatUtil.get together with mHandler; nothing in this class reads or clears
     * it.
     */
    ArrayList mRequestQueue = new ArrayList();
    private ViewPager mPager;
    private MainPagerAdapter mAdapter;
    
    /**
     * Connection to the helper app's stats service, used only on the API19 path when the
     * BATTERY_STATS permission is not held.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface wraps the binder in a proxy, so each later call on mService is a
            // cross-process call that may throw RemoteException.
            mService = IBatteryStatsService.Stub.asInterface(service);
            mBound = true;
            L.e("Service: "+mService);
            try {
                // Only logs the statistics; a RemoteException is printed and analysis still starts
                // below.
                L.e("Service: "+mService.getStatistics());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // On the bound path, analysis and page building wait for this callback rather than
            // running from onStart.
            initStatData(mService);
        }

        public void onServiceDisconnected(ComponentName className) {
            L.e("Service: onServiceDisconnected");
            // the binding stays until onStop unbinds it
            mService = null;
        }
    };

    /**
     * Taken from the usage_type extra in onCreate; 0 selects the full pager, and any other value
     * selects the single-page mode.
     */
    int mStartpage;
    
    /**
     * The preference defaults to true, so the broadcast goes out on the first call only; the flag
     * is cleared before sending, so a failed send is not retried.
     */
    private void firstAnalyzeBatteryUsage() {
        if (PrefUtils.getBoolean(this, "first_analyze", true)) {
            PrefUtils.setBoolean(this, "first_analyze", false);
            Intent i = new Intent(this, OnAlarmReceiver.class);
            sendBroadcast(i);
        }
    }
    
    
    /**
     * The privacy screen is started with request code 1 and handled in onActivityResult, but the
     * analysis below still starts at the same time. This runs on every onStart, so it must stay
     * repeatable.
     */
    final void initStatData(final IBatteryStatsService service) {
        if (!mConf.isPrivacyAccept()) {
            startActivityForResult(new Intent(this, PrivacyActivity.class), 1);
        } else {
            showWelcomeMessage();
        }
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The analysis runs inside doInBackground, off the UI thread, using whatever
                    // service was passed in, which may be null.
                    BatteryStatUtil bdManager = BatteryStatUtil.get(MainActivity.this, mRequestQueue, mHandler);
                    bdManager.analyze(service, mConf.getSinceFilter());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                // Both branches run on the UI thread in onPostExecute. The full pager appends to
                // the list and adapter made in setupViewPager, so that must have run first.
                if (mStartpage == 0) {
                    addUsagePages();
                    // the dashboard's estimate needs the stats service, bound by now
                    ((Updatable) mFragments.get(0)).update();
                } else {
                    setupDrainedAppsPager();
                }
                setSupportProgressBarIndeterminateVisibility(false); 
            }
            
            @Override
            protected void onPreExecute() {
                setSupportProgressBarIndeterminateVisibility(true);
            }
            
        }.execute();
    }
        
    /**
     * Fragment.instantiate creates the fragment by class name and attaches the bundle, so its
     * usage_type argument survives fragment recreation.
     */
    private Fragment initStatFragment(int type) {
         Bundle args = new Bundle();
         args.putInt("usage_type", type);
         return Fragment.instantiate(this, UsageStatFragment.class.getName(), args);
    }

    /**
     * Opens the Helper activity only when the API19 flag is set; otherwise it does nothing, which
     * matches the menu item being hidden in that case.
     */
    private void kitkatWarning() {
        if (BattrStatPlusApp.API19) {
            Intent i = new Intent(this, Helper.class);
            startActivity(i);
        }
    }
    
    /**
     * PNG is lossless, so the quality value 90 has no effect. Write errors are passed to the
     * caller, and the file is closed either way.
     */
    static void savePic(Bitmap shareBitmap, String fileName) throws IOException {
        // Creates or truncates the file; a missing directory surfaces here as an IOException to
        // the caller.
        FileOutputStream fout = new FileOutputStream(fileName);
        try {
            if (!shareBitmap.compress(Bitmap.CompressFormat.PNG, 90, fout))
                throw new IOException("PNG not written: " + fileName);
            fout.flush();
        } finally {
            fout.close();
        }
    }


    /**
     * Type n is added at list index n, right after the dashboard at index 0, so a pager position
     * equals the usage type. For example, position 4 shows initStatFragment(4), and onPageSelected
     * stores 4 as the view type.
     */
    final void addUsagePages() {
        // Built once: initStatData runs again on every onStart.
        if (mFragments.size() > 1) return;
        mFragments.add(initStatFragment(1));
        mFragments.add(initStatFragment(2));
        mFragments.add(initStatFragment(3));
        mFragments.add(initStatFragment(4));
        mFragments.add(initStatFragment(5));
        mFragments.add(initStatFragment(6));
        mFragments.add(initStatFragment(7));
        mFragments.add(initStatFragment(8));
        mFragments.add(initStatFragment(9));
        // Grows the adapter's count from 1 to 10, because the adapter holds this same list.
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Full mode starts with only the dashboard; the usage pages are appended by addUsagePages
     * after the first analysis finishes.
     */
    private void setupViewPager() {
        mFragments = new ArrayList();
        mFragments.add(Fragment.instantiate(this, DashboardFragment.class.getName()));
         
        mAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), mFragments);
        mPager = (ViewPager) findViewById(R.id.view_pager);
        mPager.setAdapter(mAdapter);
        PagerTabStrip ptStrip = (PagerTabStrip) findViewById(R.id.title);
        ptStrip.setTabIndicatorColorResource(R.color.theme_accent);
        // Only full mode registers this listener, so in single-page mode the stored view type is
        // not changed by the pager.
        mPager.setOnPageChangeListener(this);
    }

    /**
     * Single-page mode. Position 0 holds type 9, so its title is titles[9].
     */
    final void setupDrainedAppsPager() {
        // Called from onPostExecute on every start in single-page mode, so it replaces the list
        // and the adapter each time instead of appending.
        mFragments = new ArrayList();
        mFragments.add(initStatFragment(9));
         
        mAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), mFragments);
        // Requires the fm_filter array to hold at least ten entries; otherwise reading index 9
        // throws.
        mAdapter.titles = new String[] {mAdapter.titles[9]};
        mPager = (ViewPager) findViewById(R.id.view_pager);
        mPager.setAdapter(mAdapter);
    }
    
    
    /**
     * Does not start the share right away. The ACTION_SEND intent with the file Uri is wrapped in
     * a PendingIntent, and tapping the notification opens the share chooser target.
     */
    static void sharePic(Context context, File path) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(path));

        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        String tickerText = context.getString(R.string.app_name);
        String contentTitle = context.getString(R.string.screenshot_share, path.getName());
        
        Notification notification = new Notification(icon, tickerText, when);
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // A random id in 0..9999998 keeps successive shares from replacing one another's
        // notification, and as the request code keeps each its own file.
        int id = (int) (Math.random() * 9999999);
        // The random id is passed as the PendingIntent request code and flags are 0, so distinct
        // ids yield distinct PendingIntents rather than reusing an earlier one.
        notification.setLatestEventInfo(context, tickerText, contentTitle, PendingIntent.getActivity(context, id, share, 0));
        mgr.notify(id, notification);
    }
    
    /**
     * Dialog 102 records the user's answer; a negative answer stores false, so the dialog is
     * offered again on a later start.
     */
    private void showWelcomeMessage() {
        if (!mConf.isWelcomMessageAccept()) {
            showDialog(102);
        }
    }

    /**
     * Copies the decor view's drawing cache and crops off the status bar, whose height is read
     * from the top of the visible frame. For example, a 1080x1920 display with frame.top 75 gives
     * a 1080x1845 bitmap taken from y=75 down.
     */
    static Bitmap takeScreenShot(Activity activity) {
        // View is the root of your layout currently displayed
        View view = activity.getWindow().getDecorView();   
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        
        Bitmap bmp = Bitmap.createBitmap(cache, 0, statusBarHeight, activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
        // The crop is made before the cache is destroyed; the returned bitmap is the one kept for
        // saving.
        view.destroyDrawingCache();
        return bmp;
    }
    
    /**
     * Capture happens in onPreExecute on the UI thread; writing and sharing the file happen in
     * doInBackground.
     */
    private void takeScreenshot() {

        new AsyncTask<Void, Void, Boolean>() {

            private ProgressDialog mDialog;
            private File mPath;
            private Bitmap mBitmap;

            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean ok = false;
                try {
                    File dir = new File(Environment.getExternalStorageDirectory(), "BatteryStatPlus");
                    // The mkdirs result is ignored; if the directory cannot be made, savePic
                    // throws and the task reports failure.
                    dir.mkdirs();

                    String what = "";
                    // Names follow the page order set up in addUsagePages. A view type outside
                    // 0..9 leaves the name part empty, giving two underscores in a row.
                    switch(mConf.getViewType()) {
                    case 0:    what = "device" ; break;
                    case 1:    what = "battery" ; break;
                    case 2:    what = "wakelock" ; break;
                    case 3:    what = "misc" ; break;
                    case 4:    what = "cpu" ; break;
                    case 5:    what = "network" ; break;
                    case 6:    what = "gps" ; break;
                    case 7:    what = "sensor" ; break;
                    case 8:    what = "battery_avg" ; break;
                    case 9:    what = "leak" ; break;
                    }
                    // The file name is built from the view-type word and the current millisecond
                    // time, so repeated shots do not overwrite each other.
                    mPath = new File(dir, "BatteryStatPlus_"+what+"_"+System.currentTimeMillis()+".png");
                    // If capture failed in onPreExecute, mBitmap is null and this throws; the
                    // catch turns that into a false result.
                    savePic(mBitmap, mPath.getAbsolutePath());
                    sharePic(MainActivity.this, mPath);
                    ok = true;
                } catch (Throwable t) {
                    ok = false;
                }
                return ok;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // mPath is only read on success; it is set before savePic, so it is non-null here.
                if (result) {
                    Toast.makeText(MainActivity.this, getString(R.string.screenshot_ok, mPath.getAbsolutePath()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, R.string.screenshot_ko, Toast.LENGTH_SHORT).show();
                }
                mDialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                // the window is drawn on the UI thread, before the dialog covers it
                try {
                    mBitmap = takeScreenShot(MainActivity.this);
                } catch (Throwable t) {
                }
                mDialog = new ProgressDialog(MainActivity.this);
                mDialog.setTitle(R.string.screenshot_processing);
                mDialog.show();
            }
        }.execute();
    }

    /**
     * Unlike initStatData, the reset and analysis run on the calling thread, which is the UI
     * thread for both callers (the refresh menu item and request code 2).
     */
    private void updateFragment() {
        // Refresh stat data
        try {
            BatteryStatUtil bdManager = BatteryStatUtil.get(MainActivity.this, mRequestQueue, mHandler);
            bdManager.reset();
            bdManager.analyze(mService, mConf.getSinceFilter());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
        // Update table UI
        try {
            // Indexes the page list by the stored view type; an index past the list end throws,
            // and the empty catch below leaves the pages unchanged.
            Fragment fragment  = (Fragment)mFragments.get(mConf.getViewType());
            if (fragment != null) {
                if (fragment instanceof Updatable) {
                    ((Updatable)fragment).update();
                }
            }
        } catch (Throwable t) {
            
        }
    }
    
    /**
     * Applies only when isXDA is true; it compares the current year and zero-based Calendar month
     * against fixed limits and then shows dialog 101. Either button of that dialog finishes the
     * activity.
     */
    protected void checkLicense() {
        if (BattrStatPlusApp.isXDA(this)) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);

            if (year > 2013 || (year == 2013 && month > 4) ) {
                showDialog(101);
            }
        }
    }
    
    /**
     * Returns null until the helper service has connected, and after it disconnects.
     */
    public IBatteryStatsService getBatteryStatsService() {
        return mService;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 comes from PrivacyActivity in initStatData; code 2 comes from the filter screen
        // opened in onOptionsItemSelected.
        switch(requestCode) {
        case 1:
            if (!mConf.isPrivacyAccept()) {
                // Declining the privacy terms closes the activity.
                finish();
            } else {
                showWelcomeMessage();
            }
            break;
        case 2:
            updateFragment();
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, so the interstitial appears as the activity is leaving.
        // The counter is reset in onCreate and rises once per page selection, so it fires after
        // more than four swipes; for example, five swipes give 5 > 4.
        if (AdManager.getCounter(this, "KEY_INTERTISTIAL") > 4) {
            AdManager.resetCounter(this, "KEY_INTERTISTIAL");
            AdManager.showInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView; the spinner toggled by
        // setSupportProgressBarIndeterminateVisibility depends on this window feature.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        mConf = Config.get(this);

        // Automatically start task service
        if (mConf.isFirstRun()) {
            // Analyze task service
            Intent i = new Intent(this, BatteryAnalyzer.class);
            // The first-run flag is cleared right after starting BatteryAnalyzer, so the service
            // is started from here only once.
            startService(i);
            mConf.setFirstRun(false);
        }

        setContentView(R.layout.activity_main);
        BattrStatPlusApp.setupAd(this);
        AdManager.resetCounter(this, "KEY_INTERTISTIAL");
        
        mStartpage = 0;
        if (getIntent() != null) {
            // A missing extra keeps the default 0, which gives the full pager.
            mStartpage = getIntent().getIntExtra("usage_type", mStartpage);
        }
        // In single-page mode no pager is set up here; setupDrainedAppsPager builds it after the
        // first analysis.
        if (mStartpage == 0) {
            setupViewPager();
        }
        if (BattrStatPlusApp.hasAds(this)) {
            AdManager.prepareInterstitial(this, 100);
        }
        
        checkLicense();
        
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // With the activity-managed dialog API each id is created once and reused, so the four
        // view fields below are set only when dialog 100 is first built.
        if (id == 100) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();

            View v = inflater.inflate(R.layout.dialog_device_comment, null);
            mReporterView = (EditText) v.findViewById(R.id.editName);
            mAnonymousView = (CheckBox) v.findViewById(R.id.checkAnonymous);
            mCommentView = (EditText) v.findViewById(R.id.editComment);
            mUsageScheme = (Spinner) v.findViewById(R.id.spinner_usage_type);
            
            mAnonymousView.setChecked(mConf.isAnanymousReporter());
            mReporterView.setText(mConf.getReporter());
            if (mConf.isAnanymousReporter()) {
                mReporterView.setEnabled(false);
            }
            
            mAnonymousView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mReporterView.setEnabled(!isChecked);
                }
            });
            builder.setView(v)
                   .setPositiveButton(R.string.battery_action_update, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   String reporter = mReporterView.getText().toString();
                                   // In anonymous mode an empty reporter name is saved, and the
                                   // upload runs with that value.
                                   if (mAnonymousView.isChecked()) reporter = "";
                                   mConf.setAnanymousReporter(mAnonymousView.isChecked());
                                   mConf.setReporter(reporter);

                                   String comment = mCommentView.getText().toString();
                                   mConf.setDevComment(comment);
                                   mConf.setDevUsageScheme(mUsageScheme.getSelectedItemPosition());

                                   // The application context is passed, so the upload does not
                                   // keep a reference to this activity.
                                   BattrDataPusher.uploadData(getApplicationContext());
                               }
                           }
                   )
                   .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           dialog.dismiss();
                       }
                   });
            return builder.create();
        } else if (id == 101) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Demo version expired")
                   .setMessage("Do you want to download official version from Google Play?\n\n (From Google Play, touch on Uninstall then install)")
                   .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                    Intents.startMarketAppActivity(MainActivity.this, getPackageName());
                                    finish();
                               }
                           }
                   )
                   .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           finish();
                       }
                   });
            return builder.create();
        } else if (id == 102) {
            // Both buttons write the accepted flag, and showWelcomeMessage tests it on later
            // starts.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.welcome_title)
                   .setMessage(R.string.welcome_message)
                   .setPositiveButton(R.string.welcome_positive, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   mConf.setWelcomMessageAccept(true);
                               }
                           }
                   )
                   .setNegativeButton(R.string.welcome_negative, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           mConf.setWelcomMessageAccept(false);
                       }
                   });
            return builder.create();
        } else if (id == 103) {
            return new ProDialog(this);
        }
        return super.onCreateDialog(id);
    }
    
    /**
     * Null until dialog 100 is first created; the dialog's button handlers read them.
     */
    Spinner mUsageScheme;
    EditText mReporterView;
    CheckBox mAnonymousView;
    EditText mCommentView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The helper item shows only when the API19 flag is set, matching kitkatWarning.
        if (!BattrStatPlusApp.API19) {
            menu.findItem(R.id.menu_helper).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Util.openWebApp(this);
        } else if (id == R.id.menu_item_filter) {
            // Request code 2 brings control back through onActivityResult to updateFragment.
            Intents.startActivity(this, PowerStatFilter.class, 2);
        } else if (id == R.id.menu_item_refresh) {
            updateFragment();
        } else if (id == R.id.menu_item_batterysaver) {
            Intents.launchOrIntroduceApp(this, R.string.battery_saver_name, R.string.battery_saver_desc,
                    R.string.battery_saver_pkg_free, R.string.battery_saver_pkg_pro);
        } else if (id == R.id.menu_item_screenshot) {
            // takeScreenshot names the file from the stored view type, so the current page
            // determines the name.
            takeScreenshot();
        } else if (id == R.id.menu_item_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.menu_item_store) {
            com.mivavan.about.Intents.openMivaVanStore(this);
        } else if (id == R.id.menu_item_about) {
            About.show(this, BattrStatPlusApp.hasAds(this));
        } else if (id == R.id.menu_item_upgrade) {
            Intents.startMarketAppActivity(this, getString(R.string.pro_package));
        } else if (id == R.id.menu_item_batterysaver) {
            Intents.launchOrIntroduceApp(this, R.string.battery_saver_name, R.string.battery_saver_desc,
                    R.string.battery_saver_pkg_free, R.string.battery_saver_pkg_pro);
        } else if (id == R.id.menu_helper) {
            kitkatWarning();
        }

        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager position becomes the stored view type. See addUsagePages for the
        // index-to-type rule.
        mConf.setViewType(position);
        // Each page change increments the counter that onBackPressed checks.
        AdManager.incrementCounter(this, "KEY_INTERTISTIAL");
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        if (BattrStatPlusApp.API19) {
            // Checks this app's own BATTERY_STATS grant; when it is held, stats are analyzed
            // without the helper.
            int status = checkCallingOrSelfPermission("android.permission.BATTERY_STATS");
            if (status == PackageManager.PERMISSION_GRANTED) {
                initStatData(mService);
            } else {
                boolean serviceOk = false;
                try {
                    // The action together with setPackage makes this an explicit bind to the
                    // helper app. A thrown exception is caught and treated the same as a false
                    // result.
                    serviceOk = bindService(new Intent("com.belrolia.bshelper.IBatteryStatsService").setPackage("com.belrolia.bshelper"), 
                            mConnection, Context.BIND_AUTO_CREATE);
                } catch (Throwable t) {                
                }
                mBound = serviceOk;
                
                if (!serviceOk) {
                    // When binding fails, the user is sent to the Helper activity and no analysis
                    // runs on this start.
                    kitkatWarning();
                } 
            }
        } else {
            initStatData(mService);
        }

        // Runs on every start, but only the first call sends the broadcast.
        firstAnalyzeBatteryUsage();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // mBound is set once bindService succeeds and cleared only here.
        if (mBound) {
            // Unbinding here pairs with the bind in onStart, so each start/stop cycle binds again
            // and triggers a fresh onServiceConnected and analysis.
            unbindService(mConnection);
            mBound = false;
        }
    }

    /**
     * Holds the same list instance as the activity, so pages appended by addUsagePages appear
     * after notifyDataSetChanged.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * Loaded from the fm_filter array and indexed by position; setupDrainedAppsPager replaces
         * it with a one-element array.
         */
        private String[] titles;
        private List mFragments;
        private int mCount;
        
        public MainPagerAdapter(final Context context, final FragmentManager fm, final List fragments) {
            super(fm);
            this.mFragments = fragments;
            this.titles = context.getResources().getStringArray(R.array.fm_filter);
        }
        
        @Override
        public int getCount() {
            // Reads the shared list live, so appends made in addUsagePages take effect once
            // notifyDataSetChanged is called.
            return mFragments.size();
        }

        @Override
        public Fragment getItem(final int position) {
            // FragmentPagerAdapter calls this only when no fragment is attached yet for the
            // position's tag; otherwise it reuses the existing one.
            return (Fragment) mFragments.get(position);
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            try {
                // A position beyond the array is caught and yields an empty title.
                title  = titles[position];
            } catch (Throwable t) {
                
            }
            return title;
        }
        
        
        @Override
        public Object instantiateItem(View container, int position) {
            // Positions at or past the last index are wrapped by the list size before lookup. For
            // example, with ten pages, position 9 stays 9 and position 12 becomes 2.
            if (position >= mFragments.size() - 1 ) {
                position = position % mFragments.size();
                mCount ++;
            }
            return super.instantiateItem(container, position);
        }

    }

    /**
     * Implemented by pages that can redraw themselves; update is called on the dashboard after
     * analysis and on the current page after a refresh.
     */
    public interface Updatable {
        public void update();
    }
}
