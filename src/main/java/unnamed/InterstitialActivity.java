/*
 * onCreate starts loading one interstitial with the ad request from the application, which must
 * therefore be an AdsApplication; showInterstitial later shows it and stores the time of showing
 * in the default SharedPreferences. Each dialog goes through showDialogFragment under one tag, so
 * a new dialog replaces the one on screen. resumed follows onResume and onPause for
 * isActivityResumed.
 */
package unnamed;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanmelix.gbwa.cleaner.R;

/**
 * Base of the app's screens: loads an interstitial ad and shows it at most once per
 * getInterstitialDelay(), sets up the banner, and holds the dialog, permission and fragment
 * helpers the screens share. The dialog answers do nothing unless a screen overrides them.
 */
public abstract class InterstitialActivity extends AppCompatActivity
        implements EditTextDialogFragment.EditDialogListener {

    /**
     * One tag shared by every dialog, which lets showDialogFragment find and replace the one on
     * screen.
     */
    private final String dialogTag = "FRAGMENT_TAG_DIALOG";
    /**
     * Time of the last show in epoch milliseconds, in the default preferences, so every screen
     * shares the same spacing.
     */
    private final String lastShownKey = "PREFERENCES_INTERSTITIAL_LAST_SHOWN";

    protected InterstitialAd interstitialAd;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;

    public abstract String getInterstitialUnitId();

    /**
     * Minimum milliseconds between non-forced shows.
     */
    protected abstract long getInterstitialDelay();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getInterstitialUnitId());
        // Only this one ad is loaded; nothing in this class loads another after it is shown.
        interstitialAd.loadAd(((AdsApplication) getApplication()).buildAdRequest());
    }

    /**
     * Shows the interstitial when one is loaded and, unless forced, when the delay has passed
     * since the last one was shown.
     */
    protected void showInterstitial(boolean force) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long now = System.currentTimeMillis();
        // For example, with a 60000 ms delay and a last show at time t, a call at t + 30000 is not
        // due and a call at t + 61000 is; with no stored time the default 0 makes it due.
        boolean due = now - prefs.getLong(lastShownKey, 0) > getInterstitialDelay();
        // The time is stored only when an ad is actually shown, so a call made before the ad has
        // loaded does not push the next show further away.
        if ((force || due) && interstitialAd.isLoaded()) {
            prefs.edit().putLong(lastShownKey, now).apply();
            interstitialAd.show();
        }
    }

    protected void setupAds() {
        // A layout without ad_view gets no banner and no error.
        AdView adView = (AdView) findViewById(R.id.ad_view);
        if (adView != null) {
            adView.loadAd(((AdsApplication) getApplication()).buildAdRequest());
        }
    }

    protected void initToolbar(boolean hideTitle, boolean showHomeAsUp) {
        // The layout must contain R.id.toolbar; the null check covers a missing action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(!hideTitle);
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /**
     * The storage permission is asked for only when a screen needs it.
     */
    protected void initPermissions() {
    }

    protected void showDialogFragment(DialogFragment fragment) {
        // The old dialog is removed first, so two dialogs never share the tag.
        Fragment old = getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (old != null) {
            getSupportFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
        }
        // Allowing state loss, a dialog asked for while the screen is stopped shows on coming back.
        getSupportFragmentManager().beginTransaction().add(fragment, dialogTag).commitAllowingStateLoss();
    }

    protected void showConfirmDialog(int requestCode, String title, String message) {
        // Confirm dialogs are always cancellable.
        showDialog(requestCode, title, message, true);
    }

    protected void showDialog(int requestCode, String title, String message, boolean cancellable) {
        showDialogFragment(MessageDialogFragment.newInstance(requestCode, title, message, false,
                cancellable, false, false, null));
    }

    protected void showInputDialog(int requestCode, int titleResId, int messageResId, String text) {
        showDialogFragment(EditTextDialogFragment.newInstance(requestCode, titleResId, messageResId,
                text, -1, null));
    }

    protected void showLoadError() {
        Snackbar.make(findViewById(android.R.id.content), R.string.unable_to_load,
                Snackbar.LENGTH_LONG).show();
    }

    public void onDialogPositiveClick(int requestCode, Bundle extra) {
    }

    @Override
    public void onDialogNegativeClick(int requestCode, boolean neverAsk, Bundle extra) {
    }

    public void onDialogCheckedChanged(int requestCode, boolean checked, Bundle extra) {
    }

    @Override
    public void onDialogValueEntered(int requestCode, String value, Bundle extra) {
    }

    protected boolean hasStoragePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestStoragePermission(int requestCode) {
        // The answer arrives in onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * True after an earlier refusal without "never ask again", when the screen should explain
     * before asking again.
     */
    protected boolean shouldShowStorageRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected boolean isStorageAvailable() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    protected boolean isActivityResumed() {
        return resumed;
    }

    protected void removeFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            // Allowing state loss keeps the removal from throwing when it runs after the state has
            // been saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }
}
