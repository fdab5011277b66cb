package com.belrolia.bstats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;

import com.belrolia.bshelper.BatteryStatsHelperService;
import com.belrolia.bstats.cloud.BattrAPI;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.util.BatteryStatUtil;
import com.belrolia.bstats.util.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Puts the phone's side of the battery statistics in place under Robolectric: the helper app
 * com.belrolia.bshelper answers the app's bind intent with its binder, and the apps of the
 * battery snapshot (stubs/battery-snapshot.json, or the file named by -Dbstats.snapshot) are
 * installed with their uids, labels and system flags, so names and icons resolve. The phone's
 * sticky ACTION_BATTERY_CHANGED carries the last record of the snapshot's battery history.
 */
public final class HelperApp {

    public static final String PACKAGE = "com.belrolia.bshelper";
    public static final String ACTION = "com.belrolia.bshelper.IBatteryStatsService";

    private HelperApp() {
    }

    /**
     * Robolectric keeps static fields between tests, and each test has a new application: the app's
     * singletons, which keep the first context they see, are cleared.
     */
    public static void resetSingletons() throws Exception {
        for (Field field : new Field[] { Config.class.getDeclaredField("instance"),
                DbHelper.class.getDeclaredField("INSTANCE"), BattrAPI.class.getDeclaredField("INSTANCE"),
                BatteryStatUtil.class.getDeclaredField("instance") }) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The helper app answers the app's bind intent with this binder. */
    public static void bind(BatteryStatsHelperService service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, PACKAGE + ".BatteryStatsService"), service);
    }

    /** Installs the helper app and the snapshot's apps, and sets the battery state. */
    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bind(new BatteryStatsHelperService());

        File file = new File(System.getProperty("bstats.snapshot", "stubs/battery-snapshot.json"));
        JSONObject snapshot = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        JSONArray uids = snapshot.getJSONArray("uids");
        for (int i = 0; i < uids.length(); i++) {
            JSONObject uid = uids.getJSONObject(i);
            JSONArray packages = uid.optJSONArray("packages");
            for (int j = 0; packages != null && j < packages.length(); j++) {
                JSONObject pkg = packages.getJSONObject(j);
                PackageInfo info = new PackageInfo();
                info.packageName = pkg.getString("name");
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = info.packageName;
                info.applicationInfo.uid = uid.getInt("uid");
                info.applicationInfo.nonLocalizedLabel = pkg.optString("label", info.packageName);
                info.applicationInfo.flags = pkg.optBoolean("system") ? ApplicationInfo.FLAG_SYSTEM : 0;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }

        JSONArray history = snapshot.optJSONArray("history");
        if (history != null && history.length() > 0) {
            JSONObject now = history.getJSONObject(history.length() - 1);
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, now.optInt("level"))
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, now.optInt("status"))
                    .putExtra(BatteryManager.EXTRA_HEALTH, now.optInt("health"))
                    .putExtra(BatteryManager.EXTRA_PLUGGED, now.optInt("plug"))
                    .putExtra(BatteryManager.EXTRA_VOLTAGE, now.optInt("voltage"))
                    .putExtra(BatteryManager.EXTRA_TEMPERATURE, now.optInt("temperature"))
                    .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        }
    }
}
