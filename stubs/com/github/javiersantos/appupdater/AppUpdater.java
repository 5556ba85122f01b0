package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Small replacement for AppUpdater (not served by any registry here). It compares the installed
 * versionName with the newest version that the store knows and, when the store's is newer, offers
 * the update in a dialog that opens the app's store page. No store is reachable here: it knows no
 * version unless a test's own call sets one.
 */
public class AppUpdater {
    private static volatile String storeVersion;
    private final Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public static void setStoreVersion(String version) {
        storeVersion = version;
    }

    public void start() {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        String latest = storeVersion;
        if (latest == null || compare(latest, installed) <= 0) return;
        new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage("Version " + latest + " is available (installed: " + installed + ").")
                .setPositiveButton("Update", (dialog, which) -> openStore())
                .setNegativeButton("Later", null)
                .show();
    }

    private void openStore() {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /** Compares dotted versions number by number: 2.1.10 is newer than 2.1.9. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
