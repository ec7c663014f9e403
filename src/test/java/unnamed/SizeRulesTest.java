/*
 * Checks FileTimes.getSize, which adds up a folder's files through its subfolders, and
 * FileSizeFormatter.format, which picks the largest unit that fits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.lanmelix.gbwa.cleaner.Storage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SizeRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderSizeCountsSubfolders() throws Exception {
        File root = tmp.getRoot();
        Storage.write(root, "a/one", 100);
        Storage.write(root, "a/sub/two", 50);
        // 150 = 100 from one plus 50 from the file in sub.
        assertEquals(150, FileTimes.getSize(new File(root, "a"), true));
        assertEquals(50, FileTimes.getSize(new File(root, "a/sub/two"), true));
        // A missing path gives 0, not an exception.
        assertEquals(0, FileTimes.getSize(new File(root, "missing"), true));
    }

    @Test
    public void sizeTextUsesTheLargestUnitThatFits() {
        assertEquals("1023 B", FileSizeFormatter.format(1023, false));
        // 1536 / 1024 = 1.5, shown with one decimal; 1023 is below 1024 and stays in bytes.
        assertEquals("1.5 KB", FileSizeFormatter.format(1536, false));
        assertEquals("2.0 MB", FileSizeFormatter.format(2 * 1024 * 1024, false));
    }
}
