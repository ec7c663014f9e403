package unnamed;

import android.content.Context;

/**
 * Finds the storage roots with StoragePaths; the result is true when at least one was found.
 */
public class ClearCacheFragment extends AsyncLoaderFragment {

    @Override
    protected LoaderTask createTask(final Context context) {
        return new LoaderTask(null) {
            @Override
            public boolean validate(Object result) {
                return Boolean.TRUE.equals(result);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                StoragePaths.refresh(context);
                return StoragePaths.count > 0;
            }
        };
    }
}
