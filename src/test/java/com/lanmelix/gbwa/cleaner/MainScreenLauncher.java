package com.lanmelix.gbwa.cleaner;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, not a test: MainActivity on the external storage folder given by
 * -Dstorage, with the storage permission granted as a user would. When the scan has finished it
 * saves the screen to -Dpng and prints what each card shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1000dp-xhdpi")
public class MainScreenLauncher {

    @Test
    public void launch() throws Exception {
        Storage.mount(new File(System.getProperty("storage")).getAbsoluteFile(), true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Storage.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_WORKER_LOAD_FOLDER_SIZE") == null);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        LinearLayout cards = (LinearLayout) activity.findViewById(R.id.whatsapp_total_card_view).getParent();
        for (int i = 0; i < cards.getChildCount(); i++) {
            LinearLayout card = (LinearLayout) ((android.view.ViewGroup) cards.getChildAt(i)).getChildAt(0);
            System.out.println(((TextView) card.getChildAt(0)).getText() + ": "
                    + ((TextView) card.getChildAt(1)).getText());
        }
    }
}
