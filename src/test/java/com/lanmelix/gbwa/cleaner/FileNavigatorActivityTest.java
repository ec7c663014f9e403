/*
 * Drives FileNavigatorActivity under Robolectric. Each test first taps a category card on
 * MainActivity and launches the intent it starts. setUp fills a temporary GBWhatsApp/Media folder
 * with files of known sizes and times. The helpers lay out each tab's grid at 300 by 5000 pixels
 * so every row exists, then read the rows as text: headers in brackets, files by name with " xN"
 * for groups of copies. The tests cover listing, duplicate grouping, grid layout, rotation,
 * refresh, deletion and opening a file.
 */
package com.lanmelix.gbwa.cleaner;

import static com.lanmelix.gbwa.cleaner.Storage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.MediaPagerAdapter;
import unnamed.MediaTabFragment;
import unnamed.MediaViewHolder;

@RunWith(RobolectricTestRunner.class)
public class FileNavigatorActivityTest {

    /**
     * Folder prefixes under the media root. The images card also lists the Animated Gifs folder.
     */
    private static final String IMG = "GBWhatsApp Images/", GIF = "GBWhatsApp Animated Gifs/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File media;
    private ActivityController<FileNavigatorActivity> controller;
    private FileNavigatorActivity nav;

    private File file(String path, int size, long time) throws Exception {
        File file = Storage.write(media, path, size);
        // Times are given in seconds. For example, 1000 becomes a modified time of 1,000,000 ms.
        file.setLastModified(time * 1000);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        media = new File(Storage.mount(tmp.newFolder("sdcard"), true), "GBWhatsApp/Media");
        // Each file's size is 101 plus its index, so every file here differs in size from every
        // other, and all times differ, which fixes the newest-first order.
        String[] names = {"a.jpg", "b.mp4", GIF + "g.gif", "c.mp3", "d.opus", "Sent/s1.jpg", "Sent/s2.jpg", "notes.txt"};
        int[] times = {1000, 3000, 2000, 4000, 500, 5000, 6000, 7000};
        for (int i = 0; i < names.length; i++) {
            // Index 2 already carries the Gifs prefix, so it goes under Animated Gifs instead of
            // Images.
            file((i == 2 ? "" : IMG) + names[i], 101 + i, times[i]);
        }
        // notes.txt and .nomedia never appear in the lists the tests expect.
        file(IMG + ".nomedia", 0, 100);
        // Three files of size 200 with dates between 700 and 800 form the one duplicate group.
        file(IMG + "dup1.jpg", 200, 700);
        file(IMG + "Private/dup2.jpg", 200, 800);
        file(IMG + "Private/dup3.gif", 200, 750);
        for (int i = 1; i <= 2; i++) { // same size, other contents
            // Writing the bytes changes the modified time, so it is set again afterwards. x1 gets
            // 610,000 ms and x2 620,000 ms, which places them between dup1 (700 s) and d.opus (500
            // s).
            Files.write(file(IMG + "x" + i + ".jpg", 0, 0).toPath(), new byte[]{(byte) i, 0});
            new File(media, IMG + "x" + i + ".jpg").setLastModified(600000 + i * 10000);
        }
    }

    /** Taps a category card on the main screen and starts the activity it launches. */
    private FileNavigatorActivity open(int card) {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(card).performClick();
        // The card tap only records the intent. The activity is then built from it, so it gets the
        // card's extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(FileNavigatorActivity.class, intent).setup();
        return nav = controller.get();
    }

    private void openImages() throws Exception {
        open(R.id.whatsapp_images_card_view);
        // Both tabs must have rows before a test reads them.
        waitFor(() -> !rows(0).isEmpty() && !rows(1).isEmpty());
    }

    private RecyclerView list(int tab) {
        MediaPagerAdapter pager = (MediaPagerAdapter) ((ViewPager) nav.findViewById(R.id.pager)).getAdapter();
        MediaTabFragment fragment = tab == 0 ? pager.getAllFragment() : pager.getDuplicateFragment();
        // A tab the pager has not created yet gives null, and rows then returns an empty list.
        RecyclerView view = fragment == null ? null : (RecyclerView) fragment.getView();
        if (view != null) { // a layout pass creates every row
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 5000);
        }
        return view;
    }

    /** The rows of a tab: "[header]", or a file name with " xN" for N copies. */
    private List<String> rows(int tab) {
        List<String> rows = new ArrayList<>();
        RecyclerView view = list(tab);
        for (int i = 0; view != null && i < view.getChildCount(); i++) {
            MediaViewHolder holder = (MediaViewHolder) view.getChildViewHolder(view.getChildAt(i));
            // The count view is visible only on duplicate rows. For example, a group of three
            // copies reads "dup1.jpg x3".
            rows.add(holder.item.isListHeader() ? "[" + holder.titleView.getText() + "]"
                    : new File(holder.item.getPath()).getName()
                    + (holder.countView.getVisibility() == View.VISIBLE ? " x" + holder.countView.getText() : ""));
        }
        return rows;
    }

    private List<Boolean> exist(String... paths) {
        return Arrays.stream(paths).map(path -> new File(media, path).exists()).collect(Collectors.toList());
    }

    private View row(int tab, String name) {
        // The name must be one of the tab's rows, or getChildAt(-1) returns null.
        return list(tab).getChildAt(rows(tab).indexOf(name));
    }

    private void deleteSelected() {
        shadowOf(nav).clickMenuItem(R.id.action_delete);
        // Idling lets the confirmation dialog show before its OK button is tapped, and again lets
        // the deletion run.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void showTab(int tab) {
        ((ViewPager) nav.findViewById(R.id.pager)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTheCategoryTitleColourAndTwoTabs() {
        open(R.id.whatsapp_audio_card_view);
        Toolbar toolbar = (Toolbar) nav.findViewById(R.id.toolbar_black);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The category screen swaps the plain toolbar for the black one and colours it with the
        // card's colour.
        assertEquals(View.GONE, nav.findViewById(R.id.toolbar).getVisibility());
        assertEquals("Audio", toolbar.getTitle().toString());
        assertEquals(app.getResources().getColor(R.color.whatsapp_audio_bg),
                ((ColorDrawable) toolbar.getBackground()).getColor());
        TabLayout tabs = (TabLayout) nav.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("All media", tabs.getTabAt(0).getText().toString());
        assertEquals("Duplicated media", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void allMediaListsReceivedThenSentNewestFirstUnderHeaders() throws Exception {
        openImages();
        // Within each header rows run newest first: c 4000, b 3000, g 2000, a 1000, dup2 800, dup3
        // 750, dup1 700, x2 620, x1 610, d 500, then Sent s2 6000 and s1 5000.
        assertEquals(Arrays.asList("[Received]", "c.mp3", "b.mp4", "g.gif", "a.jpg", "dup2.jpg", "dup3.gif",
                "dup1.jpg", "x2.jpg", "x1.jpg", "d.opus", "[Sent]", "s2.jpg", "s1.jpg"), rows(0));
    }

    @Test
    public void duplicatedMediaShowsOneEntryPerGroupOfIdenticalFilesAndNoneForUnreadableOnes() throws Exception {
        for (int i = 1; i <= 2; i++) { // links to nothing, both of length 0, go under the null key
            Files.createSymbolicLink(new File(media, IMG + "gone" + i + ".jpg").toPath(), new File(media, "none").toPath());
        }
        openImages();
        // x1 and x2 match in size but not in content, and the broken links are left out, so only
        // the dup group is shown.
        assertEquals(1, rows(1).size());
        assertTrue(rows(1).get(0), rows(1).get(0).matches("dup.\\.(jpg|gif) x3"));
    }

    @Test
    public void cellsAreSquareThreeToARowUnderHeadersSpanningIt() throws Exception {
        openImages();
        RecyclerView grid = list(0);
        View header = grid.getChildAt(0), first = grid.getChildAt(1), third = grid.getChildAt(3);
        // 300 pixels over 3 spans gives 100-pixel cells, made as tall as they are wide. The header
        // spans all 300.
        assertEquals(Arrays.asList(300, 100, 100), Arrays.asList(header.getWidth(), first.getWidth(), first.getHeight()));
        // Children 1 to 3 share a row. Child 3 starts at x 200, and child 4 starts the next row at
        // child 1's bottom.
        assertEquals(Arrays.asList(first.getTop(), 200), Arrays.asList(third.getTop(), third.getLeft()));
        assertEquals(first.getBottom(), grid.getChildAt(4).getTop());
    }

    @Test
    public void rotationKeepsBothTabsFilled() throws Exception {
        openImages();
        nav = controller.recreate().get();
        // After recreation the all tab again has 14 rows (12 files and 2 headers) and the
        // duplicate tab has its single group.
        waitFor(() -> rows(0).size() == 14 && rows(1).size() == 1);
    }

    @Test
    public void refreshReloadsTheShownTabAndALaunchShowsItsOwnFolders() throws Exception {
        openImages();
        // Time 9000 is newer than every other received file, so new.jpg becomes the first row
        // after the header.
        file(IMG + "new.jpg", 300, 9000);
        nav.onRefresh();
        waitFor(() -> rows(0).get(1).equals("new.jpg"));
        showTab(1);
        // Private/a.jpg has the same size (101) as a.jpg, so once refreshed the duplicate tab
        // shows a second group.
        file(IMG + "Private/a.jpg", 101, 1000);
        nav.onRefresh();
        waitFor(() -> rows(1).size() == 2);

        // The audio card lists only the Audio folder: one file under each header, and the two
        // same-sized copies form one group of 2.
        file("GBWhatsApp Audio/t.mp3", 400, 1000);
        file("GBWhatsApp Audio/Sent/t.mp3", 400, 1000);
        open(R.id.whatsapp_audio_card_view);
        waitFor(() -> !rows(0).isEmpty() && !rows(1).isEmpty());
        assertEquals(Arrays.asList("[Received]", "t.mp3", "[Sent]", "t.mp3"), rows(0));
        assertEquals(Arrays.asList("t.mp3 x2"), rows(1));
    }

    @Test
    public void selectedFilesAreDeletedAfterConfirmationAndBothTabsReload() throws Exception {
        openImages();
        // The long press starts selection with a.jpg. Taps then add b and c, and tapping a again
        // drops it, so only b and c are deleted.
        assertTrue(row(0, "a.jpg").performLongClick());
        row(0, "b.mp4").performClick();
        row(0, "c.mp3").performClick();
        row(0, "a.jpg").performClick();
        deleteSelected();
        assertEquals(Arrays.asList(true, false, false), exist(IMG + "a.jpg", IMG + "b.mp4", IMG + "c.mp3"));
        // With c and b gone, g.gif is the newest received file.
        waitFor(() -> rows(0).get(1).equals("g.gif"));

        showTab(1);
        // Selecting the only group deletes its copies, all but one of them.
        row(1, rows(1).get(0)).performLongClick();
        deleteSelected();
        // Every copy but one is gone.
        assertEquals(1, Collections.frequency(exist(IMG + "dup1.jpg", IMG + "Private/dup2.jpg", IMG + "Private/dup3.gif"), true));
        // 14 rows less b, c and the two removed copies leaves 10, and with one copy left, no
        // duplicate group remains.
        waitFor(() -> rows(1).isEmpty() && rows(0).size() == 10);
    }

    @Test
    public void tapOutsideSelectionOpensTheFile() throws Exception {
        openImages();
        // Outside selection a tap opens the file: ACTION_VIEW with the file's MIME type and a
        // content URI that ends in its path.
        row(0, "a.jpg").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("image/jpeg", intent.getType());
        assertTrue(intent.getData().toString(), intent.getData().getPath().endsWith("/GBWhatsApp Images/a.jpg"));
    }
}
