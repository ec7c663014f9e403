/*
 * Runs the check on IntentService's worker thread: startUpdateCheck queues an intent carrying the
 * server URL, onHandleIntent reads the first line of the reply, and isNewer compares it with the
 * installed versionName to decide whether notifyUpdate posts a notification. Intents are handled
 * one at a time.
 */
package com.lanmelix.gbwa.cleaner.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.lanmelix.gbwa.cleaner.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for the latest version, a plain text answer such as "1.2". When it is
 * newer than the installed versionName, a notification opens the app's store page. Each answer
 * stores PREFERENCES_LAST_UPDATE_CHECK; a server that does not answer leaves it as it was.
 */
public class CheckForUpdatesService extends IntentService {

    /**
     * The key createIntent writes and onHandleIntent reads, so both sides must use this constant.
     */
    private static final String EXTRA_URL = "update_url";
    /**
     * Used both to create the channel on Android O and later and to build the notification.
     */
    private static final String CHANNEL_ID = "updates";

    /**
     * The name IntentService gives its worker thread.
     */
    public CheckForUpdatesService() {
        super("CheckForUpdatesService");
    }

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, CheckForUpdatesService.class).putExtra(EXTRA_URL, url);
    }

    public static void startUpdateCheck(Context context, String url) {
        context.startService(createIntent(context, url));
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9"; a missing
     * or non-numeric part counts as 0.
     */
    public static boolean isNewer(String latest, String installed) {
        String[] a = latest.trim().split("\\.");
        String[] b = installed.trim().split("\\.");
        // Runs to the longer length, so "1.2" against "1.2.1" reaches index 2, where 0 is compared
        // with 1 and the result is false; equal versions end the loop and return false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Long.compare(part(a, i), part(b, i));
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static long part(String[] parts, int index) {
        try {
            // Long.parseLong rejects a part such as "2-beta", so "1.2-beta" counts as 1.0; an
            // empty reply splits to one empty part and counts as 0.
            return index < parts.length ? Long.parseLong(parts[index]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String fetchLatestVersion(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each timeout is 10 seconds, so a silent server cannot hold up the queued checks without
        // limit.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // A non-200 status becomes an IOException, which makes onHandleIntent return before it
            // stores the check time.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            reader.close();
            // Only the first line is read; an empty body gives "", which isNewer treats as version
            // 0.
            return line != null ? line.trim() : "";
        } finally {
            // Runs even when the status check throws.
            connection.disconnect();
        }
    }

    private void notifyUpdate(String version) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_available), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, store, PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 1 makes a later notification replace an earlier one rather than stack.
        manager.notify(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_folder)
                .setContentTitle(getString(R.string.update_available))
                .setContentText(getString(R.string.update_available_message, version))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String latest;
        try {
            latest = fetchLatestVersion(intent.getStringExtra(EXTRA_URL));
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the timestamp, so a failed fetch leaves the last check time as
            // it was.
            return;
        }
        // A missing versionName makes isNewer throw on trim(); it is caught here, so the check
        // time below is still stored.
        try {
            String installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (isNewer(latest, installed)) {
                notifyUpdate(latest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("PREFERENCES_LAST_UPDATE_CHECK", System.currentTimeMillis()).apply();
    }
}
