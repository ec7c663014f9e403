/*
 * Keeps the system media index in step with files on disk. scanFiles and scanPaths ask
 * MediaScannerConnection to index the given paths, and deleteMediaEntries removes the index rows
 * of files that were deleted. The MIME type from MimeTypes chooses which MediaStore table a row is
 * deleted from.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class MediaUtils {

    public static void scanFiles(Context context, List<File> files){
        int length = files.size();
        String[] paths = new String[length];
        for (int i = 0; i < length; i++) {
            paths[i] = files.get(i).getAbsolutePath();
        }
        // Null MIME types let the scanner work them out itself, and no completion callback is
        // passed.
        scanPaths(context, paths, null);
    }

    public static void scanPaths(Context context, String[] paths, String[] mimeTypes){
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }

    public static void deleteMediaEntries(Context context, List<File> files){
        int size = files.size();
        if(size > 0){
            ContentResolver resolver = context.getContentResolver();
            for(int i = 0; i < size; i++){
                String path = files.get(i).getAbsolutePath();
                String mimeType = MimeTypes.getMimeType(path);
                if(mimeType != null){
                    Uri rootUri = null;
                    // Image and video rows are deleted from the external tables, and audio from
                    // the table chosen for the path. Any other type, or no type, is skipped.
                    if(mimeType.toLowerCase().startsWith("image")) {
                        rootUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }else if(mimeType.toLowerCase().startsWith("audio")) {
                        rootUri = MediaStore.Audio.Media.getContentUriForPath(path);
                    }else if(mimeType.toLowerCase().startsWith("video")) {
                        rootUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    }
                    if(rootUri != null) {
                        // A failed delete is only logged, so the remaining files are still
                        // processed.
                        try {
                            resolver.delete(rootUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
