package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Test
    public void mimeTypesMapToMediaTypes() {
        assertEquals(MediaItem.TYPE_IMAGE, MediaItem.typeForMime("image/jpeg"));
        assertEquals(MediaItem.TYPE_VIDEO, MediaItem.typeForMime("video/mp4"));
        assertEquals(MediaItem.TYPE_AUDIO, MediaItem.typeForMime("audio/ogg"));
        assertEquals(0, MediaItem.typeForMime("text/plain"));
        assertEquals(0, MediaItem.typeForMime(null));
    }
}
