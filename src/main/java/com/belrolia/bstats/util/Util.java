package com.belrolia.bstats.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.text.format.Formatter;

import com.belrolia.bstats.R;
import com.belrolia.bstats.db.DbHelper;
import com.belrolia.bstats.model.BatteryInfo;

import java.util.ArrayList;

public class Util {

    /**
     * Home of the web app that shows the usage figures reported by devices.
     */
    private static final String WEB_APP_URL = "http://appstats.example/";

    /**
     * Formats a duration in ms with the largest unit that applies: for example 90,061,000 ms
     * gives "1d 1h 1m 1s" with the default strings. Fractions of a second are dropped.
     */
    public static String formatElapsedTime(Context context, double millis) {
        long seconds = (long) Math.floor(millis / 1000);
        long days = seconds / 86400;
        seconds -= days * 86400;
        long hours = seconds / 3600;
        seconds -= hours * 3600;
        long minutes = seconds / 60;
        seconds -= minutes * 60;

        if (days > 0) {
            return context.getString(R.string.battery_history_days, days, hours, minutes, seconds);
        } else if (hours > 0) {
            return context.getString(R.string.battery_history_hours, hours, minutes, seconds);
        } else if (minutes > 0) {
            return context.getString(R.string.battery_history_minutes, minutes, seconds);
        } else {
            return context.getString(R.string.battery_history_seconds, seconds);
        }
    }

    /**
     * Byte count in the platform's short form, such as "1.2 MB".
     */
    public static String formatBytes(Context context, double bytes) {
        return Formatter.formatFileSize(context, (long) bytes);
    }

    public static void openWebApp(Context context) {
        Intents.openUrl(context, WEB_APP_URL);
    }

    public static String getBatteryStatus(Resources res, BatteryInfo info) {
        switch (info.status) {
        case BatteryManager.BATTERY_STATUS_CHARGING:
            if (info.plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                return res.getString(R.string.battery_info_status_charging_ac);
            } else if (info.plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                return res.getString(R.string.battery_info_status_charging_usb);
            }
            return res.getString(R.string.battery_info_status_charging);
        case BatteryManager.BATTERY_STATUS_DISCHARGING:
            return res.getString(R.string.battery_info_status_discharging);
        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            return res.getString(R.string.battery_info_status_not_charging);
        case BatteryManager.BATTERY_STATUS_FULL:
            return res.getString(R.string.battery_info_status_full);
        default:
            return res.getString(R.string.battery_info_status_unknown);
        }
    }

    /**
     * The recharge history is kept by the system too, and its battery screen charts it, so that
     * screen is opened. It is only offered once this app has stored at least two level samples;
     * otherwise the exception's message says there is not enough data.
     */
    public static Intent generateChargeGraphIntent(Context context) throws Exception {
        ArrayList infos = DbHelper.getInstance(context).getBatteryInfos();
        int samples = 0;
        for (Object obj : infos) {
            if (((BatteryInfo) obj).type == 0) {
                samples++;
            }
        }
        if (samples < 2) {
            throw new Exception(context.getString(R.string.not_enough_data_recharge));
        }
        return new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
    }

    /**
     * True when the device has no mobile network at all.
     */
    public static boolean isWifiOnly(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null;
    }

    /**
     * Application label of the package, or the package name itself when it has none or is not
     * installed.
     */
    public static String getLabel(String pkg, PackageManager pm) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            CharSequence label = ai.loadLabel(pm);
            if (label != null) {
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the package name below
        }
        return pkg;
    }
}
