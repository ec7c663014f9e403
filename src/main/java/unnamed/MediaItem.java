package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * One row of a media list: a file with its MIME type, or a header ("list-header") whose path is
 * its label. placeholderResId is the drawable shown until a thumbnail loads, 0 for headers.
 */
public class MediaItem {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private final String mimeType;
    private final String path;
    private final int placeholderResId;
    public boolean checked;
    public List<File> files;

    public MediaItem(String mimeType, String path, int placeholderResId) {
        this.mimeType = mimeType;
        this.path = path;
        this.placeholderResId = placeholderResId;
    }

    /**
     * Returns the media type of a MIME type, 0 for null or anything not image, video or audio.
     */
    public static int typeForMime(String mimeType) {
        if (mimeType == null) {
            return 0;
        } else if (mimeType.startsWith("image/")) {
            return TYPE_IMAGE;
        } else if (mimeType.startsWith("video/")) {
            return TYPE_VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            return TYPE_AUDIO;
        }
        return 0;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    /**
     * A "video" URI of the path, which VideoThumbnailDecoder turns into a thumbnail.
     */
    public Uri getVideoKey() {
        return new Uri.Builder().scheme("video").authority("").path(path).build();
    }

    public boolean isImage() {
        return typeForMime(mimeType) == TYPE_IMAGE;
    }

    public boolean isVideo() {
        return typeForMime(mimeType) == TYPE_VIDEO;
    }

    public boolean isAudio() {
        return typeForMime(mimeType) == TYPE_AUDIO;
    }

    public boolean isListHeader() {
        return "list-header".equals(mimeType);
    }

    public boolean isListHeaderDate() {
        return "list-header-date".equals(mimeType);
    }
}
