/*
 * Robolectric tests that drive MainActivity with the helper app installed and check the figures on
 * its usage pages and dashboard, then call BatteryStatUtil.analyze directly to check single rules.
 * A test picks its input by writing a JSON snapshot file and pointing the "bstats.snapshot" system
 * property at it; without one the default snapshot is used. setUp makes AsyncTask work run inline
 * on the calling thread, so after startMain, a menu click or analyze, one idle() of the main
 * looper delivers the results. The refresh test rewrites the file after the screen is up, which
 * shows that each new analysis reads the file again. tearDown clears the property so a later test
 * falls back to the default snapshot.
 */
package com.belrolia.bstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BatteryStats;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Xml;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.os.PowerProfile;
import com.belrolia.bshelper.BatteryStatsHelperService;
import com.belrolia.bshelper.IBatteryStatsService;
import com.belrolia.bstats.adapter.BatteryInfoAdapter.BattInfo;
import com.belrolia.bstats.adapter.UsageStatAdapter;
import com.belrolia.bstats.comparator.BatteryUsageComparator;
import com.belrolia.bstats.model.DrainType;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.BatteryStatUtil;
import com.belrolia.bstats.util.Config;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.xmlpull.v1.XmlPullParser;

/** The usage pages and the dashboard as MainActivity shows them with the helper app bound; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class UsagePagesTest {

    /**
     * Each test gets its own directory for snapshot.json, and the directory is removed when the
     * test ends.
     */
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();

    /**
     * The Robolectric application, shared by Config, PowerProfile, UsageStat and BatteryStatUtil
     * in these tests.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        HelperApp.resetSingletons();
        mApp = RuntimeEnvironment.getApplication();
        // MainActivity's analysis task runs at once
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            // Runs the task before execute returns, so background work is done and only its posted
            // results wait on the main looper for idle().
            public void execute(Runnable r) {
                r.run();
            }
        });
    }

    @After
    public void tearDown() {
        // Undoes snapshot() so the next test reads the default snapshot, not this test's file.
        System.clearProperty("bstats.snapshot");
    }

    // ---- jobs through MainActivity ----

    /** Default snapshot: one row per app or part, sorted, with installed labels, icons, percents and bars. */
    @Test
    public void usagePagesListEachAppWithItsFigures() throws Exception {
        MainActivity main = startMain();
        ListView battery = page(main, 1);
        // Sums every row on page 1, so the percent checked below is a share of all rows, not just
        // the app rows.
        double total = 0;
        List<String> apps = new ArrayList<String>();
        for (int i = 0; i < battery.getCount(); i++) {
            UsageStat stat = stat(battery, i);
            total += stat.value;
            // Descending order: each row's value is at most the value of the row above it.
            assertTrue(i == 0 || stat.value <= stat(battery, i - 1).value);
            if (stat.drainType == DrainType.APP) {
                apps.add(stat.name);
            }
        }
        // uid 1010 (Wi-Fi) is folded into the Wi-Fi row; uid 0 has no package and keeps its process name
        Collections.sort(apps);
        // The names are sorted first, so this checks which apps appear and not their order by
        // power.
        assertEquals(Arrays.asList("Android System", "Browser", "Mail", "Maps", "Music", "Phone", "Step Counter",
                "System UI", "Weather", "kernel"), apps);
        // the top row's bar is full length
        assertEquals(stat(battery, 0).value, ((UsageStatAdapter) battery.getAdapter()).getMax(), 1e-9);

        // Browser's index depends on the powers in the snapshot, so it is searched for rather than
        // fixed.
        int b = 0;
        while (!"Browser".equals(stat(battery, b).name)) {
            b++;
        }
        // Builds the row without a convertView, so its text and icon come only from item b.
        View row = battery.getAdapter().getView(b, null, battery);
        // The row shows the share with two decimals; for example, a value of 12.5 out of a total
        // of 250 gives "5.00%".
        assertEquals(String.format("%.2f%%", 100 * stat(battery, b).value / total), text(row, android.R.id.text1));
        assertNotNull(stat(battery, b).icon);
        // The row must show the very drawable object the stat holds.
        assertSame(stat(battery, b).icon, ((ImageView) row.findViewById(android.R.id.icon)).getDrawable());

        // the browser's CPU time (2,280,000 ms) is raised to its foreground time, 1 h 30 min
        ListView cpu = page(main, 4);
        // Row 0 of page 4 should be Browser, since the list is ordered by total plus foreground
        // CPU time.
        View top = cpu.getAdapter().getView(0, null, cpu);
        assertEquals("Browser", text(top, android.R.id.title));
        assertEquals("CPU total/foreground: 1h 30m 0s/1h 30m 0s", text(top, android.R.id.summary));
        // Order rule on the CPU page: cpuTime + cpuFgTime never rises from one row to the next.
        for (int i = 1; i < cpu.getCount(); i++) {
            assertTrue(stat(cpu, i).cpuTime + stat(cpu, i).cpuFgTime
                    <= stat(cpu, i - 1).cpuTime + stat(cpu, i - 1).cpuFgTime);
        }
    }

    /** The phone's sticky battery state (the snapshot's last record: 54 %, discharging, 3920 mV, 29.5 °C). */
    @Test
    public void dashboardShowsTheLiveBatteryState() throws Exception {
        MainActivity main = startMain();
        assertEquals("54% - Discharging", ((TextView) main.findViewById(R.id.level)).getText().toString());
        assertEquals(54, ((ProgressBar) main.findViewById(R.id.progress_level)).getProgress());
        ListView rows = (ListView) main.findViewById(R.id.list);
        // Item 3 is the voltage: 3920 mV is shown in volts with one decimal, "3.9V".
        assertEquals("3.9V", ((BattInfo) rows.getAdapter().getItem(3)).value.toString());
        // Item 6 is the temperature, shown with one decimal and a °C suffix.
        assertEquals("29.5°C", ((BattInfo) rows.getAdapter().getItem(6)).value.toString());
    }

    /** Back from another screen, onStart loads the stats again; the pages are not added twice. */
    @Test
    public void comingBackToTheScreenKeepsItsTenPages() throws Exception {
        HelperApp.install();
        Config.get(mApp).setPrivacyAccept(true);
        Config.get(mApp).setWelcomMessageAccept(true);
        // setup() takes the activity through create, start and resume, and the first load runs
        // here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Stop and restart run onStart a second time, which loads the stats again on the same
        // activity.
        main.pause().stop().restart().start().resume();
        idle();
        // Still ten pages, so the second load did not append another set of fragments to the
        // pager.
        assertEquals(10, ((ViewPager) main.get().findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void refreshRecomputesThePageFromTheChangedSnapshot() throws Exception {
        // A partial lock of 600,000 ms is 10 minutes, shown as "10m 0s" on the first row of page
        // 2.
        snapshot(mailWakeLock(600000));
        MainActivity main = startMain();
        ListView wakeLocks = page(main, 2);
        assertEquals("10m 0s", text(wakeLocks.getAdapter().getView(0, null, wakeLocks), android.R.id.summary));

        // Rewrites the same file with 1,200,000 ms before the refresh, so the refresh must read
        // the file again.
        snapshot(mailWakeLock(1200000));
        shadowOf(main).clickMenuItem(R.id.menu_item_refresh);
        idle();
        // The same wakeLocks view is read again, so the refresh has to update the existing page
        // rather than build a new one.
        assertEquals("20m 0s", text(wakeLocks.getAdapter().getView(0, null, wakeLocks), android.R.id.summary));
    }

    /** Top 5, no user apps, since unplugged: the four parts, then Android System. */
    @Test
    public void filterScreenChangesCountAppsAndPeriodOfThePage() throws Exception {
        MainActivity main = startMain();
        ListView battery = page(main, 1);
        shadowOf(main).clickMenuItem(R.id.menu_item_filter);
        // The filter is started for a result; the captured intent is passed back below so the
        // result matches that request.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity filter = Robolectric.buildActivity(PowerStatFilter.class, intent).setup().get();
        ((Spinner) filter.findViewById(R.id.spinner_since)).setSelection(BatteryStats.STATS_SINCE_UNPLUGGED);
        ((SeekBar) filter.findViewById(R.id.seek_app_count)).setProgress(0);
        ((CheckBox) filter.findViewById(R.id.check_user_apps)).setChecked(false);
        // OK sets the result code on the filter activity; that code is then handed to
        // MainActivity.
        filter.findViewById(R.id.action_ok).performClick();
        shadowOf(main).receiveResult(intent, shadowOf(filter).getResultCode(), null);
        idle();

        // Seek progress 0 stands for a count of 5 rows: the four parts and then Android System.
        assertEquals(5, battery.getCount());
        UsageStat last = stat(battery, 4);
        assertEquals("Android System", last.name);
        // since unplugged: 495,000 ms of CPU and 297,000 ms of partial wake lock
        PowerProfile profile = new PowerProfile(mApp);
        // Power is time in ms times current, divided by 1000: 495,000 ms at speed step 0's active
        // power plus 297,000 ms of partial wake lock at idle power.
        assertEquals((495000 * profile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE, 0)
                + 297000 * profile.getAveragePower(PowerProfile.POWER_CPU_IDLE)) / 1000, last.value, 1e-9);
    }

    // ---- rules ----

    /** A uid's CPU time is split by its time share at each speed step, each share at that step's power. */
    @Test
    public void cpuPowerSplitsOverTheSpeedSteps() throws Exception {
        PowerProfile profile = new PowerProfile(mApp);
        XmlPullParser xml = Xml.newPullParser();
        // A minimal profile: one cluster with one core and two speed steps, with active currents
        // of 20 and 80 and an idle current of 1.
        xml.setInput(new StringReader("<device name=\"Android\"><item name=\"cpu.idle\">1</item>"
                + "<array name=\"cpu.clusters.cores\"><value>1</value></array>"
                + "<array name=\"cpu.core_speeds.cluster0\"><value>300000</value><value>1200000</value></array>"
                + "<array name=\"cpu.active\"><value>20</value><value>80</value></array></device>"));
        // Replaces the loaded values, so the expected figure below reads this profile's numbers.
        profile.initForTesting(xml);
        try {
            // 60,000 ms user plus 20,000 ms system gives 80,000 ms of CPU; the speed-step times of
            // 30,000 and 10,000 ms give shares of 0.75 and 0.25.
            snapshot("{\"realtime\": 3600000, \"uptime\": 1800000, \"uids\": [{\"uid\": 10051, \"procs\":"
                    + " [{\"name\": \"mail\", \"user\": 60000, \"system\": 20000}], \"speedSteps\": [30000, 10000]}]}");
            // Confirms the XML was taken in, with two speed steps, before the power split is
            // checked.
            assertEquals(2, profile.getNumSpeedStepsInCpuCluster(0));
            // 80,000 ms of CPU: three quarters at step 0, a quarter at step 1
            assertEquals(80000 * (0.75 * profile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE, 0)
                    + 0.25 * profile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE, 1)) / 1000,
                    find(analyze(), 10051).value, 1e-9);
        } finally {
            // back to the platform's profile for the tests that follow
            profile.initForTesting(mApp.getResources().getXml(
                    Resources.getSystem().getIdentifier("power_profile", "xml", "android")), mApp.getResources());
        }
    }

    /**
     * Partial wake locks cost the idle power; full and window locks are timed but cost nothing, and
     * from API 19 on an app's data bytes are not read, so they cost nothing either. The awake time
     * no app holds and the screen does not cover is charged to uid 0.
     */
    @Test
    public void wakeLockAndDataCost() throws Exception {
        // Uptime of 1,800,000 ms is the awake time; the screen covers 300,000 ms of it, and uid 0
        // has no activity of its own.
        snapshot("{\"realtime\": 3600000, \"uptime\": 1800000, \"screenOn\": 300000, \"uids\": [{\"uid\": 0},"
                + " {\"uid\": 10051, \"wakelocks\": [{\"name\": \"sync\", \"partial\": 600000, \"full\": 300000,"
                + " \"window\": 120000}], \"network\": {\"mobileRx\": 5000000, \"wifiTx\": 1000000}}]}");
        BatteryStatUtil util = analyze();
        double idle = new PowerProfile(mApp).getAveragePower(PowerProfile.POWER_CPU_IDLE);
        UsageStat mail = find(util, 10051);
        // Only the 600,000 ms partial lock is charged, at idle power; the full and window times
        // add nothing.
        assertEquals(600000 * idle / 1000, mail.value, 1e-9);
        assertEquals(300000, mail.wakeLockFullTime);
        assertEquals(120000, mail.wakeLockWindowTime);
        // Byte counts stay zero even though the snapshot lists 5,000,000 received and 1,000,000
        // sent.
        assertEquals(0, mail.tcpBytesReceived + mail.tcpBytesSent);
        // 1,800,000 ms awake less the app's 600,000 and the screen's 300,000
        UsageStat os = find(util, 0);
        assertEquals(900000, os.wakeLockTime);
        // uid 0 pays idle power for those 900,000 ms, the same rate as the app's partial lock.
        assertEquals(900000 * idle / 1000, os.value, 1e-9);
    }

    /** Hiding system processes drops the parts; hiding system apps drops flagged apps and uids with no package. */
    @Test
    public void systemProcessesAndSystemAppsAreFilteredApart() throws Exception {
        // The first run hides system processes only; the second hides system apps only, so each
        // filter is seen alone.
        Config.get(mApp).setSysProc(false);
        BatteryStatUtil util = analyze();
        List<String> noParts = names(util);
        Config.get(mApp).setSysProc(true);
        Config.get(mApp).setSysApp(false);
        util.reset();
        List<String> noSystemApps = names(analyze());

        // With system processes hidden, the apps, including system ones, remain, but the parts
        // such as Cell standby are gone.
        assertTrue(noParts.containsAll(Arrays.asList("Browser", "Android System", "kernel")));
        assertFalse(noParts.contains("Cell standby"));
        assertTrue(noSystemApps.containsAll(Arrays.asList("Browser", "Cell standby")));
        assertFalse(noSystemApps.contains("Android System") || noSystemApps.contains("System UI")
                || noSystemApps.contains("kernel"));
    }

    /** Power differences under 1 still order the rows; equal power falls back to CPU time. */
    @Test
    public void batteryOrderHoldsForSmallDifferencesAndTies() {
        // Expected order: b (0.9) first; then d before c, both at 0.5, because d has more CPU time
        // (2000 against 1000); then a (0.3).
        UsageStat a = usage(0.3, 0), b = usage(0.9, 0), c = usage(0.5, 1000), d = usage(0.5, 2000);
        List<UsageStat> list = new ArrayList<UsageStat>(Arrays.asList(a, b, c, d));
        Collections.sort(list, new BatteryUsageComparator());
        assertEquals(Arrays.asList(b, d, c, a), list);
    }

    // ---- helpers ----

    private MainActivity startMain() throws Exception {
        HelperApp.install();
        // the user accepted the privacy policy and the welcome earlier
        Config.get(mApp).setPrivacyAccept(true);
        Config.get(mApp).setWelcomMessageAccept(true);
        // setup() creates, starts and resumes the activity; the idle() after it lets the posted
        // results fill the pages.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Swipes to the page and returns its list. */
    private static ListView page(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Selecting the page and then idling lets its fragment's view be created before the list
        // is looked up.
        pager.setCurrentItem(position);
        idle();
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView()
                .findViewById(R.id.list_procs);
    }

    private BatteryStatUtil analyze() throws Exception {
        HelperApp.install();
        // The util is used without an activity or listener.
        BatteryStatUtil util = BatteryStatUtil.get(mApp, null, null);
        // The helper service runs in process; the Stub wraps the service instance, and the
        // analysis covers the stats since the last charge.
        util.analyze(IBatteryStatsService.Stub.asInterface(new BatteryStatsHelperService()), BatteryStats.STATS_SINCE_CHARGED);
        return util;
    }

    private void snapshot(String json) throws Exception {
        // The same file name is used every time, so a second call overwrites the first, as the
        // refresh test needs.
        File file = new File(mDir.getRoot(), "snapshot.json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // The code under test finds the snapshot through this property.
        System.setProperty("bstats.snapshot", file.getPath());
    }

    /**
     * One uid, 10051, with a package labelled Mail and one partial "sync" lock of the given length
     * in ms.
     */
    private static String mailWakeLock(long partial) {
        return "{\"realtime\": 3600000, \"uptime\": 1800000, \"uids\": [{\"uid\": 10051, \"packages\":"
                + " [{\"name\": \"com.example.mail\", \"label\": \"Mail\"}], \"wakelocks\": [{\"name\": \"sync\","
                + " \"partial\": " + partial + "}]}]}";
    }

    private UsageStat usage(double power, long cpuTime) {
        // A one-element power array gives the row its value; the CPU time is set afterwards for
        // the tie-break.
        UsageStat stat = new UsageStat(mApp, null, null, DrainType.APP, 10051, new double[] {power});
        stat.cpuTime = cpuTime;
        return stat;
    }

    private static UsageStat stat(ListView list, int i) {
        return (UsageStat) list.getAdapter().getItem(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static UsageStat find(BatteryStatUtil util, int uid) {
        for (Object o : util.getUsageList()) {
            // Only APP rows match, so a row of another drain type with the same uid is skipped.
            if (((UsageStat) o).uid == uid && ((UsageStat) o).drainType == DrainType.APP) {
                return (UsageStat) o;
            }
        }
        // Fails the test by naming the uid that was not found, instead of returning null.
        throw new AssertionError("no row for uid " + uid);
    }

    private static List<String> names(BatteryStatUtil util) {
        List<String> names = new ArrayList<String>();
        for (Object o : util.getUsageList()) {
            // Names are kept in list order, including part and app rows alike.
            names.add(((UsageStat) o).name);
        }
        return names;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; with the inline executor that
        // includes posted analysis results.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
