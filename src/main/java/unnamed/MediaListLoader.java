/*
 * Builds a list of media files from several source folders, as a background loader task. loadItems
 * first walks each folder recursively with collectMedia, skipping subfolders named Sent, then adds
 * the direct contents of each folder's Sent subfolder with collectSentMedia. When sorting is on,
 * each of the two parts is ordered with LastModifiedComparator and preceded by a header item
 * carrying headerTop or headerBottom.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaListLoader extends LoaderTask {

    private List<File> sourceDirs;
    private boolean sortResults;
    private int placeholderResId;
    private String headerTop;
    private String headerBottom;

    public MediaListLoader(List<File> sourceDirs, boolean sortResults, int placeholderResId,
                           String headerTop, String headerBottom, TaskCallback<List<MediaItem>> callback) {
        super(callback);
        this.sourceDirs = sourceDirs;
        this.sortResults = sortResults;
        this.placeholderResId = placeholderResId;
        this.headerTop = headerTop;
        this.headerBottom = headerBottom;
    }


    private final String sentDirName = "Sent";

    /**
     * Keeps only files for which MediaItem.typeForMime gives a nonzero type for the MIME type
     * derived from the absolute path. Sent folders are skipped at every depth, and the name
     * matches in any letter case.
     */
    private int collectMedia(List<MediaItem> list, File source) {
        int count = 0;
        if (source != null && source.exists()) {
            File[] files = source.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        if (!sentDirName.equalsIgnoreCase(file.getName())) {
                            count += collectMedia(list, file);
                        }
                    } else {
                        String mimeType = MimeTypes.getMimeType(file.getAbsolutePath());
                        if (MediaItem.typeForMime(mimeType) != 0) {
                            list.add(new MediaItem(mimeType, file.getAbsolutePath(), placeholderResId));
                        }
                    }
                }
                count += list.size();
            }
        }
        return count;
    }

    private void collectSentMedia(List<MediaItem> list, File source) {
        if (source != null && source.exists()) {
            // Only the entries directly inside source/Sent are read; no folder below it is walked.
            source = new File(source, sentDirName + "/");
            File[] files = source.listFiles();
            if (files != null) {
                for (File file : files) {
                    String mimeType = MimeTypes.getMimeType(file.getAbsolutePath());
                    if (MediaItem.typeForMime(mimeType) != 0) {
                        list.add(new MediaItem(mimeType, file.getAbsolutePath(), placeholderResId));
                    }
                }
            }

        }
    }

    protected List<MediaItem> loadItems(Void... params) {
        List<MediaItem> list = new ArrayList<>();

        if (sourceDirs != null) {
            for (File dir : sourceDirs) {
                collectMedia(list, dir);
            }
            // Example with sorting on, 3 main files and 2 sent files: headerIdx is 3 and becomes 4
            // once the top header goes to index 0. The sent files fill indexes 4 and 5, then the
            // bottom header is inserted at 4, giving top header, 3 main, bottom header, 2 sent.
            int headerIdx = list.size();
            if (headerIdx > 0 && sortResults) {
                Collections.sort(list, new LastModifiedComparator());
                list.add(0, new MediaItem("list-header", headerTop, 0));
                headerIdx++;
            }
            for (File dir : sourceDirs) {
                collectSentMedia(list, dir);
            }
            // With no main files headerIdx stays 0, so the sent part still gets its bottom header
            // at the front but no top header is added. With sorting off, no header is added and
            // nothing is reordered.
            int count = list.size() - headerIdx;
            if (count > 0 && sortResults) {
                Collections.sort(list.subList(headerIdx, list.size()), new LastModifiedComparator());
                list.add(headerIdx, new MediaItem("list-header", headerBottom, 0));
            }
        }
        return list;
    }

    @Override
    public boolean validate(Object result) {
        return isValid((List) result);
    }

    /**
     * Any list, including an empty one, counts as valid.
     */
    public boolean isValid(List<MediaItem> results) {
        return true;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadItems((Void[]) params);
    }
}
