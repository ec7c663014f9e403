package unnamed;

import java.io.File;

public class FileTimes {

    /**
     * Returns the size in bytes of a file, or of the files in a folder, counting those in
     * subfolders when recursive is set. A missing file gives 0.
     */
    public static long getSize(File file, boolean recursive) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                if (!child.isDirectory()) {
                    size += child.length();
                } else if (recursive) {
                    size += getSize(child, true);
                }
            }
        }
        return size;
    }
}
