/*
 * Maps a file path to a lowercase MIME type by its extension, first through Android's MimeTypeMap
 * and then through a small Ogg table. It returns null when neither knows the extension.
 */
package unnamed;

import android.webkit.MimeTypeMap;

public class MimeTypes {

    public static String getMimeType(String path) {
        String extension = null;
        int pointPosition = path.lastIndexOf(".");
        // A dot at index 0, or no dot at all, gives no extension, so ".ogg" returns null.
        if(pointPosition > 0) {
            extension = path.substring(pointPosition + 1);
        }
        String mimeType = null;
        if(extension != null){
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null) {
            mimeType = getFallbackMimeType(extension);
        }

        return mimeType != null ? mimeType.toLowerCase() : null;
    }

    private static String getFallbackMimeType(String extension) {
        String mimeType = null;
        if ("ogg".equalsIgnoreCase(extension) || "opus".equalsIgnoreCase(extension) || "oga".equalsIgnoreCase(extension)
                || "spx".equalsIgnoreCase(extension)) {
            mimeType = "audio/ogg";
        }
        else if ("ogv".equalsIgnoreCase(extension)) {
            mimeType = "video/ogg";
        }
        return mimeType;
    }
}
