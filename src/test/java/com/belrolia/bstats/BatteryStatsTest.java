/*
 * Runs BatteryStatUtil against the battery snapshot read through the helper service. The snapshot
 * is the default stub file, or the file named by the bstats.snapshot property. The tests check how
 * an app's power splits into CPU, wake lock and Wi-Fi, that reset then analyze picks up a
 * rewritten snapshot, and the Wi-Fi running total. Each test starts from cleared singletons,
 * installed snapshot apps and a fresh helper, and tearDown drops the property and any temp file.
 */
package com.belrolia.bstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.BatteryStats;
import android.os.Process;

import com.android.internal.os.PowerProfile;
import com.belrolia.bshelper.BatteryStatsHelperService;
import com.belrolia.bshelper.IBatteryStatsService;
import com.belrolia.bstats.model.DrainType;
import com.belrolia.bstats.model.MiscUsage;
import com.belrolia.bstats.model.UsageStat;
import com.belrolia.bstats.util.BatteryStatUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatsTest {

    private Application mApp;
    private IBatteryStatsService mHelper;
    private PowerProfile mProfile;
    private File mSnapshot;

    @Before
    public void setUp() throws Exception {
        // Runs before install and before BatteryStatUtil.get, so no singleton keeps the previous
        // test's application.
        HelperApp.resetSingletons();
        mApp = RuntimeEnvironment.getApplication();
        HelperApp.install();
        // Wraps the service object in its AIDL interface, so the tests hand analyze a helper
        // without going through bindService.
        mHelper = IBatteryStatsService.Stub.asInterface(new BatteryStatsHelperService());
        // The expected powers below are computed from this profile's averages.
        mProfile = new PowerProfile(mApp);
    }

    @After
    public void tearDown() {
        // Without this, a later test would keep reading a deleted temp file instead of falling
        // back to the default snapshot.
        System.clearProperty("bstats.snapshot");
        if (mSnapshot != null) {
            mSnapshot.delete();
        }
    }

    /** Power of an app is CPU time at the active power, partial wake locks at the awake power, plus Wi-Fi running. */
    @Test
    public void appPowerSplitsIntoCpuWakeLockAndWifi() {
        BatteryStatUtil util = BatteryStatUtil.get(mApp, null, null);
        util.analyze(mHelper, BatteryStats.STATS_SINCE_CHARGED);

        // Picks the highest-value APP row among uids at or above FIRST_APPLICATION_UID, which
        // leaves out system uids.
        UsageStat top = null;
        for (Object o : util.getUsageList()) {
            UsageStat stat = (UsageStat) o;
            if (stat.drainType == DrainType.APP && stat.uid >= Process.FIRST_APPLICATION_UID
                    && (top == null || stat.value > top.value)) {
                top = stat;
            }
        }
        // the browser has the most CPU of the snapshot's apps: 2,280,000 ms, and 2,400,000 ms of Wi-Fi
        UsageStat browser = find(util, 10060);
        assertSame(browser, top);
        assertEquals("Browser", browser.name);
        // Expected value: 2,280,000 ms × the CPU active power at speed step 0, plus 2,400,000 ms ×
        // the Wi-Fi on power, all divided by 1000. The tolerance is 1e-6.
        assertEquals((2280000 * mProfile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE, 0)
                + 2400000 * mProfile.getAveragePower(PowerProfile.POWER_WIFI_ON)) / 1000, browser.value, 1e-6);

        // the weather app runs no process, yet its 1,200,000 ms partial wake lock costs power
        UsageStat weather = find(util, 10091);
        // A cpuTime of 0 shows the whole value comes from the wake lock term: 1,200,000 ms × the
        // CPU idle power / 1000.
        assertEquals(0, weather.cpuTime);
        assertEquals(1200000, weather.wakeLockTime);
        assertEquals(1200000 * mProfile.getAveragePower(PowerProfile.POWER_CPU_IDLE) / 1000, weather.value, 1e-6);
    }

    /** Refresh (reset, then analyze) reads the snapshot as it is now. */
    @Test
    public void refreshRecomputesFromTheCurrentSnapshot() throws Exception {
        // A temp file lets the test rewrite the snapshot between two analyses.
        mSnapshot = File.createTempFile("snapshot", ".json");
        // Set after install in setUp has already run against the default file. The packages
        // installed are therefore the default snapshot's; this file lists none.
        System.setProperty("bstats.snapshot", mSnapshot.getPath());
        write("{\"realtime\": 3600000, \"uptime\": 1800000, \"uids\": [{\"uid\": 10091,"
                + " \"wakelocks\": [{\"name\": \"WeatherSync\", \"partial\": 600000}]}]}");
        BatteryStatUtil util = BatteryStatUtil.get(mApp, null, null);
        // The first analysis sees the 600,000 ms partial wake lock.
        util.analyze(mHelper, BatteryStats.STATS_SINCE_CHARGED);
        assertEquals(600000, find(util, 10091).wakeLockTime);

        // The rewrite changes only the partial wake lock time, so a new value can come only from
        // rereading the file.
        write("{\"realtime\": 3600000, \"uptime\": 1800000, \"uids\": [{\"uid\": 10091,"
                + " \"wakelocks\": [{\"name\": \"WeatherSync\", \"partial\": 900000}]}]}");
        // The same util instance is reused for the second analysis.
        util.reset();
        util.analyze(mHelper, BatteryStats.STATS_SINCE_CHARGED);
        assertEquals(900000, find(util, 10091).wakeLockTime);
    }

    /** The Wi-Fi running row adds up the apps' running time: 300,000 + 2,400,000 + 600,000 ms. */
    @Test
    public void wifiRunningRowIsTheAppsRunningTime() {
        BatteryStatUtil util = BatteryStatUtil.get(mApp, null, null);
        util.analyze(mHelper, BatteryStats.STATS_SINCE_CHARGED);

        MiscUsage running = null;
        for (Object o : util.getMiscUsage()) {
            // Compares resource ids. If several rows carried this label, the last one would win.
            if (((MiscUsage) o).getLabel() == R.string.battery_history_wifi_running_label) {
                running = (MiscUsage) o;
            }
        }
        // Zero tolerance: the row's value must be exactly 3,300,000 ms.
        assertEquals(3300000, running.getValue(), 0);
    }

    /**
     * A linear scan for the row with this uid. The AssertionError names the uid, so a missing row
     * fails with a clear message.
     */
    private static UsageStat find(BatteryStatUtil util, int uid) {
        for (Object o : util.getUsageList()) {
            if (((UsageStat) o).uid == uid) {
                return (UsageStat) o;
            }
        }
        throw new AssertionError("no row for uid " + uid);
    }

    /**
     * Overwrites the whole file as UTF-8, because FileOutputStream is opened without append.
     */
    private void write(String json) throws Exception {
        FileOutputStream out = new FileOutputStream(mSnapshot);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

}
