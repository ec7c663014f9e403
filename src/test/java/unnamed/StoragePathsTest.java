package unnamed;

import static org.junit.Assert.assertArrayEquals;

import com.lanmelix.gbwa.cleaner.Storage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String[][] refresh() {
        StoragePaths.refresh(RuntimeEnvironment.getApplication());
        return new String[][]{StoragePaths.labels, StoragePaths.paths};
    }

    @Test
    public void primaryStorageIsLabelledByKindAndDroppedWhenMissing() throws Exception {
        File dir = Storage.mount(tmp.newFolder("sdcard"), true);
        String root = dir.getAbsolutePath();
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        ShadowEnvironment.setExternalStorageRemovable(dir, true);
        assertArrayEquals(new String[][]{{"Internal storage"}, {root}}, refresh());

        ShadowEnvironment.setIsExternalStorageEmulated(false);
        assertArrayEquals(new String[][]{{"External storage 1"}, {root}}, refresh());

        ShadowEnvironment.setExternalStorageRemovable(dir, false);
        assertArrayEquals(new String[][]{{"Internal storage"}, {root}}, refresh());

        Storage.mount(new File(tmp.getRoot(), "missing"), true);
        assertArrayEquals(new String[][]{{}, {}}, refresh());
    }
}
