package unnamed;

import java.io.File;

/**
 * A file with its size in bytes, as FileTimes gives it.
 */
public class TimedFile {

    private final File file;
    private final long size;

    public TimedFile(File file, long size) {
        this.file = file;
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public long getSize() {
        return size;
    }
}
