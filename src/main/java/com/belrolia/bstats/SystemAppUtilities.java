package com.belrolia.bstats;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Makes this app a system app so that it holds BATTERY_STATS, which from KitKat is granted only
 * to apps in the system partition: its APK is copied into /system (or removed from it) through
 * su. The new location takes effect after a reboot.
 */
public class SystemAppUtilities {

    private static final String[] SU_PATHS = { "/system/xbin/su", "/system/bin/su", "/sbin/su",
            "/system/sbin/su", "/su/bin/su" };

    /**
     * 1: installed as a system app holding BATTERY_STATS. 2: a system app, but the copy in
     * /system is outdated (an update runs from /data) or the permission is still missing.
     * 0: not installed as a system app.
     */
    public static int hasBatteryStatsPermission(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return 0;
        }
        boolean granted = context.getPackageManager().checkPermission(
                Manifest.permission.BATTERY_STATS, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        if (granted && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * True when an su binary is found where Android root packages put it; whether access is
     * granted is only known when a command runs.
     */
    public static boolean isRootAvailable() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the running APK (the update's, when there is one) into the system partition.
     */
    public static void installAsSystemApp(Activity activity) throws SystemAppManagementException {
        String apk = activity.getApplicationInfo().sourceDir;
        String target = getSystemApkPath(activity);
        if (apk.equals(target)) {
            // Already in place: copying a file onto itself would empty it.
            showRebootMessage(activity);
            return;
        }
        String command = "mount -o remount,rw /system";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String dir = new File(target).getParent();
            command += " && mkdir -p " + dir + " && chmod 755 " + dir;
        }
        runAsRoot(command
                + " && cat " + apk + " > " + target
                + " && chmod 644 " + target);
        showRebootMessage(activity);
    }

    /**
     * Removes the copy in the system partition; after a reboot the app is no longer a system app.
     */
    public static void uninstallApp(Activity activity) throws SystemAppManagementException {
        String target = getSystemApkPath(activity);
        // From Lollipop the APK sits in a folder of its own, which goes with it.
        String remove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "rm -rf " + new File(target).getParent()
                : "rm -f " + target;
        String apk = activity.getApplicationInfo().sourceDir;
        if (apk.startsWith("/system/") && !apk.equals(target)) {
            remove += " " + apk;
        }
        runAsRoot("mount -o remount,rw /system && " + remove);
        showRebootMessage(activity);
    }

    /**
     * /system/app before KitKat, /system/priv-app from KitKat (BATTERY_STATS became privileged),
     * in a folder of its own from Lollipop.
     */
    private static String getSystemApkPath(Context context) {
        String name = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return "/system/priv-app/" + name + "/" + name + ".apk";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return "/system/priv-app/" + name + ".apk";
        }
        return "/system/app/" + name + ".apk";
    }

    /**
     * Runs the command line through su and puts /system back read-only whatever the outcome; a
     * missing su, a refusal or a failed command ends in SystemAppManagementException.
     */
    private static void runAsRoot(String command) throws SystemAppManagementException {
        if (!isRootAvailable()) {
            throw new SystemAppManagementException("Root access is not available on this device.");
        }
        try {
            Process process = Runtime.getRuntime().exec("su");
            OutputStream os = process.getOutputStream();
            os.write((command + "\nresult=$?\nmount -o remount,ro /system\nexit $result\n").getBytes());
            os.flush();
            os.close();

            StringBuilder errors = new StringBuilder();
            BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = err.readLine()) != null) {
                errors.append(line).append('\n');
            }
            err.close();

            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new SystemAppManagementException("Root command failed (exit code " + exitCode
                        + ").\n" + errors.toString().trim());
            }
        } catch (IOException e) {
            throw new SystemAppManagementException("Root access could not be obtained: " + e.getMessage());
        } catch (InterruptedException e) {
            throw new SystemAppManagementException("Root command was interrupted.");
        }
    }

    private static void showRebootMessage(Activity activity) {
        new AlertDialog.Builder(activity)
            .setTitle(R.string.main_complete_title)
            .setMessage(R.string.main_please_reboot)
            .setNeutralButton(android.R.string.ok, null)
            .show();
    }
}
