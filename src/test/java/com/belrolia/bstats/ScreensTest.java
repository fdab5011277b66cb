/*
 * Walks the app's screens under Robolectric in the order a user meets them. That covers the start
 * dialogs for demo expiry, privacy and welcome, the main menu items, the usage detail, settings,
 * trusted apps, the crash report and help. setUp clears the singletons, installs the helper and
 * the snapshot apps, and makes AsyncTask work run inline, so each action's outcome can be checked
 * once the main looper is idled. The helpers at the end start screens, press dialog buttons, click
 * preferences by key and seed the database with one Mail app at uid 10051.
 */
package com.belrolia.bstats;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.bstats.cloud.App;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.BatterySipperParcel;
import com.belrolia.bstats.model.DrainType;
import com.belrolia.bstats.model.TrustApp;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.BatteryStatUtil;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.view.Workspace;
import com.mivavan.common.utils.Intents;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its menu and the screens they lead to, each opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Cleared before install, so the Config and DbHelper used by this test are created against
        // this test's application.
        HelperApp.resetSingletons();
        mApp = RuntimeEnvironment.getApplication();
        HelperApp.install();
        // background work (analysis, screenshot) runs at once
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            // Each task runs on the calling thread as soon as it is executed. Results that go back
            // through the main looper still need the idle calls made by the helpers.
            public void execute(Runnable r) {
                r.run();
            }
        });
    }

    @Test
    public void demoExpiryDialogShowsAtStartAndCancelCloses() {
        // With privacy and welcome already accepted, the first dialog at start is the demo-expiry
        // one. Its negative button finishes the main screen.
        MainActivity main = startMain(true);
        assertEquals("Demo version expired", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        press(BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyAcceptedThenWelcome() {
        // With the flags off, the main screen asks for the privacy screen for a result instead.
        MainActivity main = startMain(false);
        PrivacyActivity privacy = privacy(main, R.id.button_accept);
        WebView page = (WebView) privacy.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Privacy policy"));
        // Once the accept result is handed back, the welcome dialog follows. Its positive button
        // stores both flags.
        assertEquals(s(R.string.welcome_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        press(BUTTON_POSITIVE);
        assertTrue(Config.get(mApp).isPrivacyAccept() && Config.get(mApp).isWelcomMessageAccept());
    }

    @Test
    public void privacyDeclinedClosesTheApp() {
        MainActivity main = startMain(false);
        // The decline button's result code, handed back to the main screen, makes it finish.
        privacy(main, R.id.button_cancel);
        assertTrue(main.isFinishing());
    }

    @Test
    public void screenshotIsSavedAndItsShareOpensTheFile() throws Exception {
        MainActivity main = startMain(true);
        menu(main, R.id.menu_item_screenshot);
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's PendingIntent holds an ACTION_SEND intent whose EXTRA_STREAM is the
        // saved PNG's URI. The toast reports that file's path.
        Intent share = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(main.getString(R.string.screenshot_ok, png.getPath()), ShadowToast.getTextOfLatestToast());
        InputStream in = mApp.getContentResolver().openInputStream(png);
        assertEquals(0x89, in.read()); // the PNG signature
        in.close();

        // a second screenshot's notification shares its own file
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The main looper's clock was moved on one second before this second screenshot.
        menu(main, R.id.menu_item_screenshot);
        HashSet<Uri> shared = new HashSet<Uri>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            shared.add((Uri) shadowOf(n.contentIntent).getSavedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The set drops duplicates, so a size of 2 means the two notifications point at different
        // files.
        assertEquals(2, shared.size());
    }

    @Test
    public void screenshotThatCannotBeSavedIsReportedAndNotShared() throws Exception {
        // Puts a plain file under the name BatteryStatPlus in external storage; the test relies on
        // it to make the save fail. The assert makes sure that setup really happened.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BatteryStatPlus").createNewFile());
        MainActivity main = startMain(true);
        menu(main, R.id.menu_item_screenshot);
        assertEquals(s(R.string.screenshot_ko), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // A failed save posts only the failure toast, with no share notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void stoppingBeforeTheHelperConnectsStillUnbindsIt() {
        // Stops without idling the looper, before the helper's connection is reported. No service
        // connection may stay bound afterwards.
        Robolectric.buildActivity(MainActivity.class).create().start().stop();
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void aScreenThatCannotStartIsReportedAsNotStarted() {
        // With activity checking on, starting an intent that resolves to nothing fails, and
        // Intents.startActivity must then return false.
        shadowOf(mApp).checkActivities(true);
        assertFalse(Intents.startActivity(startMain(true), Activity.class, 2)); // not in the manifest
    }

    @Test
    public void batterySaverNotInstalledIsOfferedFromTheMarket() {
        MainActivity main = startMain(true);
        // The free battery saver package is not installed, so the menu item offers it in a dialog.
        // Confirming opens its market page.
        menu(main, R.id.menu_item_batterysaver);
        press(BUTTON_POSITIVE);
        assertEquals(market(s(R.string.battery_saver_pkg_free)), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeIconOpensTheWebApp() {
        // The home icon goes through onOptionsItemSelected like any other menu item and starts a
        // view intent for this address.
        assertEquals("http://appstats.example/", menu(startMain(true), android.R.id.home).getDataString());
    }

    @Test
    public void aboutShowsNameVersionAndLinks() {
        MainActivity main = startMain(true);
        menu(main, R.id.menu_item_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The title is the app name, a space, then the version name 1.0.
        assertEquals(s(R.string.app_name) + " 1.0", shadowOf(about).getTitle());
        // The second item of the about list opens the website address.
        shadowOf(about).clickOnItem(1);
        assertEquals(s(R.string.website_url), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void helperInstallIsRefusedWithoutRoot() {
        // The helper menu item's started intent is used to build the Helper screen.
        Helper helper = Robolectric.buildActivity(Helper.class, menu(startMain(true), R.id.menu_helper)).setup().get();
        // The root status shows the "no" string under Robolectric.
        assertEquals(s(R.string.no), ((TextView) helper.findViewById(R.id.idIsRootValue)).getText().toString());
        helper.findViewById(R.id.idInstallButton).performClick();
        // Install without root shows a dialog whose message begins with the root notice and ends
        // with the generic error text.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("Root access is not available")
                && message.endsWith(s(R.string.error_occurred)));
    }

    @Test
    public void adBannerShowsAndBackAfterFivePagesShowsTheInterstitial() {
        MainActivity main = startMain(true);
        // The ad container's first child is a TextView reading Ad.
        assertEquals("Ad", ((TextView) ((ViewGroup) main.findViewById(R.id.ad_container)).getChildAt(0)).getText().toString());
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Visits pages 1 to 5, which is five page changes. After that, back shows a dialog titled
        // Ad.
        for (int i = 1; i <= 5; i++) {
            pager.setCurrentItem(i);
        }
        main.onBackPressed();
        assertEquals("Ad", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void usageRowOpensItsDetailWithPackagesActionsAndTrust() {
        // A second package under uid 10051, so that uid has two packages in the detail screen.
        PackageInfo sync = new PackageInfo();
        sync.packageName = "com.example.mail.sync"; // shares the mail app's uid
        sync.applicationInfo = new android.content.pm.ApplicationInfo();
        sync.applicationInfo.uid = 10051;
        shadowOf(mApp.getPackageManager()).installPackage(sync);
        recordApp(false, 3f); // the analyzer has seen the app
        MainActivity main = startMain(true);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Page 1 holds the usage list. Idling lets its fragment build the view.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.list_procs);
        int row = 0;
        // Stops at the first row whose uid is 10051.
        while (((UsageStat) list.getItemAtPosition(row)).uid != 10051) {
            row++;
        }
        // The click starts UsageStatDetail, and that started intent is then used to build the
        // detail screen.
        list.performItemClick(null, row, 0);
        UsageStatDetail detail = Robolectric.buildActivity(UsageStatDetail.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Mail", detail.getSupportActionBar().getTitle());
        // The packages section lists both packages of uid 10051.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.packages_section)).getChildCount());
        // The control tagged 5 starts an intent whose data is the package URI of com.example.mail.
        detail.findViewById(R.id.controls).findViewWithTag(5).performClick();
        assertEquals("package:com.example.mail", shadowOf(detail).getNextStartedActivity().getDataString());
        // The trusted-app menu item stores uid 10051 as the first trusted app in the database.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_trusted_app));
        assertEquals(10051, ((TrustApp) DbHelper.getInstance(mApp).getTrustApps().get(0)).uid);
    }

    /** Detail rows: battery in percent, data in bytes, times in d/h/m/s, no coverage floored; empty rows hidden. */
    @Test
    public void detailRowsFormatPercentBytesAndDurations() {
        // Builds an APP row for uid 10051 directly and sends it as a BatterySipperParcel, without
        // running the analyzer.
        UsageStat stat = new UsageStat(mApp, new ArrayList(), null, DrainType.APP, 10051, new double[] {1});
        // types and values are parallel arrays: each label goes with the value at the same index.
        Intent intent = new Intent(mApp, UsageStatDetail.class).putExtra("sipper", new BatterySipperParcel(stat))
                .putExtra("types", new int[] {R.string.battery_usage, R.string.usage_type_data_recv,
                        R.string.usage_type_gps, R.string.usage_type_cpu, R.string.usage_type_no_coverage})
                .putExtra("values", new double[] {12.345, 1540, 0, 90061999, 12.7});
        ViewGroup rows = (ViewGroup) Robolectric.buildActivity(UsageStatDetail.class, intent).setup().get()
                .findViewById(R.id.details);
        String texts = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts += ((TextView) rows.getChildAt(i).findViewById(R.id.value)).getText() + "|";
        }
        // Traced: 12.345 becomes 12.35%, and 1540 bytes becomes 1.54 kB, so 1 kB here is 1000
        // bytes. GPS at 0 has no row. 90,061,999 ms is 86,400,000 + 3,600,000 + 60,000 + 1,000
        // plus 999 ms, shown as 1d 1h 1m 1s with the 999 ms dropped. 12.7 becomes 12%.
        assertEquals("12.35%|1.54 kB|1d 1h 1m 1s|12%|", texts);
    }

    @Test
    public void trustedAppsAreListedAndRemoved() {
        // Stored with mWhitelist true, so Mail appears as a trusted app.
        recordApp(true, 0f);
        TrustedAppActivity trusted = Robolectric.buildActivity(TrustedAppActivity.class,
                click(settings(), "trusted_apps")).setup().get();
        ListView list = trusted.getListView();
        assertEquals("Mail", list.getItemAtPosition(0));
        // Tapping the row asks for confirmation. The positive button removes the row from the list
        // and from the database.
        list.performItemClick(null, 0, 0);
        press(BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertTrue(DbHelper.getInstance(mApp).getTrustApps().isEmpty());
    }

    @Test
    public void resetStatisticsClearsTheAggregation() {
        // Mail starts with 3 battery, and an aggregation time is set, so the reset has something
        // to clear.
        recordApp(false, 3f);
        Config.get(mApp).setAggregationTime();
        click(settings(), "reset_stats");
        press(BUTTON_POSITIVE);
        assertEquals(-1, Config.get(mApp).getAggregationTime());
        // The Mail row is still there after the reset, with its battery usage set to zero.
        assertEquals(0f, ((App) DbHelper.getInstance(mApp).getAggregationUsages().get(10051)).mUsageBattery, 0f);
    }

    @Test
    public void drainAlertIsRefusedWithTheUpgradePrompt() {
        SettingActivity settings = settings();
        // Clicking the drain alert does not check it. Instead it shows the upgrade dialog, whose
        // positive button opens the pro package's market page.
        click(settings, s(R.string.leak_alert_key));
        assertFalse(((CheckBoxPreference) settings.findPreference(s(R.string.leak_alert_key))).isChecked());
        press(BUTTON_POSITIVE);
        assertEquals(market(s(R.string.pro_package)), shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsLinksOpenTheirPages() {
        SettingActivity settings = settings();
        // The version preference's summary is the version name.
        assertEquals("1.0", settings.findPreference(s(R.string.PREF_KEY_VERSION)).getSummary());
        assertEquals(s(R.string.facebook_url), click(settings, s(R.string.PREF_KEY_FB)).getDataString());
        assertEquals(s(R.string.website_url), click(settings, s(R.string.PREF_KEY_WEBSITE)).getDataString());
        assertEquals(market("com.belrolia.bstats"), click(settings, s(R.string.PREF_KEY_MARKET)).getDataString());
        assertEquals("market://search?q=pub:Mivavan", click(settings, s(R.string.PREF_KEY_STORE)).getDataString());
        assertEquals(market(s(R.string.pro_package)), click(settings, s(R.string.PREF_KEY_UPGRADE)).getDataString());
        // Help opens the same about dialog as the main menu, with the same title.
        click(settings, s(R.string.PREF_KEY_HELP));
        assertEquals(s(R.string.app_name) + " 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** What the preference screen stores is what Config reads, for every value offered. */
    @Test
    public void preferenceValuesAreReadByConfig() {
        SettingActivity settings = settings();
        Config conf = Config.get(mApp);
        ListPreference threshold = (ListPreference) settings.findPreference("battery_leak_alert_threshold");
        // Every offered value is set through the preference, which stores it, and Config must read
        // it back. The threshold is read as a float, the frequency as a long.
        for (CharSequence value : threshold.getEntryValues()) {
            threshold.setValue(value.toString());
            assertEquals(Float.parseFloat(value.toString()), conf.getBatteryAlertThreshold(), 0f);
        }
        ListPreference frequency = (ListPreference) settings.findPreference("battery_leak_frequency");
        for (CharSequence value : frequency.getEntryValues()) {
            frequency.setValue(value.toString());
            assertEquals(Long.parseLong(value.toString()), conf.getAnalysisFrequency());
        }
        // Both start true. The unit value 1 switches the unit away from Celsius, and unchecking
        // the box turns the system-app exclusion off.
        assertTrue(conf.isCelsiusTemperature() && conf.isBatteryLeakAlertIgnoreSysApp());
        ((ListPreference) settings.findPreference("temperature_unit")).setValue("1");
        ((CheckBoxPreference) settings.findPreference("battery_leak_ignore_system_app")).setChecked(false);
        assertFalse(conf.isCelsiusTemperature() || conf.isBatteryLeakAlertIgnoreSysApp());
    }

    @Test
    public void crashOpensTheReportScreenWhichMailsTheReportOrGuides() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        set(handler, handler.getClass().getDeclaredField("shouldKill"), false); // the test process lives on
        // Calling the default handler directly starts ExceptionActivity, whose intent is taken
        // from the application.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        ExceptionActivity report = Robolectric.buildActivity(ExceptionActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        report.findViewById(R.id.btn_guide).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        shadowOf(mApp).checkActivities(true); // no mail app: the report stays
        report.findViewById(R.id.btn_report).performClick();
        // With no app to send mail, the report screen stays open and shows the error toast.
        assertFalse(report.isFinishing());
        assertEquals(s(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        // Activity checking is off again, so the second tap's mail intent is recorded.
        shadowOf(mApp).checkActivities(false);
        report.findViewById(R.id.btn_report).performClick();
        Intent mail = shadowOf(report).getNextStartedActivity();
        assertEquals("text/plain", mail.getType());
        assertEquals(s(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject ends with the exception's simple class name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Exception report - IllegalStateException"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
    }

    @Test
    public void helpTabsSnapToTheirPages() {
        // Help opens on the contact page.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView contact = (WebView) help.findViewById(R.id.web_contact);
        assertTrue(shadowOf(contact).getLastLoadDataWithBaseURL().data.contains("Contact"));
        help.findViewById(R.id.btn_changelog).performClick();
        // Two seconds of looper time let the workspace's snap scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Workspace pages = (Workspace) help.findViewById(R.id.workspace_help);
        // The changelog is page index 2, so the scroll offset is twice the page width, and only
        // its tab is selected.
        assertEquals(2 * pages.getWidth(), pages.getScrollX());
        assertTrue(help.findViewById(R.id.btn_changelog).isSelected() && !help.findViewById(R.id.btn_faq).isSelected());
    }

    /**
     * Both flags are set before the activity exists. True skips the privacy and welcome steps;
     * false makes the main screen request the privacy screen. Idling runs the work posted during
     * setup.
     */
    private MainActivity startMain(boolean accepted) {
        Config.get(mApp).setPrivacyAccept(accepted);
        Config.get(mApp).setWelcomMessageAccept(accepted);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the privacy screen the main screen asks for, taps the button and hands the result back. */
    private PrivacyActivity privacy(MainActivity main, int button) {
        // Takes the intent the main screen started for a result.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        privacy.findViewById(button).performClick();
        // Delivers the privacy screen's result code to the main screen with no data intent, as the
        // system would.
        shadowOf(main).receiveResult(intent, shadowOf(privacy).getResultCode(), null);
        return privacy;
    }

    /**
     * Returns the next started intent, or null if the item started nothing.
     */
    private Intent menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Presses a button on the latest dialog, then idles so its click work runs.
     */
    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Finds the preference's row by identity and clicks it, then returns what that click started,
     * or null.
     */
    private Intent click(SettingActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(settings).getNextStartedActivity();
    }

    private String market(String pkg) {
        return "market://details?id=" + pkg;
    }

    private String s(int id) {
        return mApp.getString(id);
    }

    /**
     * Writes one Mail app at uid 10051 through updateAppUsages. trusted sets its whitelist flag
     * and battery sets its usage.
     */
    private void recordApp(boolean trusted, float battery) {
        App mail = new App();
        mail.mUid = 10051;
        mail.mName = "Mail";
        mail.mWhitelist = trusted;
        mail.mUsageBattery = battery;
        HashMap apps = new HashMap();
        apps.put(mail.mUid, mail);
        DbHelper.getInstance(mApp).updateAppUsages(apps);
    }

    /**
     * Makes a private field writable and sets it, here to keep the test process alive after the
     * crash handler runs.
     */
    private static void set(Object target, Field field, Object value) throws Exception {
        field.setAccessible(true);
        field.set(target, value);
    }
}
