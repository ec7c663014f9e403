package unnamed;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Sizes the activity's folders with FileInfoLoader. The list is kept here, because the loader
 * only holds it weakly.
 */
public class FolderSizeWorker extends AsyncLoaderFragment {

    private List<File> folders;

    @Override
    protected LoaderTask createTask(Context context) {
        folders = ((FolderSizeListener) getActivity()).getFoldersToSize();
        return new FileInfoLoader(context, folders, null);
    }

    public interface FolderSizeListener {
        List<File> getFoldersToSize();
    }
}
