/*
 * Builds the duplicate map for the duplicates tab: createTask takes the root folders from the
 * activity, and the task scans each root in turn with DuplicateFinder, folding its groups into one
 * map under the same keys.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs DuplicateFinder on each root folder and merges the groups into one map. A root that fails
 * fails the whole result.
 */
public class GroupedMediaFragment extends AsyncLoaderFragment {

    @Override
    protected LoaderTask createTask(Context context) {
        // Read on the main thread in createTask; the activity must implement RootFilesProvider, or
        // this cast throws.
        final List<File> roots = ((RootFilesProvider) getActivity()).getRootFoldersCopy();
        return new LoaderTask(null) {
            @Override
            public boolean validate(Object result) {
                return result != null;
            }

            @Override
            protected Object doInBackground(Object[] params) {
                HashMap<String, List<File>> groups = new HashMap<>();
                for (File root : roots) {
                    DuplicateFinder finder = new DuplicateFinder(root, null);
                    HashMap<String, List<File>> found = finder.scan();
                    // Returning null makes validate fail, so the callback gets onError and none of
                    // the groups found so far.
                    if (!finder.isValid(found)) {
                        return null;
                    }
                    // A null map that isValid accepts adds nothing.
                    if (found != null) {
                        for (Map.Entry<String, List<File>> entry : found.entrySet()) {
                            if (groups.containsKey(entry.getKey())) {
                                // A key found under two roots merges its lists, so one copy under
                                // each root makes a single group of two files.
                                groups.get(entry.getKey()).addAll(entry.getValue());
                            } else {
                                groups.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
                return groups;
            }
        };
    }

    public interface RootFilesProvider {
        List<File> getRootFoldersCopy();
    }
}
