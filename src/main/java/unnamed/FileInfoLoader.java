package unnamed;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pairs each file with its size off the main thread. The context and the list are held
 * weakly. If either is gone when the task runs, the result is empty.
 */
public class FileInfoLoader extends LoaderTask {

    private WeakReference<Context> contextRef;
    private WeakReference<List<File>> filesRef;

    public FileInfoLoader(Context context, List<File> files, TaskCallback<List<TimedFile>> callback) {
        super(callback);
        contextRef = new WeakReference<>(context);
        filesRef = new WeakReference<>(files);
    }

    protected List<TimedFile> loadFileInfos(Void... params) {
        List<TimedFile> timedFiles = new ArrayList<>();
        Context context = contextRef.get();
        List<File> files = filesRef.get();
        if (context != null) {
            StoragePaths.refresh(context);
            if (files != null) {
                for (File file : files) {
                    timedFiles.add(new TimedFile(file, FileTimes.getSize(file, true)));
                }
            }
        }

        return timedFiles;
    }

    @Override
    public boolean validate(Object result) {
        return isValid((List) result);
    }

    /**
     * An empty result counts as invalid, the same as null.
     */
    public boolean isValid(List<TimedFile> results) {
        return results != null && results.size() > 0;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadFileInfos((Void[]) params);
    }
}
