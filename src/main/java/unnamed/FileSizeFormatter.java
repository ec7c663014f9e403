package unnamed;

public class FileSizeFormatter {

    /**
     * Formats a byte count with one decimal in the largest fitting unit: powers of 1000 (kB, MB)
     * when si is set, else of 1024 (KB, MB). For example 1536 gives "1.5 KB"; under one unit it
     * gives "512 B".
     */
    public static String format(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
