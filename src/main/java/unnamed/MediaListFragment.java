/*
 * Builds a FileListTask over the files the hosting activity returns from FilesProvider; that
 * activity must implement the interface, or the cast fails.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Empties the activity's folders with FileListTask.
 */
public class MediaListFragment extends AsyncLoaderFragment {

    @Override
    protected LoaderTask createTask(Context context) {
        return new FileListTask(context, ((FilesProvider) getActivity()).getFiles(), null);
    }

    public interface FilesProvider {
        List<File> getFiles();
    }
}
