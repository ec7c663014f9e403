/*
 * Checks through Robolectric how StoragePaths.refresh labels the first storage root from the
 * shadowed emulated and removable flags, and that a root whose directory was never created is left
 * out of its paths. Each case sets the shadow flags first, then calls refresh again before reading
 * the arrays.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanmelix.gbwa.cleaner.Storage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The first root's label and path; a second disk may add more roots after it. */
    private String[] refresh() {
        StoragePaths.refresh(RuntimeEnvironment.getApplication());
        // Labels and paths are parallel arrays, so index 0 of each must describe the same root.
        assertEquals(StoragePaths.labels.length, StoragePaths.paths.length);
        return new String[]{StoragePaths.labels[0], StoragePaths.paths[0]};
    }

    @Test
    public void primaryStorageIsLabelledByKindAndDroppedWhenMissing() throws Exception {
        File dir = Storage.mount(tmp.newFolder("sdcard"), true);
        String root = dir.getAbsolutePath();
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        ShadowEnvironment.setExternalStorageRemovable(dir, true);
        // Emulated storage is labelled internal even though it is flagged removable.
        assertArrayEquals(new String[]{"Internal storage", root}, refresh());

        ShadowEnvironment.setIsExternalStorageEmulated(false);
        // Removable storage that is not emulated gets the numbered external label.
        assertArrayEquals(new String[]{"External storage 1", root}, refresh());

        ShadowEnvironment.setExternalStorageRemovable(dir, false);
        // Storage that is neither emulated nor removable counts as internal again.
        assertArrayEquals(new String[]{"Internal storage", root}, refresh());

        // The "missing" folder is never created on disk, unlike the newFolder one above.
        File missing = Storage.mount(new File(tmp.getRoot(), "missing"), true);
        // Refresh is called directly here because the whole paths array is searched, not just its
        // first entry.
        StoragePaths.refresh(RuntimeEnvironment.getApplication());
        assertFalse(Arrays.asList(StoragePaths.paths).contains(missing.getAbsolutePath()));
    }
}
