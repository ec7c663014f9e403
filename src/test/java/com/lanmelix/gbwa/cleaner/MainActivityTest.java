/*
 * Robolectric tests that run MainActivity against a temporary folder mounted as external storage,
 * covering the folder-size scan, clearing, the storage permission flow, the promotion dialog, the
 * interstitial timing and the drawer links. setUp grants the permission and writes five files
 * totalling 5632 bytes, so a finished scan shows 5.5 KB on the total card. start and scanned wait
 * for that figure. clearAll and confirm drive the confirmation dialog. Storage.waitFor polls the
 * main looper while the activity's background work goes on, so assertions run only after results
 * are posted.
 */
package com.lanmelix.gbwa.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test gets a fresh folder, so files deleted by one test never affect another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The mounted storage root, where every test writes its files.
     */
    private File root;
    /**
     * image and document are kept so tests can check which categories a clear removed and which it
     * left.
     */
    private File image;
    private File document;

    @Before
    public void setUp() throws Exception {
        // Mounting with granted set to true marks the storage as mounted and grants
        // WRITE_EXTERNAL_STORAGE, so the activity scans without asking for permission.
        root = Storage.mount(tmp.newFolder("sdcard"), true);
        // The images card is expected to read 3.0 KB, which counts this file, the Sent subfolder's
        // b.jpg and the Animated Gifs file: 3 × 1024 bytes.
        image = Storage.write(root, "GBWhatsApp/Media/GBWhatsApp Images/a.jpg", 1024);
        Storage.write(root, "GBWhatsApp/Media/GBWhatsApp Images/Sent/b.jpg", 1024);
        Storage.write(root, "GBWhatsApp/Media/GBWhatsApp Animated Gifs/c.gif", 1024);
        // Total: 1024 × 3 + 2048 + 512 = 5632 bytes, which is 5632 / 1024 = 5.5 KB, the figure
        // scanned waits for.
        Storage.write(root, "GBWhatsApp/Databases/msgstore.db", 2048);
        document = Storage.write(root, "GBWhatsApp/Media/GBWhatsApp Documents/d.pdf", 512);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only usable while the files on storage still add up to exactly 5.5 KB; otherwise it waits
     * until waitFor times out.
     */
    private static MainActivity scanned(ActivityController<MainActivity> controller) throws Exception {
        final MainActivity activity = controller.get();
        Storage.waitFor(() -> text(activity, R.id.whatsapp_total_sub_title_text).equals("5.5 KB"));
        return activity;
    }

    private static MainActivity start() throws Exception {
        return scanned(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static void confirm() {
        // Runs posted work first so a dialog the click queued is actually shown before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button, such as starting the clear.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithToolbarButtonCardsAndTitledDrawer() {
        // No wait for the scan here; the calls card reads 0 B either way, because setUp writes no
        // calls file.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.fab));
        assertEquals("0 B", text(activity, R.id.whatsapp_calls_sub_title_text));
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        TextView header = drawer.getHeaderView(0).findViewById(android.R.id.text1);
        assertEquals("GB Cleaner 1.0", header.getText().toString());
    }

    @Test
    public void scanSumsEachCategoryThroughSubfoldersAndTotals() throws Exception {
        MainActivity activity = start();
        assertEquals("3.0 KB", text(activity, R.id.whatsapp_images_sub_title_text));
        assertEquals("2.0 KB", text(activity, R.id.whatsapp_databases_sub_title_text));
        assertEquals("512 B", text(activity, R.id.whatsapp_documents_sub_title_text));
        // No file is written under an audio folder, so that card stays at 0 B.
        assertEquals("0 B", text(activity, R.id.whatsapp_audio_sub_title_text));
    }

    @Test
    public void failedScanOffersARetryThatScansAgain() throws Exception {
        MainActivity activity = start();
        // Calls the error callback directly to simulate a failed scan without breaking the file
        // system.
        activity.getFolderSizeCallbacks().onError(Collections.emptyList());
        assertEquals("Unable to load the folder sizes|Try again", Storage.snackbar(activity));
        // Written after the failure, so a calls size of 100 B can only come from the new scan the
        // retry starts.
        Storage.write(root, "GBWhatsApp/Media/Calls/call.dat", 100);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Storage.waitFor(() -> text(activity, R.id.whatsapp_calls_sub_title_text).equals("100 B"));
    }

    @Test
    public void asksForStorageAndOffersSettingsOrRetryWhenRefused() throws Exception {
        // Denied before the activity is built, so its startup finds no permission and requests it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // By default the shadow reports no rationale, and the test expects a refusal in that state
        // to offer the system settings.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is needed to read and clear the folders|Open settings", Storage.snackbar(activity));

        // Once a rationale is reported, the same refusal is expected to offer a retry instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        Storage.waitFor(() -> Storage.snackbar(activity).endsWith("|Try again"));

        Storage.grant();
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, a fresh activity must scan all the way to 5.5 KB.
        scanned(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * Waits for both the zero total and the clear worker fragment's removal, so callers see a
     * finished clear and not just updated text.
     */
    private static MainActivity clearAll(MainActivity activity) throws Exception {
        activity.findViewById(R.id.fab).performClick();
        confirm();
        Storage.waitFor(() -> text(activity, R.id.whatsapp_total_sub_title_text).equals("0 B")
                && activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_WORKER_CLEAR_FOLDER") == null);
        return activity;
    }

    @Test
    public void clearingAllEmptiesEveryFolderButKeepsThem() throws Exception {
        MainActivity activity = clearAll(start());
        assertFalse(image.exists());
        // The clear deletes files but keeps their folders.
        assertTrue(image.getParentFile().isDirectory());
        assertEquals(0, new File(root, "GBWhatsApp/Databases").list().length);

        activity.findViewById(R.id.fab).performClick();
        // With nothing left to clear, the snackbar has no action, so the text ends in an empty
        // part after the bar.
        assertEquals("No files to clear|", Storage.snackbar(activity));
    }

    @Test
    public void clearingAllShowsTheInterstitialAtMostOnceInSixHours() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        clearAll(start());
        // Moves the stamp the first clear stored back by one hour (3600000 ms); the positive check
        // confirms a stamp was stored at all.
        long hourAgo = prefs.getLong("PREFERENCES_INTERSTITIAL_LAST_SHOWN", 0) - 3600000;
        assertTrue(hourAgo > 0);
        prefs.edit().putLong("PREFERENCES_INTERSTITIAL_LAST_SHOWN", hourAgo).apply();
        // Gives the second clear a 1 KB file to remove, since the first left storage empty.
        Storage.write(root, "GBWhatsApp/Databases/msgstore.db", 1024);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Storage.waitFor(() -> text(again, R.id.whatsapp_total_sub_title_text).equals("1.0 KB"));
        clearAll(again);
        // An unchanged stamp shows the interstitial was not shown again one hour after the last
        // time.
        assertEquals(hourAgo, prefs.getLong("PREFERENCES_INTERSTITIAL_LAST_SHOWN", 0));
    }

    @Test
    public void clearingDocumentsLeavesTheOtherCategories() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.whatsapp_documents_card_view).performClick();
        confirm();
        Storage.waitFor(() -> !document.exists()
                && text(activity, R.id.whatsapp_total_sub_title_text).equals("5.0 KB"));
        assertTrue(image.exists());
        assertEquals("0 B", text(activity, R.id.whatsapp_documents_sub_title_text));
    }

    @Test
    public void rotationKeepsSizesAndThePendingSelection() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        scanned(controller);
        // Denied after the scan, so confirming the documents clear cannot run and must ask for
        // permission, leaving the selection pending.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.get().findViewById(R.id.whatsapp_documents_card_view).performClick();
        confirm();
        // recreate destroys and rebuilds the activity as a rotation would, passing saved state to
        // the new instance.
        MainActivity rotated = controller.recreate().get();

        rotated.findViewById(R.id.whatsapp_databases_card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rotated activity still reacts to card taps; this dialog is dismissed unconfirmed, so
        // only the documents selection remains pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        Storage.grant();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 2 is the one this flow uses; granting it on the rotated instance must clear
        // the documents chosen before rotation.
        rotated.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Storage.waitFor(() -> !document.exists()
                && rotated.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_WORKER_CLEAR_FOLDER") == null);
        // Images were never selected, so they must survive.
        assertTrue(image.exists());
    }

    @Test
    public void leavingDuringAClearAndItsRescanDoesNotCrashAndComingBackShowsTheSizesThen() throws Exception {
        // 300 empty files give the clear and the rescan more to go through; at zero bytes they
        // leave the total at 5.5 KB for scanned.
        for (int i = 0; i < 300; i++) {
            Storage.write(root, "GBWhatsApp/Media/GBWhatsApp Images/f" + i + ".jpg", 0);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = scanned(controller);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("SAVED_DUPLICATED_FILES_FINDER_TIME", System.currentTimeMillis() - 8 * 86400000L).apply();
        activity.findViewById(R.id.fab).performClick();
        confirm();
        // Stops the activity with its state saved while the clear is still running, so its results
        // and the dialog request arrive while it is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The clear ends, then the scan it starts ends and asks for the promotion dialog.
        Storage.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_DIALOG") != null);
        // Written after the clear, so a total of 1.0 KB on return proves a scan ran after coming
        // back.
        Storage.write(root, "GBWhatsApp/Databases/new.db", 1024);
        controller.restart().resume();
        Storage.waitFor(() -> text(activity, R.id.whatsapp_total_sub_title_text).equals("1.0 KB"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void promotionAfterAWeekOpensTheStoreWithReferrer() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // 8 days since the first scan is more than the one week the promotion waits.
        prefs.edit().putLong("SAVED_DUPLICATED_FILES_FINDER_TIME", System.currentTimeMillis() - 8 * 86400000L).apply();
        MainActivity activity = start();
        Storage.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Showing the dialog doubles the remembered interval from one week to two: 2 × 604800000
        // ms, where 604800000 = 7 × 86400000.
        assertEquals(2 * 604800000L, prefs.getLong("SAVED_DUPLICATED_FILES_FINDER_TIME_TO_REMEMBER", 0));
        confirm();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.duplicatedfilesfinder&utm_source=wcleaner&utm_medium=dialog"
                + "&utm_content=startup_dialog&utm_campaign=wcleaner&referrer_app=com.lanmelix.gbwa.cleaner"
                + "&referrer_version=1.0", store.getDataString());

        // With activity checking on, starting an activity that nothing resolves fails, which is
        // how the missing store is simulated.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Calls the positive handler directly with id 5 and no dialog, repeating the store action
        // without showing the dialog again.
        activity.onDialogPositiveClick(5, null);
        assertEquals("No app store found|", Storage.snackbar(activity));
    }

    @Test
    public void promotionWaitsAWeekFromTheFirstScan() throws Exception {
        start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The first scan records its time and no dialog follows, because the week is counted from
        // that stored time.
        assertTrue(prefs.contains("SAVED_DUPLICATED_FILES_FINDER_TIME"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void promotionIntervalStopsGrowingAtFourWeeks() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // 29 days since the first scan against a remembered four weeks (28 days) makes the dialog
        // due.
        prefs.edit().putLong("SAVED_DUPLICATED_FILES_FINDER_TIME", System.currentTimeMillis() - 29 * 86400000L)
                .putLong("SAVED_DUPLICATED_FILES_FINDER_TIME_TO_REMEMBER", 4 * 604800000L).apply();
        start();
        Storage.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Showing it leaves the interval at four weeks instead of doubling it to eight.
        assertEquals(4 * 604800000L, prefs.getLong("SAVED_DUPLICATED_FILES_FINDER_TIME_TO_REMEMBER", 0));
    }

    @Test
    public void drawerLinksOpenOrSayNoBrowser() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the same handler as tapping the drawer item.
        drawer.getMenu().performIdentifierAction(R.id.more_apps, 0);
        assertEquals("http://apps.example/more-apps", shadowOf(activity).getNextStartedActivity().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.rate_app, 0);
        assertEquals("http://apps.example/cleaner/com.lanmelix.gbwa.cleaner", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here, starting an activity with no resolver fails, so the rate link must report
        // that no browser was found.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer.getMenu().performIdentifierAction(R.id.rate_app, 0);
        assertEquals("No browser found|", Storage.snackbar(activity));
    }
}
