package com.lanmelix.gbwa.cleaner;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, not a test: MainActivity on the external storage folder given by
 * -Dstorage, with the storage permission granted as a user would. When the scan has finished it
 * saves the screen to -Dpng and prints what each card shows. With -Dcard (such as images) it taps
 * that card and saves the browser it opens instead, once its tabs and thumbnails have loaded.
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
        String tapped = System.getProperty("card");
        if (tapped != null) {
            activity.findViewById(activity.getResources().getIdentifier(
                    "whatsapp_" + tapped + "_card_view", "id", activity.getPackageName())).performClick();
            final FileNavigatorActivity browser = Robolectric.buildActivity(FileNavigatorActivity.class,
                    shadowOf(activity.getApplication()).getNextStartedActivity()).setup().visible().get();
            Storage.waitFor(() -> !browser.isRefreshing());
            for (int i = 0; i < 30; i++) { // the host's clock moves on for the thumbnails' timed batches
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            screen = browser.getWindow().getDecorView();
        }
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
