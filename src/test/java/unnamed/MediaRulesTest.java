package unnamed;

import static com.lanmelix.gbwa.cleaner.Storage.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<String> names(boolean headers, File... dirs) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : new MediaListLoader(Arrays.asList(dirs), headers, 0, "R", "S", null).loadItems()) {
            names.add(item.isListHeader() ? "[" + item.getPath() + "]" : new File(item.getPath()).getName());
        }
        return names;
    }

    @Test
    public void listPutsReceivedBeforeSentNewestFirstAcrossSources() throws Exception {
        File a = tmp.newFolder("a"), b = tmp.newFolder("b"), c = tmp.newFolder("c");
        String[] files = {"a/old.jpg", "b/mid.mp3", "a/sub/new.mp4", "b/notes.txt", "a/Sent/s1.jpg", "b/Sent/s2.jpg", "c/Sent/s3.jpg"};
        for (int i = 0; i < files.length; i++) {
            write(tmp.getRoot(), files[i], i).setLastModified((i + 1) * 10000L);
        }
        assertEquals(Arrays.asList("[R]", "new.mp4", "mid.mp3", "old.jpg", "[S]", "s2.jpg", "s1.jpg"), names(true, a, b));
        List<String> plain = names(false, a, b);
        assertEquals(new HashSet<>(Arrays.asList("new.mp4", "mid.mp3", "old.jpg")), new HashSet<>(plain.subList(0, 3)));
        assertEquals(new HashSet<>(Arrays.asList("s1.jpg", "s2.jpg")), new HashSet<>(plain.subList(3, plain.size())));
        // With nothing received, the sent part stands alone under its own header.
        assertEquals(Arrays.asList("[S]", "s3.jpg"), names(true, new File(c, "missing"), c));
    }

    @Test
    public void duplicatesAreIdenticalFilesNotFilesOfTheSameSize() throws Exception {
        File dir = tmp.newFolder("dup");
        File one = write(dir, "one.jpg", 100), copy = write(dir, "Sent/copy.jpg", 100);
        Files.write(write(dir, "x.jpg", 0).toPath(), new byte[]{1, 2});
        Files.write(write(dir, "y.jpg", 0).toPath(), new byte[]{3, 4});
        write(dir, ".nomedia", 0);
        write(dir, "Sent/.nomedia", 0);
        List<List<File>> groups = new ArrayList<>();
        for (List<File> group : new DuplicateFinder(dir, null).scan().values()) {
            if (group.size() > 1) {
                groups.add(group);
            }
        }
        assertEquals(1, groups.size());
        assertEquals(new HashSet<>(Arrays.asList(one, copy)), new HashSet<>(groups.get(0)));
    }

    @Test
    public void mimeTypesMapToMediaTypes() {
        assertEquals(MediaItem.TYPE_IMAGE, MediaItem.typeForMime("image/jpeg"));
        assertEquals(MediaItem.TYPE_VIDEO, MediaItem.typeForMime("video/mp4"));
        assertEquals(MediaItem.TYPE_AUDIO, MediaItem.typeForMime("audio/ogg"));
        assertEquals(0, MediaItem.typeForMime("text/plain"));
        assertEquals(0, MediaItem.typeForMime(null));
    }

    @Test
    public void longClickStartsSelectionAndClicksToggleIt() {
        List<MediaItem> items = new ArrayList<>();
        View[] rows = new View[3];
        SelectionAdapter adapter = new SelectionAdapter(items);
        adapter.setOnItemLongClickListener(view -> true);
        for (int i = 0; i < 3; i++) {
            items.add(new MediaItem("text/plain", "/f" + i, 0));
            MediaViewHolder holder = adapter.buildViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                    adapter.getItemViewType(i));
            adapter.bindItem(holder, i);
            rows[i] = holder.itemView;
        }
        rows[1].performClick();
        assertFalse(adapter.isSelectionMode());
        assertTrue(rows[0].performLongClick());
        assertTrue(adapter.isSelectionMode());
        rows[2].performClick();
        assertEquals(Arrays.asList(0, 2), adapter.getSelectedPositions());
        rows[0].performClick();
        assertEquals(Arrays.asList(2), adapter.getSelectedPositions());
    }
}
