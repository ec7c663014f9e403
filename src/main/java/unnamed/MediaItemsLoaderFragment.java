/*
 * Builds a MediaListLoader from what the hosting activity reports through FoldersProvider: the
 * root folders, whether headers are shown, the placeholder drawable and the received and sent
 * labels. The activity must implement FoldersProvider, or the cast in createTask throws
 * ClassCastException.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Lists the media under the activity's folders with MediaListLoader.
 */
public class MediaItemsLoaderFragment extends AsyncLoaderFragment {

    @Override
    protected LoaderTask createTask(Context context) {
        // Read on each call, so a recreated activity supplies its current folders and labels.
        FoldersProvider provider = (FoldersProvider) getActivity();
        return new MediaListLoader(provider.getRootFolders(), provider.shouldShowHeaders(),
                provider.getPlaceholderResId(), provider.getReceivedLabel(), provider.getSentLabel(), null);
    }

    public interface FoldersProvider {
        List<File> getRootFolders();

        boolean shouldShowHeaders();

        int getPlaceholderResId();

        String getReceivedLabel();

        String getSentLabel();
    }
}
