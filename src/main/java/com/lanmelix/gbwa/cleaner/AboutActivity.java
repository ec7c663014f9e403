/*
 * The screen's text comes from getAppTitle(), and the toolbar is set up with its title shown and
 * an up arrow.
 */
package com.lanmelix.gbwa.cleaner;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the app's title with its version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar(false, true);
        ((TextView) findViewById(R.id.text_view)).setText(getAppTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; finishing goes back to the previous
        // screen, and returning true ends handling of the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
