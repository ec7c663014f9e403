/*
 * Drives FileExplorerActivity under Robolectric over a temporary storage root that holds folders B
 * and a/sub and a file c.txt. Helpers open the activity, read the folder path and the visible list
 * rows, tap rows by name and read the newest snackbar as "text|action". Each helper idles the main
 * looper before it reads, so posted work is done. Where the device shows several storage roots,
 * the helpers step into the first root and add the extra "Parent folder" row the tests expect.
 */
package com.lanmelix.gbwa.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;
    private boolean severalRoots;

    @Before
    public void setUp() throws Exception {
        // Storage.mount gives the root the tests browse. One file sits in each folder, plus a
        // plain file at the top, so listings show that files are left out.
        root = Storage.mount(tmp.newFolder("sdcard"), true);
        Storage.write(root, "B/x.txt", 1);
        Storage.write(root, "a/sub/y.txt", 1);
        Storage.write(root, "c.txt", 1);
    }

    /**
     * Most tests need the storage root shown. start opens the activity and steps into it.
     */
    private void start() throws Exception {
        open();
        toStorage();
    }

    /** Where the top lists the storage roots (a second disk holds the temporary files), taps the first. */
    private void toStorage() throws Exception {
        Storage.waitFor(() -> !rows().isEmpty());
        // An empty path means the activity is showing the list of storage roots rather than a
        // folder.
        severalRoots = path().isEmpty();
        if (severalRoots) {
            click(rows().get(0));
        }
        // Whichever branch was taken, the first root must be the temporary storage.
        assertEquals(root.getPath(), path());
    }

    /** The rows of the storage's top folder: a parent entry first when it leads to several roots. */
    private List<String> top(String... names) {
        // For example, top("a", "B") is [a, B] on a single root and [Parent folder, a, B] when
        // there are several.
        List<String> rows = new ArrayList<>(Arrays.asList(names));
        if (severalRoots) {
            rows.add(0, "Parent folder");
        }
        return rows;
    }

    /**
     * setup().visible() runs create, start and resume and attaches the window, so views can be
     * clicked.
     */
    private void open() {
        controller = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class)).setup().visible();
        activity = controller.get();
    }

    private String path() {
        return ((TextView) activity.findViewById(R.id.text_path)).getText().toString();
    }

    private List<String> rows() {
        // Idling first lets posted adapter updates land before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_view)).getText().toString());
        }
        return names;
    }

    private void click(String name) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The row must be on screen. An unknown name gives index -1, so getChildAt returns null
        // and performClick throws.
        list.getChildAt(rows().indexOf(name)).performClick();
    }

    /** The newest snackbar, the last child of the coordinator. */
    private ViewGroup bar() {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup coordinator = activity.findViewById(R.id.coordinator_layout);
        // Each new snackbar is added after the others, so the last child is the newest.
        return (ViewGroup) coordinator.getChildAt(coordinator.getChildCount() - 1);
    }

    private String snackbar() {
        ViewGroup bar = bar();
        TextView text = bar.findViewById(R.id.snackbar_text), action = bar.findViewById(R.id.snackbar_action);
        // A snackbar without an action reads like "Folder created|", with nothing after the bar.
        return text.getText() + "|" + action.getText();
    }

    private void newFolder(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the toolbar offers the action before tapping it; the assertion fails when the
        // menu hides it.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_new_folder).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_new_folder);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the dialog show. Its text field has id android.R.id.text1.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.text1)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheStoragesFoldersSortedIgnoringCaseWithoutFiles() throws Exception {
        start();
        // c.txt is missing from the list and "a" comes before "B", so folders only are listed,
        // sorted without regard to case.
        assertEquals(top("a", "B"), rows());
    }

    @Test
    public void rowsEnterFoldersWhileParentEntryAndBackGoUpAndFinishAtTheTop() throws Exception {
        start();
        click("a");
        assertEquals(Arrays.asList("Parent folder", "sub"), rows());
        click("sub");
        assertEquals(new File(root, "a/sub").getPath(), path());
        click("Parent folder");
        assertEquals(new File(root, "a").getPath(), path());
        activity.onBackPressed();
        assertEquals(root.getPath(), path());
        assertEquals(top("a", "B"), rows());
        // With several roots, back from the storage root first returns to the roots list, whose
        // path is empty.
        if (severalRoots) {
            activity.onBackPressed();
            assertEquals("", path());
        }
        // Back at the top level finishes the activity instead of going further.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsTheFolderAndBackStillGoesUp() throws Exception {
        start();
        click("a");
        // recreate simulates rotation. The new activity must reopen folder a on its own before its
        // rows are checked.
        activity = controller.recreate().get();
        Storage.waitFor(() -> path().equals(new File(root, "a").getPath()));
        assertEquals(Arrays.asList("Parent folder", "sub"), rows());
        activity.onBackPressed();
        assertEquals(root.getPath(), path());
        // Back while a new screen still searches the storage roots goes up as well.
        click("a");
        // overrideExecutor collects the AsyncTasks the recreated activity starts instead of
        // running them. Back is then pressed while the storage search is still pending.
        List<Runnable> search = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(search::add);
        activity = controller.recreate().get();
        activity.onBackPressed();
        // Passing null restores the normal executor. The collected tasks then run on the thread
        // pool, as the real search would.
        ShadowPausedAsyncTask.overrideExecutor(null);
        search.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        // Waits until the late search has finished. The screen must still end at the storage root,
        // so the earlier back press was not undone.
        Storage.waitFor(() -> rows().equals(top("a", "B")));
        assertEquals(root.getPath(), path());
    }

    @Test
    public void newFolderIsCreatedAndEnteredUnlessItExistsOrHasNoName() throws Exception {
        start();
        // "a" already exists, "" has no name, and only "new" succeeds. Snackbars here carry no
        // action, so the text ends with "|".
        newFolder("a");
        assertEquals("Folder already exists|", snackbar());
        newFolder("");
        assertEquals("Failed to create folder|", snackbar());
        newFolder("new");
        assertEquals("Folder created|", snackbar());
        assertTrue(new File(root, "new").isDirectory());
        // A created folder is also entered.
        assertEquals(new File(root, "new").getPath(), path());
    }

    @Test
    public void fabReturnsTheCurrentFolder() throws Exception {
        start();
        click("B");
        activity.findViewById(R.id.fab).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the absolute path of the folder shown, under the key
        // "extra_direcotry".
        assertEquals(new File(root, "B").getAbsolutePath(),
                shadowOf(activity).getResultIntent().getStringExtra("extra_direcotry"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionOffersSettingsOrRetry() throws Exception {
        // With the write permission denied, opening the activity must request exactly that
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        Storage.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(perms));
        // Request code 1. An empty results array, as a cancelled request gives, counts as refusal
        // and offers settings.
        activity.onRequestPermissionsResult(1, perms, new int[0]);
        assertEquals("Storage permission is needed to read and clear the folders|Open settings", snackbar());
        int[] denied = {PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(1, perms, denied);
        assertEquals("Storage permission is needed to read and clear the folders|Open settings", snackbar());
        // Once the system reports the rationale should be shown, the snackbar offers a retry
        // instead of settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(perms[0], true);
        activity.onRequestPermissionsResult(1, perms, denied);
        assertEquals("Storage permission is needed to read and clear the folders|Try again", snackbar());
        Storage.grant();
        // The permission is granted before the retry is tapped, so the retry lists the storage.
        bar().findViewById(R.id.snackbar_action).performClick();
        toStorage();
    }

    @Test
    public void grantFromTheSystemDialogListsTheStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        Storage.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // Pausing before the result and resuming after it mimics the system permission dialog
        // covering the activity.
        controller.pause();
        Storage.grant();
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        toStorage();
        assertEquals(top("a", "B"), rows());
    }
}
