/*
 * Stores and reads the app's SQLite data: battery snapshots in BatteryTbl, per-uid app usage in
 * UsageTbl, and per-package averages from a server response in CloudUsageTbl. A single instance
 * from getInstance opens one writable database through the nested SQLiteOpenHelper, and every
 * query and write then goes through that shared mDb handle. Usage rows are replaced wholesale by
 * updateAppUsages, trust flags are toggled in place on those same rows, and cloud rows are
 * upserted by package. Table creation and schema upgrades are handed to the BATTERY, USAGE and
 * CLOUD_USAGE table objects.
 */
package com.belrolia.bstats.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.belrolia.bstats.cloud.App;
import com.belrolia.bstats.cloud.AvgApp;
import com.belrolia.bstats.cloud.ServerResponse;
import com.belrolia.bstats.model.BatteryInfo;
import com.belrolia.bstats.model.TrustApp;
import com.belrolia.bstats.util.Config;
import com.belrolia.bstats.util.L;

import java.util.ArrayList;
import java.util.HashMap;

public class DbHelper extends Tables {

    /**
     * Lazily created singleton. getInstance both builds it and opens the database, so callers
     * receive an instance that is already open.
     */
    private static DbHelper INSTANCE;

    /**
     * The context passed on the first getInstance call, kept only to build DatabaseHelper in
     * open().
     */
    private Context mContext;
    private DatabaseHelper mHelper;
    /**
     * Writable handle set in open(). Every data method here dereferences it, so open() must have
     * run before any query or write.
     */
    private SQLiteDatabase mDb;

    private DbHelper(Context context) {
        mContext = context;
    }

    /**
     * The method is synchronized on the class, so two threads cannot both create an instance. The
     * context given on the first call is the one kept for all later calls.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (DbHelper.class) {
                INSTANCE = new DbHelper(context);
                INSTANCE.open();
            }
        }
        return INSTANCE;
    }

    /**
     * Builds a new helper and asks for a writable database. SQLiteOpenHelper then runs onCreate
     * for a new file or onUpgrade for one at an older version.
     */
    public void open() {
        mHelper = new DatabaseHelper(mContext);
        mDb = mHelper.getWritableDatabase();
    }

    /**
     * Reads every BatteryTbl row into a BatteryInfo. Cursor values are fetched by position, so the
     * indexes below must follow the order of the columns array.
     */
    public ArrayList getBatteryInfos() {
        String[] columns = new String[]{
            "_id", "health", "level", "plugged", "scale",
            "status", "temperature", "voltage", "created", "type"
        };
        ArrayList res = new ArrayList();
        Cursor cursor = mDb.query("BatteryTbl", columns, null, null, null, null, null);

        // moveToFirst returns false on an empty table, so the caller then gets an empty list, not
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BatteryInfo info = new BatteryInfo();
                info.id = cursor.getLong(0);
                info.health = cursor.getInt(1);
                info.level = cursor.getInt(2);
                info.plugged = cursor.getInt(3);
                info.scale = cursor.getInt(4);
                info.status = cursor.getInt(5);
                info.temperature = cursor.getInt(6);
                info.voltage = cursor.getInt(7);
                info.created = cursor.getLong(8);
                info.type = cursor.getInt(9);

                res.add(info);
            } while (cursor.moveToNext());
        }

        tryClose(cursor);

        return res;
    }

    /**
     * The row id returned by insert is discarded, so info.id keeps whatever value it had.
     */
    public void insertBatteryInfo(BatteryInfo info) {
        ContentValues values = batteryValues(info);

        mDb.insert("BatteryTbl", null, values);
    }

    /**
     * Maps a BatteryInfo to BatteryTbl column values. The _id column is not included.
     */
    private ContentValues batteryValues(BatteryInfo info) {
        ContentValues values = new ContentValues();
        values.put("level", info.level);
        values.put("temperature", info.technology);
        values.put("health", info.health);
        values.put("plugged", info.plugged);
        values.put("scale", info.scale);
        values.put("status", info.status);
        values.put("temperature", info.temperature);
        values.put("voltage", info.voltage);
        values.put("created", info.created);
        values.put("type", info.type);

        return values;
    }

    /**
     * Maps an App to a UsageTbl row. The boolean mWhitelist is stored as 1 or 0, which
     * getTrustApps filters on and getAggregationUsages reads back with != 0.
     */
    private ContentValues toContentValues(App app) {
        ContentValues values = new ContentValues();
        values.put("uid", app.mUid);
        values.put("flags", app.mFlags);
        values.put("whitelist", app.mWhitelist ? 1 : 0);
        values.put("name", app.mName);
        values.put("pkg", app.mPackage);
        values.put("usage_battery", app.mUsageBattery);
        values.put("usage_cpu", app.mUsageCpu);
        values.put("usage_cpu_foreground", app.mUsageCpuForeground);
        values.put("usage_wake_lock", app.mUsageWakelock);
        values.put("usage_full_wake_lock", app.mUsageFullWakelock);
        values.put("usage_window_wake_lock", app.mUsageWindowWakelock);
        values.put("usage_wifi_running", app.mUsageWifiRunning);
        values.put("usage_data_sent", app.mUsageDataSent);
        values.put("usage_data_received", app.mUsageDataReceived);
        values.put("usage_gps", app.mUsageGps);
        values.put("usage_sensor", app.mUsageSensor);

        return values;
    }

    /**
     * Removes every usage row for the package, whatever its uid.
     */
    public void deleteApp(String pkg) {
        mDb.delete("UsageTbl", "pkg = ?", new String[]{pkg});
    }

    public void addTrustApp(TrustApp app) {
        updateTrustApp(app, 1);
    }

    public void deleteTrustApp(TrustApp app) {
        updateTrustApp(app, 0);
    }

    /**
     * Writes the whitelist flag on every UsageTbl row with the app's uid. A null app, or a uid
     * with no usage row, is ignored, so an app can only be trusted after updateAppUsages has
     * stored it.
     */
    private void updateTrustApp(TrustApp app, int flag) {
        if (app != null && existTrustApp(app)) {
            ContentValues values = new ContentValues();
            values.put("whitelist", flag);

            // The uid is bound as a selection argument rather than concatenated into the SQL text.
            mDb.update("UsageTbl", values, "uid"
                    + "= ? ", new String[]{Integer.toString(app.uid)});
        }
    }

    /**
     * Fetches only the uid column for matching rows. Any row count above zero counts as existing.
     */
    public boolean existTrustApp(TrustApp app) {
        String[] columns = new String[]{"uid"};
        Cursor cursor = mDb.query("UsageTbl", columns, "uid"
                + "= ? ", new String[]{Integer.toString(app.uid)}, null, null, null);

        boolean exist = cursor != null && cursor.getCount() > 0;

        tryClose(cursor);

        return exist;
    }

    /**
     * Shared cursor cleanup that accepts null and already-closed cursors.
     */
    private static void tryClose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Lists uid and name for rows whose whitelist is 1, the value written for true by
     * toContentValues and addTrustApp.
     */
    public ArrayList getTrustApps() {
        String[] columns = new String[]{"uid", "name"};
        ArrayList res = new ArrayList();
        Cursor cursor = mDb.query("UsageTbl", columns, "whitelist" + "= ? ",
                new String[]{Integer.toString(1)}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                TrustApp app = new TrustApp();
                app.uid = cursor.getInt(0);
                app.name = cursor.getString(1);

                res.add(app);
            } while (cursor.moveToNext());
        }

        tryClose(cursor);

        return res;
    }

    /**
     * Loads every UsageTbl row as an App keyed by its boxed uid. If two rows share a uid, the one
     * read later replaces the earlier in the map.
     */
    public HashMap getAggregationUsages() {
        String[] columns = new String[]{
            "uid", "flags", "whitelist", "name",
            "pkg", "usage_battery", "usage_cpu",
            "usage_cpu_foreground", "usage_data_received", "usage_data_sent",
            "usage_gps", "usage_sensor", "usage_wake_lock",
            "usage_full_wake_lock", "usage_window_wake_lock",
            "usage_wifi_running"
        };
        HashMap res = new HashMap();
        Cursor cursor = mDb.query("UsageTbl", columns, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                App app = new App();
                app.mUid = cursor.getInt(0);
                app.mFlags = cursor.getInt(1);
                app.mWhitelist = cursor.getInt(2) != 0;
                app.mName = cursor.getString(3);
                app.mPackage = cursor.getString(4);
                app.mUsageBattery = cursor.getFloat(5);
                app.mUsageCpu = cursor.getFloat(6);
                app.mUsageCpuForeground = cursor.getFloat(7);
                app.mUsageDataReceived = cursor.getFloat(8);
                app.mUsageDataSent = cursor.getFloat(9);
                app.mUsageGps = cursor.getFloat(10);
                app.mUsageSensor = cursor.getFloat(11);
                app.mUsageWakelock = cursor.getFloat(12);
                app.mUsageFullWakelock = cursor.getFloat(13);
                app.mUsageWindowWakelock = cursor.getFloat(14);
                app.mUsageWifiRunning = cursor.getFloat(15);

                res.put(app.mUid, app);
            } while (cursor.moveToNext());
        }

        tryClose(cursor);

        return res;
    }

    /**
     * Sets usage_battery to 0 on all rows and keeps the other usage columns, names and whitelist
     * flags.
     */
    public void softResetAggregationUsages() {
        ContentValues values = new ContentValues();
        values.put("usage_battery", 0);

        mDb.update("UsageTbl", values, null, null);
    }

    /**
     * Deletes every usage row, whitelist flags included, so a flag survives only if the App
     * objects written afterwards carry it.
     */
    private void resetAggregationUsages() {
        mDb.delete("UsageTbl", null, null);
    }

    /**
     * Replaces the whole UsageTbl with the map's values. A null or empty map leaves the table
     * untouched, old rows included.
     */
    public void updateAppUsages(HashMap apps) {
        if (apps != null && apps.size() > 0) {
            // The delete runs before beginTransaction, so a rollback of the inserts below does not
            // bring back the deleted rows.
            resetAggregationUsages();
            // All inserts commit together. If setTransactionSuccessful is not reached,
            // endTransaction rolls back every insert made in the loop.
            mDb.beginTransaction();

            try {
                for (Object obj : apps.values()) {
                    App app = (App) obj;
                    // Null map values are skipped rather than inserted.
                    if (app != null) {
                        mDb.insert("UsageTbl", null, toContentValues(app));
                    }
                }

                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
        }
    }

    /**
     * Overwrites all mapped columns on each CloudUsageTbl row whose pkg matches.
     */
    private void updateAvgApp(AvgApp app) {
        ContentValues values = avgAppValues(app);

        mDb.update("CloudUsageTbl", values, "pkg"
                + "= ? ", new String[]{app.mPackage});
    }

    private void insertAvgApp(AvgApp app) {
        ContentValues values = avgAppValues(app);

        mDb.insert("CloudUsageTbl", null, values);
    }

    /**
     * Maps an AvgApp to CloudUsageTbl columns. pkg is included, so an update rewrites it with the
     * same value it matched on.
     */
    private ContentValues avgAppValues(AvgApp app) {
        ContentValues values = new ContentValues();
        values.put("name", app.mName);
        values.put("pkg", app.mPackage);
        values.put("usage_battery", app.mUsageBattery);
        values.put("usage_cpu", app.mUsageCpu);
        values.put("usage_cpu_foreground", app.mUsageCpuForeground);
        values.put("usage_data_received", app.mUsageDataReceived);
        values.put("usage_data_sent", app.mUsageDataSent);
        values.put("usage_gps", app.mUsageGps);
        values.put("usage_sensor", app.mUsageSensor);
        values.put("usage_wake_lock", app.mUsageWakelock);
        values.put("usage_full_wake_lock", app.mUsageFullWakelock);
        values.put("usage_window_wake_lock", app.mUsageWindowWakelock);
        values.put("usage_wifi_running", app.mUsageWifiRunning);

        return values;
    }

    /**
     * Returns null for a null or empty package, or when no row matches. Otherwise it builds an
     * AvgApp from the first matching row, reading values by position in the columns array.
     */
    public AvgApp getAvgApp(String pkg) {
        AvgApp app = null;

        if (!TextUtils.isEmpty(pkg)) {
            String[] columns = new String[]{
                "pkg", "name",
                "usage_battery", "usage_cpu",
                "usage_cpu_foreground", "usage_data_received",
                "usage_data_sent", "usage_gps",
                "usage_sensor", "usage_wake_lock",
                "usage_full_wake_lock", "usage_window_wake_lock",
                "usage_wifi_running"
            };

            Cursor cursor = mDb.query("CloudUsageTbl", columns,
                    "pkg" + " = ? ", new String[]{pkg}, null, null, null);
            // The finally block closes the cursor even if one of the getters throws.
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    app = new AvgApp();
                    app.mPackage = cursor.getString(0);
                    app.mName = cursor.getString(1);
                    app.mUsageBattery = cursor.getFloat(2);
                    app.mUsageCpu = cursor.getFloat(3);
                    app.mUsageCpuForeground = cursor.getFloat(4);
                    app.mUsageDataReceived = cursor.getFloat(5);
                    app.mUsageDataSent = cursor.getFloat(6);
                    app.mUsageGps = cursor.getFloat(7);
                    app.mUsageSensor = cursor.getFloat(8);
                    app.mUsageWakelock = cursor.getFloat(9);
                    app.mUsageFullWakelock = cursor.getFloat(10);
                    app.mUsageWindowWakelock = cursor.getFloat(11);
                    app.mUsageWifiRunning = cursor.getFloat(12);
                }
            } finally {
                tryClose(cursor);
            }
        }

        return app;
    }

    /**
     * Upserts by package: an existence query followed by either an update or an insert, run as
     * separate statements with no transaction.
     */
    private void updateOrInsertAvgApp(AvgApp app) {
        L.e("updateOrInsertAvgApp: " + app);
        if (existAvgApp(app)) {
            updateAvgApp(app);
        } else {
            insertAvgApp(app);
        }
    }

    /**
     * Checks only whether a CloudUsageTbl row exists with this package; the result is the same
     * whether one or several rows match.
     */
    private boolean existAvgApp(AvgApp app) {
        String[] columns = new String[]{"pkg"};
        Cursor cursor = mDb.query("CloudUsageTbl", columns, "pkg"
                + "= ? ", new String[]{app.mPackage}, null, null, null);

        boolean exist = cursor != null && cursor.getCount() > 0;

        tryClose(cursor);

        return exist;
    }

    /**
     * Upserts each AvgApp from the response in turn. Rows for packages absent from the response
     * are kept, and a null response does nothing.
     */
    public void updateCloudStats(ServerResponse response) {
        L.e("updateCloudStats: " + response);
        if (response != null) {
            for (final AvgApp app : (ArrayList<AvgApp>) response.getApps()) {
                updateOrInsertAvgApp(app);
            }
        }
    }

    /**
     * Opens or creates battr.db at schema version 9. SQLiteOpenHelper calls onCreate for a new
     * file and onUpgrade when the stored version is lower.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        Context mContext;

        DatabaseHelper(Context context) {
            super(context, "battr.db", null, 9);
            mContext = context;
        }

        /**
         * A new database gets all three tables at once.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            BATTERY.setup(db);
            USAGE.setup(db);
            CLOUD_USAGE.setup(db);
        }

        /**
         * Steps are chosen by the old version. From 6, CLOUD_USAGE.setup runs and the version-8
         * flag is set, while the upgradev8 steps are skipped. From 7, both upgradev8 steps run and
         * the flag is set. From 8, only the flag is set.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 7) {
                CLOUD_USAGE.setup(db);
            }

            if (oldVersion == 7) {
                USAGE.upgradev8(db);
                CLOUD_USAGE.upgradev8(db);
            }

            // Any failure while recording the flag is swallowed, so the schema upgrade still
            // completes.
            if (oldVersion < 9) {
                try {
                    Config.get(mContext).setVersion8OrOlder(true);
                } catch (Throwable e) {
                    // Nothing to do
                }
            }
        }
    }
}
