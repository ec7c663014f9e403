/*
 * Clears the folders on a background thread: doInBackground empties each one with emptyFolder,
 * gathers the files actually deleted into a ClearResult, passes them to
 * MediaUtils.deleteMediaEntries while the context is still reachable, and returns the result to
 * LoaderTask.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes every file under the given folders, descending into subfolders; the folders themselves
 * stay. The deleted media are then dropped from MediaStore.
 */
public class FileListTask extends LoaderTask {

    /**
     * Held weakly; if the context has been collected, the files are still deleted but their media
     * entries are left in place.
     */
    private WeakReference<Context> contextRef;
    private List<File> folders;

    public FileListTask(Context context, List<File> folders, TaskCallback<ClearResult> callback) {
        super(callback);
        contextRef = new WeakReference<>(context);
        this.folders = folders;
    }

    private void emptyFolder(File folder, List<File> deleted) {
        File[] files = folder.listFiles();
        // listFiles gives null for a folder that cannot be read, which is then skipped.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    emptyFolder(file, deleted);
                } else if (file.delete()) {
                    deleted.add(file);
                }
            }
        }
    }

    @Override
    public boolean validate(Object result) {
        // doInBackground always returns a ClearResult, so this reports success even when nothing
        // was deleted.
        return result != null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ClearResult result = new ClearResult();
        for (File folder : folders) {
            emptyFolder(folder, result.deletedFiles);
        }
        Context context = contextRef.get();
        if (context != null) {
            MediaUtils.deleteMediaEntries(context, result.deletedFiles);
        }
        return result;
    }

    public static class ClearResult {
        public final List<File> deletedFiles = new ArrayList<>();
    }
}
