package unnamed;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Decodes "video" URIs by asking the platform for a mini thumbnail of the path. The result is
 * reported as coming from disk.
 */
public class VideoThumbnailDecoder extends ImageDecoder {

    @Override
    public DecodeResult decode(ImageRequest request, int drawFrameNumber) {
        final Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(
                request.uri.getPath(),
                MediaStore.Images.Thumbnails.MINI_KIND);
        return new DecodeResult(videoThumbnail, ImageLoader.Source.DISK);
    }

    @Override
    public boolean canDecode(ImageRequest request) {
        // The scheme match is exact and case-sensitive.
        return "video".equals(request.uri.getScheme());
    }
}
