/*
 * Checks two media rules: MIME types map to media type constants with unknown or null types giving
 * 0, and the duplicate scan skips a folder it cannot list while still grouping files of equal
 * content.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanmelix.gbwa.cleaner.Storage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mimeTypesMapToMediaTypes() {
        assertEquals(MediaItem.TYPE_IMAGE, MediaItem.typeForMime("image/jpeg"));
        assertEquals(MediaItem.TYPE_VIDEO, MediaItem.typeForMime("video/mp4"));
        assertEquals(MediaItem.TYPE_AUDIO, MediaItem.typeForMime("audio/ogg"));
        assertEquals(0, MediaItem.typeForMime("text/plain"));
        // A null MIME type returns 0 instead of throwing.
        assertEquals(0, MediaItem.typeForMime(null));
    }

    @Test
    public void duplicateScanSkipsAFolderThatCannotBeListed() throws Exception {
        File dir = tmp.newFolder("Media");
        File a = Storage.write(dir, "a.jpg", 3), b = Storage.write(dir, "b.jpg", 3);
        // Reports itself as a folder but returns null from listFiles, as an unreadable folder
        // does.
        File locked = new File(dir, "locked") {
            @Override public boolean isDirectory() { return true; }
            @Override public File[] listFiles() { return null; }
        };
        // Lists a, b and the locked folder in a fixed order, so the expected group order is known.
        File top = new File(dir.getPath()) {
            @Override public File[] listFiles() { return new File[]{a, b, locked}; }
        };
        DuplicateFinder finder = new DuplicateFinder(top, null);
        HashMap<String, List<File>> found = finder.scan();
        assertTrue(finder.isValid(found));
        // a and b hold the same three zero bytes, so they form the only group, in listing order;
        // the locked folder adds nothing.
        assertEquals(Collections.singletonList(Arrays.asList(a, b)), new ArrayList<>(found.values()));
    }
}
