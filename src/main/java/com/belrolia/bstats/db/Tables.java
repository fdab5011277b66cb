package com.belrolia.bstats.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of battr.db. Column names are those DbHelper reads and writes.
 */
public class Tables {

    /**
     * Battery samples and boot/shutdown events (type 0 sample, 1 shutdown, 2 boot).
     */
    protected static final Table BATTERY = new Table("BatteryTbl",
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, health INTEGER, level INTEGER, plugged INTEGER, "
            + "scale INTEGER, status INTEGER, temperature INTEGER, voltage INTEGER, "
            + "created INTEGER, type INTEGER");

    /**
     * Aggregated usage per uid.
     */
    protected static final UsageTable USAGE = new UsageTable("UsageTbl",
            "uid INTEGER, flags INTEGER, whitelist INTEGER DEFAULT 0, name TEXT, pkg TEXT, "
            + UsageTable.USAGE_COLUMNS);

    /**
     * Average usage per package, as downloaded from the server.
     */
    protected static final UsageTable CLOUD_USAGE = new UsageTable("CloudUsageTbl",
            "name TEXT, pkg TEXT, " + UsageTable.USAGE_COLUMNS);

    public static class Table {
        protected final String mName;
        private final String mColumns;

        Table(String name, String columns) {
            mName = name;
            mColumns = columns;
        }

        public void setup(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + mName + " (" + mColumns + ")");
        }
    }

    /**
     * A table of usage figures. Version 8 added the full and window wake lock columns.
     */
    public static class UsageTable extends Table {
        static final String USAGE_COLUMNS = "usage_battery REAL DEFAULT 0, usage_cpu REAL DEFAULT 0, "
                + "usage_cpu_foreground REAL DEFAULT 0, usage_wake_lock REAL DEFAULT 0, "
                + "usage_full_wake_lock REAL DEFAULT 0, usage_window_wake_lock REAL DEFAULT 0, "
                + "usage_wifi_running REAL DEFAULT 0, usage_data_sent REAL DEFAULT 0, "
                + "usage_data_received REAL DEFAULT 0, usage_gps REAL DEFAULT 0, "
                + "usage_sensor REAL DEFAULT 0";

        UsageTable(String name, String columns) {
            super(name, columns);
        }

        public void upgradev8(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + mName + " ADD COLUMN usage_full_wake_lock REAL DEFAULT 0");
            db.execSQL("ALTER TABLE " + mName + " ADD COLUMN usage_window_wake_lock REAL DEFAULT 0");
        }
    }
}
