/*
 * Turns the periodic update check on or off according to the default shared preferences.
 * scheduleUpdates reads the auto-update flag and the last check time. It then either enables the
 * boot receiver and sets a repeating alarm, or disables the receiver and cancels the alarm. Both
 * paths build the same PendingIntent through createUpdateIntent, so the cancel matches the alarm
 * that was set.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.lanmelix.gbwa.cleaner.R;
import com.lanmelix.gbwa.cleaner.broadcastreceivers.BootBroadcastReceiver;
import com.lanmelix.gbwa.cleaner.services.CheckForUpdatesService;

public class UpdateScheduler {

    /** Number of hours between update checks. */
    private static final byte UPDATE_INTERVAL_HOURS = 72;

    /**
     * The product is computed in int and then widened. 72 hours gives 259,200,000 ms, and even the
     * byte maximum of 127 hours, 457,200,000 ms, stays below the int limit.
     */
    public static long getUpdateInterval() {
        return UPDATE_INTERVAL_HOURS * 60 * 60 * 1000;
    }

    public static void scheduleUpdates(Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean autoUpdate = pref.getBoolean(
                "PREFERENCES_AUTO_UPDATE",
                true);
        // With no stored check time the current time is used, so the first alarm falls one full
        // interval from now.
        final long lastCheck = pref.getLong(
                "PREFERENCES_LAST_UPDATE_CHECK",
                System.currentTimeMillis());

        if (autoUpdate) {
            scheduleAlarm(context, getUpdateInterval(), lastCheck);
        } else {
            cancelAlarm(context);
        }
    }

    private static void scheduleAlarm(Context context, long interval, long lastCheck) {
        enableBootReceiver(context);

        final PendingIntent pendingIntent = createUpdateIntent(context);
        final AlarmManager alarmService = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        // If the last check is older than one interval, the trigger time is already past and
        // AlarmManager fires the alarm right away. RTC uses wall-clock time and does not wake a
        // sleeping device, and the inexact repeat lets the system shift deliveries.
        long triggerAtTime = lastCheck + interval;
        alarmService.setInexactRepeating(
                AlarmManager.RTC,
                triggerAtTime,
                interval,
                pendingIntent);
    }

    private static void cancelAlarm(Context context) {
        disableBootReceiver(context);

        final PendingIntent pendingIntent = createUpdateIntent(context);
        final AlarmManager alarmService = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        alarmService.cancel(pendingIntent);
    }

    /**
     * The same request code and an equal intent give the same PendingIntent, so scheduling again
     * replaces the existing alarm, and FLAG_UPDATE_CURRENT refreshes the intent's extras.
     */
    private static PendingIntent createUpdateIntent(Context context) {
        Intent intent = CheckForUpdatesService.createIntent(context,
                context.getString(R.string.update_url));
        return PendingIntent.getService(
                context,
                192837,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void enableBootReceiver(Context context) {
        ComponentName component = new ComponentName(context, BootBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    private static void disableBootReceiver(Context context) {
        ComponentName component = new ComponentName(context, BootBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                component,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
