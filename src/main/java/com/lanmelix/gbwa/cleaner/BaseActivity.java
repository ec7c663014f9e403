/*
 * Base screen for the app's activities, extending the interstitial-ad activity with the ad unit id
 * and delay it needs. Each creation runs the update check. On the first run, when no last-check
 * time is stored, it sets up the periodic schedule and checks at once; on later runs it checks
 * only once the stored time is older than the scheduler's interval. It also offers a darker
 * status-bar tint for a given color and an app title that is built once and then cached.
 */
package com.lanmelix.gbwa.cleaner;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.text.TextUtilsCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanmelix.gbwa.cleaner.services.CheckForUpdatesService;

import java.util.Locale;

import unnamed.ConfirmDialogFragment;
import unnamed.InterstitialActivity;
import unnamed.MessageDialogFragment;
import unnamed.ReferrerParams;
import unnamed.UpdateScheduler;

public abstract class BaseActivity extends InterstitialActivity implements MessageDialogFragment.MessageListener, ConfirmDialogFragment.ConfirmListener {

    /**
     * Reused HSV scratch array, allocated on the first tint so repeated calls create no new
     * arrays.
     */
    private float[] hsvBuffer;
    /**
     * Stays null until getAppTitle first runs, so the locale direction is read only once per
     * instance.
     */
    private String cachedTitle = null;

    @Override
    public String getInterstitialUnitId() {
        return getString(R.string.activity_main_interstitial_unit_id);
    }

    @Override
    protected long getInterstitialDelay() {
        return 21600000;
    }

    // Tints the status bar with a darker shade of the given color
    public void applyStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hsvBuffer == null) {
                hsvBuffer = new float[3];
            }

            Color.colorToHSV(color, hsvBuffer);
            // Scales brightness by 0.8 while hue and saturation stay the same; for example, a
            // color with value 1.0 becomes 0.8.
            hsvBuffer[2] *= 0.8f;

            int statusBarColor = Color.HSVToColor(hsvBuffer);
            Window window = getWindow();
            // The system-bar-backgrounds flag must be set and translucent status cleared, or the
            // color set below is not drawn.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    private void startUpdateCheck() {
        CheckForUpdatesService.startUpdateCheck(this, getString(R.string.update_url));
    }

    private void scheduleUpdateCheck() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Absence of the stored key marks the first run, and only then is the periodic schedule
        // set up.
        if (sharedPreferences.contains("PREFERENCES_LAST_UPDATE_CHECK")) {
            long lastUpdate = sharedPreferences.getLong("PREFERENCES_LAST_UPDATE_CHECK", 0);
            long diff = System.currentTimeMillis() - lastUpdate;
            long interval = UpdateScheduler.getUpdateInterval();

            // For example, if the last check was 10000 ms ago and the interval is 8000 ms, 10000 >
            // 8000 starts a check; an elapsed time equal to the interval does not.
            if (diff > interval) {
                startUpdateCheck();
            }
        } else {
            UpdateScheduler.scheduleUpdates(this);
            startUpdateCheck();
        }
    }

    // App name combined with the version, ordered by the locale's layout direction
    protected String getAppTitle() {
        // Starts at 0, which is View.LAYOUT_DIRECTION_LTR, so a failed lookup falls back to the
        // left-to-right order.
        int direction = 0;

        if (cachedTitle == null) {

            try {
                direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // For a right-to-left locale the version name comes first and the app name second;
            // otherwise the order is reversed.
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                cachedTitle = ReferrerParams.getVersionName(this) + " " + getString(R.string.app_name);
            } else {
                cachedTitle = getString(R.string.app_name) + " " + ReferrerParams.getVersionName(this);
            }
        }

        return cachedTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, including recreation after rotation; the elapsed-time test keeps
        // actual checks infrequent.
        scheduleUpdateCheck();
    }
}
