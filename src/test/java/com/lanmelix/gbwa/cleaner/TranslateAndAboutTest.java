/*
 * Robolectric tests for the translation screen, the drawer entries leading to it and to the about
 * screen, and the about screen's name and version line. They check the mail intent the translate
 * button sends, that the home item finishes the screen, and which activity class each drawer entry
 * starts.
 */
package com.lanmelix.gbwa.cleaner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TranslateAndAboutTest {

    /**
     * Used only by the drawer test, which needs mounted storage for MainActivity.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void translateShowsAddressMailsItAndHomeCloses() {
        TranslateThisAppActivity activity = Robolectric.buildActivity(TranslateThisAppActivity.class).setup().get();
        // The expected text is built from the same string resource, so the test checks the
        // inserted address rather than the wording around it.
        assertEquals(activity.getString(R.string.core_text_info_translate_app, "translator@mail.example"),
                text(activity, R.id.text_view_info_translate_app));

        activity.findViewById(R.id.button_translate_app).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // SENDTO with mailto data limits the chooser to mail apps and fills in the recipient.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:translator@mail.example", mail.getDataString());
        assertEquals("Translate this app - GB Cleaner", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // A fake menu item carrying the home id stands in for the toolbar's up button.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerOpensTranslateAndAbout() throws Exception {
        // MainActivity scans storage on start, so a mounted folder with the permission granted is
        // prepared first.
        Storage.mount(tmp.newFolder("sdcard"), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.translate_app, 0);
        // Compares class names of the next started intent's component, so only the target activity
        // is checked, not extras.
        assertEquals(TranslateThisAppActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("GB Cleaner 1.0", text(about, R.id.text_view));
    }
}
