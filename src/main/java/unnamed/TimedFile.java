package unnamed;

import java.io.File;

/**
 * A file with the number FileTimes gives for it.
 */
public class TimedFile {

    private final File file;
    private final long timestamp;

    public TimedFile(File file, long timestamp) {
        this.file = file;
        this.timestamp = timestamp;
    }

    public File getFile() {
        return file;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
