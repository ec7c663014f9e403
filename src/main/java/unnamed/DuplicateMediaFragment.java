package unnamed;

import com.lanmelix.gbwa.cleaner.FileNavigatorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The duplicates tab: one entry per group of two or more identical files, with the number of
 * copies. Deleting an entry keeps its first copy.
 */
public class DuplicateMediaFragment extends MediaTabFragment {

    @Override
    protected void load(FileNavigatorActivity activity) {
        activity.loadDuplicatedFiles();
    }

    @Override
    protected List<File> getFilesToDelete(MediaItem item) {
        return item.files.subList(1, item.files.size());
    }

    public void setDuplicatedFiles(HashMap<String, List<File>> duplicatedFiles) {
        List<MediaItem> items = new ArrayList<>();
        if (duplicatedFiles != null) {
            for (Map.Entry<String, List<File>> entry : duplicatedFiles.entrySet()) {
                // Files that could not be read share the null key without being copies.
                List<File> group = entry.getValue();
                if (entry.getKey() != null && group.size() > 1) {
                    String path = group.get(0).getAbsolutePath();
                    MediaItem item = new MediaItem(MimeTypes.getMimeType(path), path,
                            getNavigator().getPlaceholderResId());
                    item.files = group;
                    items.add(item);
                }
            }
        }
        showItems(items);
    }
}
