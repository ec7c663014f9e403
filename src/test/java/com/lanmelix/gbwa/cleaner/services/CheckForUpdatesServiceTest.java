/*
 * Robolectric tests for the update check: starting an activity schedules a repeating alarm,
 * enables the boot receiver and starts CheckForUpdatesService once the last check is older than
 * the interval. The service is run directly against a local HttpServer whose reply is the field
 * version; it must notify only for a newer version and store the check time only when the server
 * answered. The boot receiver must reschedule the alarm, or cancel it and disable itself when auto
 * update is off. isNewer is checked on numeric, uneven-length and non-numeric version strings.
 */
package com.lanmelix.gbwa.cleaner.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.lanmelix.gbwa.cleaner.AboutActivity;
import com.lanmelix.gbwa.cleaner.broadcastreceivers.BootBroadcastReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckForUpdatesServiceTest {

    /**
     * 259200000 ms is 3 × 86400000, three days between checks.
     */
    private static final long INTERVAL = 259200000L;
    /**
     * Preference key holding the time of the last answered check.
     */
    private static final String LAST = "PREFERENCES_LAST_UPDATE_CHECK";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ComponentName receiver = new ComponentName(app, BootBroadcastReceiver.class);
    /**
     * Body the local server returns; set before each check.
     */
    private String version;

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private int receiverState() {
        return app.getPackageManager().getComponentEnabledSetting(receiver);
    }

    /**
     * Launching AboutActivity runs the startup check; getNextStartedService takes the newest
     * queued service intent, so each call sees only what that launch started.
     */
    private boolean checkStartedAfterStart() {
        Robolectric.buildActivity(AboutActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        return started != null
                && started.getComponent().getClassName().equals(CheckForUpdatesService.class.getName());
    }

    @Test
    public void firstStartSchedulesAlarmAndChecksLaterStartChecksOnlyAfterInterval() {
        assertTrue(checkStartedAfterStart());
        assertEquals(1, alarms().size());
        assertEquals(INTERVAL, alarms().get(0).interval);
        // The first start also enables the boot receiver so alarms come back after a reboot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());

        // One minute short of the interval must not start a check; commit writes synchronously, so
        // the activity reads the new value.
        prefs.edit().putLong(LAST, System.currentTimeMillis() - INTERVAL + 60000).commit();
        assertFalse(checkStartedAfterStart());
        // One minute past the interval must start one.
        prefs.edit().putLong(LAST, System.currentTimeMillis() - INTERVAL - 60000).commit();
        assertTrue(checkStartedAfterStart());
    }

    /**
     * Calls onHandleIntent on the test thread, so the HTTP request finishes before the assertions.
     */
    private void check(String url) {
        Intent intent = CheckForUpdatesService.createIntent(app, url);
        Robolectric.buildIntentService(CheckForUpdatesService.class, intent).create().get()
                .onHandleIntent(intent);
    }

    @Test
    public void checkNotifiesOnlyNewerVersionAndStoresTimeOnlyWhenAnswered() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back when the url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = version.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/latest";
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        try {
            version = "1.0";
            prefs.edit().putLong(LAST, 5).commit();
            check(url);
            assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
            // An equal version shows no notification but still replaces the stored time of 5.
            assertNotEquals(5, prefs.getLong(LAST, 5));

            // 1.2 is newer than the app's 1.0, so exactly one notification is expected.
            version = "1.2";
            check(url);
            List<Notification> shown = shadowOf(nm).getAllNotifications();
            assertEquals(1, shown.size());
            assertEquals("market://details?id=com.lanmelix.gbwa.cleaner",
                    shadowOf(shown.get(0).contentIntent).getSavedIntent().getDataString());
        } finally {
            server.stop(0);
        }
        // With the server stopped the request fails, and the stored time must stay 5.
        prefs.edit().putLong(LAST, 5).commit();
        check(url);
        assertEquals(5, prefs.getLong(LAST, 0));
    }

    @Test
    public void bootReschedulesAlarmUnlessAutoUpdateIsOff() {
        BootBroadcastReceiver boot = new BootBroadcastReceiver();
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(INTERVAL, alarms().get(0).interval);

        // Turning auto update off makes the next boot cancel the alarm and disable the receiver.
        prefs.edit().putBoolean("PREFERENCES_AUTO_UPDATE", false).commit();
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(alarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    @Test
    public void isNewerComparesDottedPartsAsNumbers() {
        // Parts compare as numbers, so 10 beats 9 where a text comparison would not.
        assertTrue(CheckForUpdatesService.isNewer("1.10", "1.9"));
        assertFalse(CheckForUpdatesService.isNewer("1.9", "1.10"));
        assertTrue(CheckForUpdatesService.isNewer("2", "1.9.9"));
        assertFalse(CheckForUpdatesService.isNewer("1.2", "1.2"));
        // Missing parts count as zero: 1 and 1.0.0 are equal both ways, while 1.0.1 beats 1.
        assertFalse(CheckForUpdatesService.isNewer("1", "1.0.0"));
        assertFalse(CheckForUpdatesService.isNewer("1.0.0", "1"));
        assertTrue(CheckForUpdatesService.isNewer("1.0.1", "1"));
        // A non-numeric part ranks below 1 and no higher than 0 in these cases.
        assertTrue(CheckForUpdatesService.isNewer("1.1", "1.x"));
        assertFalse(CheckForUpdatesService.isNewer("1.x", "1.0"));
    }
}
