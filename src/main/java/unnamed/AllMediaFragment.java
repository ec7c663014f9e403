package unnamed;

import com.lanmelix.gbwa.cleaner.FileNavigatorActivity;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The all-media tab: every media file of the category, as MediaListLoader lists them.
 */
public class AllMediaFragment extends MediaTabFragment {

    @Override
    protected void load(FileNavigatorActivity activity) {
        activity.loadItems();
    }

    @Override
    protected List<File> getFilesToDelete(MediaItem item) {
        return Collections.singletonList(new File(item.getPath()));
    }

    public void setItems(List<MediaItem> items) {
        showItems(items);
    }
}
