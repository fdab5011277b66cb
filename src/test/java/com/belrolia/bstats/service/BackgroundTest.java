/*
 * Runs the background jobs against a JSON snapshot file named by the bstats.snapshot system
 * property; snapshot() rewrites that file between passes so each pass reads the figures of its
 * moment. runPass drives a pass the way the platform would: it fires the repeating alarm's
 * PendingIntent, idles the main looper so the receiver starts BatteryAnalyzer, runs that service's
 * full lifecycle, and idles again for the work it queues there. Aggregated usage builds up per uid
 * across passes and is read with app(), the leak alert is read from the first posted notification,
 * and pages are hosted in bare activities. store() writes battery history rows straight into
 * DbHelper to test the rules of the lifetime estimate.
 */
package com.belrolia.bstats.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.bshelper.BatteryStatsHelperService;
import com.belrolia.bstats.HelperApp;
import com.belrolia.bstats.MainActivity;
import com.belrolia.bstats.R;
import com.belrolia.bstats.SettingActivity;
import com.belrolia.bstats.adapter.BatteryInfoAdapter.BattInfo;
import com.belrolia.bstats.cloud.App;
import com.belrolia.bstats.cloud.Device;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.fragment.UsageStatFragment;
import com.belrolia.bstats.model.BatteryInfo;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.BatteryStatUtil;
import com.belrolia.bstats.util.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The background jobs on a snapshot of three apps whose only costs are partial wake locks: mail
 * and notes are user apps, sync a system app. Idle time costs what a wake lock of the same length
 * does, so an app's share is its wake lock over (all wake locks + realtime): the first snapshot
 * gives mail 18 %, sync 9 %, notes 1 %; the second, 27 %, 9 %, 1 %.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * One hour in milliseconds, the unit most times below are built from.
     */
    static final long HOUR = 3600000L;

    Application mApp;
    /**
     * Temporary file holding the snapshot, deleted in tearDown.
     */
    File mSnapshot;

    @Before
    public void setUp() throws Exception {
        HelperApp.resetSingletons();
        mApp = RuntimeEnvironment.getApplication();
        mSnapshot = File.createTempFile("snapshot", ".json");
        // Set before install and before any pass reads the snapshot.
        System.setProperty("bstats.snapshot", mSnapshot.getPath());
        // Starts from the first snapshot: 2 h of realtime, with mail's wake lock at 30 min.
        snapshot(7200000, 1800000);
        HelperApp.install();
        // delivers the app start's ACTIVATE_ANALYZER broadcast
        idle();
    }

    @After
    public void tearDown() throws InterruptedException {
        System.clearProperty("bstats.snapshot");
        mSnapshot.delete();
        // the icon loaders of pages 8 and 9 must not outlive this test's application
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("BatteryUsage Icon Loader")) {
                thread.join();
            }
        }
    }

    @Test
    public void appStartSchedulesTheAnalyzerAndEachAlarmAddsItsSnapshot() throws Exception {
        // Starting the app schedules a repeating alarm every three hours.
        assertEquals(3 * HOUR, alarms().peekNextScheduledAlarm().getIntervalMs());

        runPass();
        snapshot(6300000, 2700000);
        runPass();

        // Two passes give an aggregation count of 2.
        assertEquals(2, Config.get(mApp).getAggregationCount());
        // each pass read the snapshot of its moment: 18 % + 27 %
        assertEquals(45f, app(10051).mUsageBattery, 0.01f);
        // Sync's 9 % twice gives 18, so the stored value is a sum over passes, not an average.
        assertEquals(18f, app(10052).mUsageBattery, 0.01f);

        // MainActivity's first run starts the analyzer too
        shadowOf(mApp).clearStartedServices();
        // Started services were cleared just before, so the next one is the activity's.
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(BatteryAnalyzer.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void powerEventsStoreTheBatteryHistory() throws Exception {
        // The sticky broadcast supplies the level 80 that the first stored row is expected to
        // carry.
        mApp.sendStickyBroadcast(battery(80, 3900));
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(PowerService.class.getName(), started.getComponent().getClassName());
        // The started PowerService is run by hand, because the broadcast only records the start.
        Robolectric.buildIntentService(PowerService.class, started).create().handleIntent().destroy();
        broadcast(Intent.ACTION_SHUTDOWN);
        // Taking the alarm off the shadow's list means the peek after boot can only find an alarm
        // that boot scheduled again.
        alarms().getNextScheduledAlarm();
        broadcast(Intent.ACTION_BOOT_COMPLETED);

        List<BatteryInfo> rows = DbHelper.getInstance(mApp).getBatteryInfos();
        assertEquals(3, rows.size());
        // Types 0, 1 and 2 follow the disconnect, shutdown and boot in the order they were sent.
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(rows.get(0).type, rows.get(1).type, rows.get(2).type));
        assertEquals(80, rows.get(0).level);
        // boot sets the alarm again
        assertEquals(3 * HOUR, alarms().peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void leakAnalyzerAggregatesUnderAWakeLock() throws Exception {
        // One LeakAnalyzer run aggregates a single pass from the first snapshot.
        Robolectric.buildIntentService(LeakAnalyzer.class, new Intent(mApp, LeakAnalyzer.class))
                .create().handleIntent().destroy();
        idle();

        assertEquals(18f, app(10051).mUsageBattery, 0.01f);
        assertEquals(1, Config.get(mApp).getAggregationCount());
        // The wake lock taken for the pass is released by its end.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void leakAnalyzerPassRunsUnderAWakeLock() {
        // A one-element array lets the anonymous helper record a value the test reads afterwards.
        final boolean[] awake = new boolean[1];
        // The helper is swapped for one that notes, at the moment the snapshot is read, whether
        // the latest wake lock is held.
        HelperApp.bind(new BatteryStatsHelperService() {
            @Override
            public byte[] getStatistics() {
                awake[0] = ShadowPowerManager.getLatestWakeLock().isHeld();
                return super.getStatistics();
            }
        });
        Robolectric.buildIntentService(LeakAnalyzer.class, new Intent(mApp, LeakAnalyzer.class))
                .create().handleIntent().destroy();

        // the pass, queued on the main looper, reads the snapshot with the CPU kept awake
        assertTrue(awake[0]);
    }

    @Test
    public void analyzersReleaseAHelperBindNotYetConnected() {
        // get() builds each service without running onCreate, so the calls below run with no
        // looper turn between them.
        LeakAnalyzer leak = Robolectric.buildIntentService(LeakAnalyzer.class, new Intent(mApp, LeakAnalyzer.class)).get();
        BatteryAnalyzer analyzer = Robolectric.buildIntentService(BatteryAnalyzer.class, new Intent(mApp, BatteryAnalyzer.class)).get();
        // destroyed before the main looper delivers the helper's connection
        leak.onCreate();
        leak.onDestroy();
        analyzer.onCreate();
        analyzer.onDestroy();

        // An empty list means each onDestroy released the bind its onCreate made.
        assertTrue(shadowOf(mApp).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void leakAnalyzerNamesTheHeaviestUserApp() throws Exception {
        alertOn("5");
        // uid 10054 has no package: a system entry, left out of the alert by default
        String uid = "{\"uid\": %d, \"wakelocks\": [{\"name\": \"w\", \"partial\": %d}]}";
        // Wake locks of 1.8, 0.9 and 0.6 million ms plus 7.2 million ms of realtime make 10.5
        // million, so mail is about 17.1 %, uid 10054 about 8.6 % and notes about 5.7 %.
        Files.write(mSnapshot.toPath(), ("{\"realtime\": 7200000, \"uptime\": 7200000, \"uids\": ["
                + String.format(uid, 10051, 1800000) + ", " + String.format(uid, 10054, 900000) + ", "
                + String.format(uid, 10053, 600000) + "]}").getBytes("UTF-8"));
        // Two passes, since the alert waits for two before it fires.
        for (int pass = 0; pass < 2; pass++) {
            Robolectric.buildIntentService(LeakAnalyzer.class, new Intent(mApp, LeakAnalyzer.class))
                    .create().handleIntent().destroy();
            idle();
        }

        // mail 17 % and notes 6 % pass 5 %
        assertEquals("Mail and 1 other apps are draining the battery",
                shadowOf(notification()).getContentText().toString());
    }

    @Test
    public void drainedAppAlertOpensTheDrainedAppsPage() throws Exception {
        // the free build leaves the alert off and Settings refuses to turn it on
        assertFalse(Config.get(mApp).isBatteryLeakAlert());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Preference alert = settings.findPreference(mApp.getString(R.string.leak_alert_key));
        // The listener returning false means the change is refused.
        assertFalse(alert.getOnPreferenceChangeListener().onPreferenceChange(alert, true));

        alertOn("5");
        runPass();
        snapshot(6300000, 2700000);
        runPass();

        // mail averages 22.5 %; sync is a system app and notes is below 5 %
        Notification n = notification();
        assertEquals("Mail is draining the battery", shadowOf(n).getContentText().toString());
        // The tap intent carries usage_type 9, the page that lists drained apps.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(9, tap.getIntExtra("usage_type", 0));

        // Opening MainActivity with the tap intent is expected to land on the drained apps page,
        // listing only Mail.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        settle();
        assertEquals(Arrays.asList("Mail"), names((ListView) main.findViewById(R.id.list_procs)));
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals("Drained apps", pager.getAdapter().getPageTitle(0).toString());

        // an app is alerted once
        manager().cancelAll();
        // A third pass finds mail still above the threshold yet posts nothing, since mail was
        // already alerted.
        runPass();
        assertNull(notification());
    }

    @Test
    public void averagePageFiltersAndStartsAgainAfterReset() throws Exception {
        runPass();
        snapshot(6300000, 2700000);
        runPass();

        // Page type 8 shows the average over passes.
        UsageStatFragment page = page(8);
        assertEquals(Arrays.asList("Mail", "Sync", "Notes"), names(list(page)));
        // Mail's 45 summed over two passes is shown as 45 / 2 = 22.5.
        assertEquals(22.5, ((UsageStat) list(page).getAdapter().getItem(0)).value, 0.01);
        // Turning system apps off drops Sync, the only system package in the snapshot.
        Config.get(mApp).setSysApp(false);
        page.update();
        assertEquals(Arrays.asList("Mail", "Notes"), names(list(page)));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Reset is confirmed through the dialog's positive button, and the looper is idled so the
        // reset completes.
        settings.onPreferenceClick(settings.findPreference("reset_stats"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        page.update();
        // After a reset the page is empty and the duration starts again from zero.
        assertEquals(0, list(page).getAdapter().getCount());
        assertEquals("Duration: 0s", ((TextView) page.getView().findViewById(R.id.text_stat_duration)).getText().toString());

        runPass();
        page.update();
        // the next pass alone makes the average
        assertEquals(27.0, ((UsageStat) list(page).getAdapter().getItem(0)).value, 0.01);
    }

    @Test
    public void dashboardEstimatesBatteryLife() throws Exception {
        // Two of the device's own samples, two hours apart and ten hours ago, show a drop from 90
        // % to 80 %.
        long t = System.currentTimeMillis() - 10 * HOUR;
        store(t, 0, 90, 4100, 300);
        store(t + 2 * HOUR, 0, 80, 3900, 310);
        // Level 50 out of 100 is the half battery that the remaining-time row counts down from.
        mApp.sendStickyBroadcast(battery(50, 3800));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        shadowOf(main).clickMenuItem(R.id.menu_item_refresh);
        mApp.sendStickyBroadcast(battery(50, 3800));
        idle();

        // own samples: 10 % in 2 h, a 20 h life; the snapshot's history: 10 % in 1 h, 10 h; blended 0.6 / 0.4
        Config conf = Config.get(mApp);
        // 0.6 × 20 h + 0.4 × 10 h = 16 h, and the 10 ms tolerance allows for rounding.
        assertEquals(16 * HOUR, conf.getAvgBatteryTimeLife(), 10);
        // Voltage blends the same way: the own samples average 4000, the history 4100, and 0.6 ×
        // 4000 + 0.4 × 4100 = 4040.
        assertEquals(4040f, conf.getAvgVoltage(), 0.5f);
        ListView rows = (ListView) main.findViewById(R.id.list);
        assertEquals("16h 0m 0s", row(rows, 1));
        assertEquals("4.0V", row(rows, 4));
        // Temperatures are in tenths of a degree: the own samples average 305, the history 300,
        // and 0.6 × 305 + 0.4 × 300 = 303, shown as 30.3.
        assertEquals("30.3°C", row(rows, 7));
        // half a battery left counts down a second a second
        assertEquals("8h 0m 0s", row(rows, 0));
        // Moving the main looper one second of fake time moves the countdown one tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("7h 59m 59s", row(rows, 0));

        // Clicking the lifetime row shows a message built from the same 16 h text.
        rows.performItemClick(null, 1, 1);
        idle();
        assertEquals(mApp.getString(R.string.lifetime_message_cloud_no, "16h 0m 0s"),
                ((TextView) main.findViewById(R.id.text_message)).getText().toString());

        // A temperature of -53 tenths is expected to show as -5.3 °C in row 6.
        mApp.sendStickyBroadcast(battery(50, 3800).putExtra("temperature", -53));
        idle();
        assertEquals("-5.3°C", row(rows, 6));
    }

    @Test
    public void anEstimateOfAnHourOrLessKeepsTheStoredLifetime() throws Exception {
        Files.write(mSnapshot.toPath(), "{\"realtime\": 7200000, \"uptime\": 7200000}".getBytes("UTF-8")); // no history
        Config.get(mApp).setAvgBatteryTimeLife(16 * HOUR);
        long t = System.currentTimeMillis() - 10 * HOUR;
        store(t, 0, 90, 4100, 300);
        store(t + 35 * 60000, 0, 30, 3900, 310); // 60 % in 35 min: under an hour
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        // 60 % in 35 min projects a full discharge of 35 / 0.6 ≈ 58 min, at most an hour, so the
        // 16 h already stored stays.
        assertEquals(16 * HOUR, Config.get(mApp).getAvgBatteryTimeLife());
        assertEquals("16h 0m 0s", row((ListView) main.findViewById(R.id.list), 1));
    }

    // ---- rules ----

    @Test
    public void levelDropsProjectAFullDischarge() {
        long t = System.currentTimeMillis() - 10 * HOUR;
        store(t, 0, 90, 4000, 300);
        store(t + HOUR / 3, 0, 85, 4000, 300); // 20 min: too short
        store(t + HOUR / 3 + 2 * HOUR, 0, 75, 4000, 300); // 10 % in 2 h: 20 h
        store(t + HOUR / 3 + 3 * HOUR, 0, 73, 4000, 300); // 2 %: too small
        store(t + HOUR / 3 + 6 * HOUR, 0, 63, 4000, 300); // 10 % in 3 h: 30 h

        Device dv = new Device();
        assertEquals(true, BatteryStatUtil.estimateMyBatteryLife(mApp, dv));
        // Only the 20 h and 30 h intervals count: (20 + 30) / 2 = 25 h, over 2 h + 3 h = 5 h. The
        // 30 h interval runs from the 73 % sample, so a drop too small to use still moves the
        // start point.
        assertEquals(25 * HOUR, dv.mTimelife, 1000);
        assertEquals(5 * HOUR, dv.mStatDuration);
    }

    @Test
    public void timeBetweenShutdownAndBootIsLeftOut() {
        long t = System.currentTimeMillis() - 10 * HOUR;
        store(t, 0, 90, 4100, 300);
        // Type 1 marks the shutdown and type 2 the boot, and their level and voltage are zero.
        store(t + HOUR, 1, 0, 0, 0);
        store(t + 5 * HOUR, 2, 0, 0, 0);
        store(t + 6 * HOUR, 0, 80, 3900, 300);

        Device dv = new Device();
        BatteryStatUtil.estimateMyBatteryLife(mApp, dv);
        // 6 h less the 4 h switched off: 10 % in 2 h
        assertEquals(20 * HOUR, dv.mTimelife, 1000);
        // the averages are over the samples only
        assertEquals(4000f, dv.mVoltage, 0.01f);
    }

    @Test
    public void alertWaitsForTwoPassesAndTheThreshold() throws Exception {
        alertOn("5");
        runPass();
        assertNull(notification()); // one pass is not enough
        // The threshold is raised to 25 before the second pass.
        alertOn("25");
        snapshot(6300000, 2700000);
        runPass();
        assertNull(notification()); // mail averages 22.5 %
        alertOn("20");
        runPass();
        // (18 + 27 + 27) / 3 = 24 %
        assertEquals("Mail is draining the battery", shadowOf(notification()).getContentText().toString());
    }

    @Test
    public void systemAppsAreAlertedWhenNotIgnored() throws Exception {
        alertOn("5");
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean("battery_leak_ignore_system_app", false).commit();
        // With system apps no longer ignored, sync's 9 % passes 5 % along with mail's 18 %, so two
        // apps are named.
        runPass();
        runPass();

        assertEquals("Mail and 1 other apps are draining the battery",
                shadowOf(notification()).getContentText().toString());
    }

    @Test
    public void passWithoutASnapshotIsLeftOut() throws Exception {
        runPass();
        // A lone brace is not valid JSON, so the second pass has no snapshot to read.
        Files.write(mSnapshot.toPath(), "{".getBytes("UTF-8"));
        runPass();

        // The count and mail's 18 are those of the first pass alone.
        assertEquals(1, Config.get(mApp).getAggregationCount());
        assertEquals(18f, app(10051).mUsageBattery, 0.01f);
    }

    // ---- helpers ----

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm fires; OnAlarmReceiver starts BatteryAnalyzer, whose pass is run. */
    void runPass() throws Exception {
        shadowOf(mApp).clearStartedServices(); // the last pass's bind to the helper
        // Sends the scheduled alarm's PendingIntent, and idling then delivers it to the receiver,
        // which starts the analyzer.
        alarms().peekNextScheduledAlarm().operation.send();
        idle();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(BatteryAnalyzer.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(BatteryAnalyzer.class, started).create().handleIntent().destroy();
        // Idled again because the pass itself is queued on the main looper.
        idle();
    }

    void broadcast(String action) {
        mApp.sendBroadcast(new Intent(action));
        idle();
    }

    void alertOn(String threshold) {
        // Turns the leak alert on with the given threshold in percent, committed at once so the
        // next pass sees it.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean(mApp.getString(R.string.leak_alert_key), true)
                .putString("battery_leak_alert_threshold", threshold).commit();
    }

    NotificationManager manager() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    Notification notification() {
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        // Only the first notification is read, and null stands for none posted.
        return all.isEmpty() ? null : all.get(0);
    }

    App app(int uid) {
        // Aggregated usage is keyed by uid and holds the sum over passes.
        return (App) DbHelper.getInstance(mApp).getAggregationUsages().get(uid);
    }

    UsageStatFragment page(int type) {
        // A bare FragmentActivity hosts the page so it is tested apart from MainActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UsageStatFragment page = new UsageStatFragment();
        Bundle args = new Bundle();
        args.putInt("usage_type", type);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // Running the transaction now makes getView usable as soon as this method returns.
        host.getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    static ListView list(UsageStatFragment page) {
        return (ListView) page.getView().findViewById(R.id.list_procs);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((UsageStat) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    static String row(ListView rows, int i) {
        return ((BattInfo) rows.getAdapter().getItem(i)).value.toString();
    }

    void store(long created, int type, int level, int voltage, int temperature) {
        BatteryInfo info = new BatteryInfo();
        info.created = created;
        info.type = type;
        info.level = level;
        // A scale of 100 makes level a plain percentage.
        info.scale = 100;
        info.voltage = voltage;
        info.temperature = temperature;
        DbHelper.getInstance(mApp).insertBatteryInfo(info);
    }

    /**
     * Temperature is fixed at 290 tenths unless a caller overrides the extra.
     */
    static Intent battery(int level, int voltage) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra("voltage", voltage).putExtra("temperature", 290);
    }

    /** Writes the snapshot; sync and notes keep 900,000 and 100,000 ms of wake lock. */
    void snapshot(long realtime, long mail) throws Exception {
        String uid = "{\"uid\": %d, \"packages\": [{\"name\": \"com.example.%s\", \"label\": \"%s\", \"system\": %b}],"
                + " \"wakelocks\": [{\"name\": \"w\", \"partial\": %d}]}";
        // Uptime equals realtime, and the history drops from 100 % to 90 % in one hour at 4200 and
        // 4000 mV, the history that the dashboard test blends in.
        String json = "{\"realtime\": " + realtime + ", \"uptime\": " + realtime + ", \"uids\": ["
                + String.format(uid, 10051, "mail", "Mail", false, mail) + ", "
                + String.format(uid, 10052, "sync", "Sync", true, 900000) + ", "
                + String.format(uid, 10053, "notes", "Notes", false, 100000) + "],"
                + " \"history\": [{\"time\": 0, \"level\": 100, \"voltage\": 4200, \"temperature\": 300},"
                + " {\"time\": 3600000, \"level\": 90, \"voltage\": 4000, \"temperature\": 300}]}";
        Files.write(mSnapshot.toPath(), json.getBytes("UTF-8"));
    }

    /** Runs the main looper and lets MainActivity's analysis task finish. */
    static void settle() throws InterruptedException {
        // Stops only after five checks in a row find the looper idle, sleeping 50 ms each time so
        // work on other threads can post back; any busy check resets the count.
        for (int quiet = 0; quiet < 5; quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0) {
            idle();
            Thread.sleep(50);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
