package com.lanmelix.gbwa.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    @Before
    public void setUp() throws Exception {
        root = Storage.mount(tmp.newFolder("sdcard"), true);
        Storage.write(root, "GBWhatsApp/Media/GBWhatsApp Images/a.jpg", 1024);
        Storage.write(root, "GBWhatsApp/Media/GBWhatsApp Images/Sent/b.jpg", 1024);
        Storage.write(root, "GBWhatsApp/Databases/msgstore.db", 2048);
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanShowsEachCategorySizeAndTheTotal() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        Storage.waitFor(() -> text(activity, R.id.whatsapp_total_sub_title_text).equals("4.0 KB"));
        assertEquals("2.0 KB", text(activity, R.id.whatsapp_images_sub_title_text));
        assertEquals("2.0 KB", text(activity, R.id.whatsapp_databases_sub_title_text));
        assertEquals("0 B", text(activity, R.id.whatsapp_audio_sub_title_text));
    }
}
