/*
 * Lets Picasso load thumbnails for URIs whose scheme is video. The URI path is taken as a video
 * file, a mini-size frame is made with ThumbnailUtils, and the bitmap is reported as loaded from
 * disk.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

public class VideoThumbnailDecoder extends RequestHandler {

    @Override
    public Result load(Request request, int drawFrameNumber) {
        final Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(
                request.uri.getPath(),
                MediaStore.Images.Thumbnails.MINI_KIND);
        return new Result(videoThumbnail, Picasso.LoadedFrom.DISK);
    }

    @Override
    public boolean canHandleRequest(Request request) {
        return "video".equals(request.uri.getScheme());
    }
}
