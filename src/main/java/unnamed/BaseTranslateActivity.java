/*
 * Abstract activity screen that shows an info text naming a contact mail address and a button that
 * opens a mail composer addressed to it. onCreate inflates the layout and wires the views, and the
 * button's click builds a mailto intent. Subclasses supply the address through getContactEmail.
 * Both the text and the intent fall back to getTranslateThisAppEmail when that address is null or
 * empty.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmelix.gbwa.cleaner.BaseActivity;
import com.lanmelix.gbwa.cleaner.R;

public abstract class BaseTranslateActivity extends BaseActivity implements View.OnClickListener{

	private Button translateButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translate_this_app);
		initViews();
	}

	private void initViews() {
		initToolbar(false, true);

		setupAds();

		TextView textView = (TextView) findViewById(R.id.text_view_info_translate_app);
		if (textView != null) {
			// getContactEmail()'s address wins; this class's own string resource is used only when
			// that is null or empty.
			String email = getContactEmail();
			if (email == null || email.isEmpty()) {
				email = getTranslateThisAppEmail();
			}
			// If both sources are empty, the layout's own text is left unchanged.
			if (!email.isEmpty()) {
				textView.setText(getString(R.string.core_text_info_translate_app, email));
			}
		}

		translateButton = (Button) findViewById(R.id.button_translate_app);
		if (translateButton != null) {
			translateButton.setOnClickListener(this);
		}
	}

    @Override
    protected long getInterstitialDelay() {
        return 0;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home finishes the activity, and the item is still passed to the superclass
				// afterwards.
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	protected abstract String getContactEmail();

	protected String getTranslateThisAppEmail() {
		return getString(R.string.email_translate_this_app);
	}

	public String getExtraInfo() {
		return null;
	}

	@Override
	public void onClick(View view) {
		// Only the translate button is handled here.
		if (view == translateButton) {
			sendEmail();
		}
	}

	private void sendEmail() {
		Intent intent;

		String translateEmail = getContactEmail();
		if (translateEmail == null || translateEmail.isEmpty()) {
			translateEmail = getTranslateThisAppEmail();
		}

		// An empty address from both sources ends in an Error naming the method to override, so
		// the composer is never opened without a recipient.
		if (translateEmail.isEmpty()) {
			throw new Error("Please, override method getTranslateThisAppEmail()");
		} else {
			// The subject joins the screen title and the app name, as "<title> - <app name>".
			String subject = String.format("%s - %s", getString(R.string.core_title_activity_translate_this_app), getString(R.string.app_name));
			intent = new Intent(Intent.ACTION_SENDTO);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.setData(Uri.parse("mailto:"+translateEmail));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// With no activity able to take the intent, the exception is only logged and the screen
		// stays open.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
