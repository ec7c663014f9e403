/*
 * Dialog fragment that asks the user for one line of text and reports the result to its host
 * activity. newInstance stores every setting in the arguments bundle, and buildDialog reads them
 * back when the dialog is created. The OK and Cancel buttons call the host's EditDialogListener
 * methods with the caller's tag and params bundle, so one host can tell several such dialogs
 * apart.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.lanmelix.gbwa.cleaner.R;

public class EditTextDialogFragment extends DialogFragment {

	/**
	 * Pass a negative inputType to keep the layout's input type, and 0 as title to show no title.
	 */
	public static EditTextDialogFragment newInstance(int tag, int title, int message, String text, int inputType, Bundle params) {
		EditTextDialogFragment fragment = new EditTextDialogFragment();

		Bundle args = new Bundle();
		args.putInt("tag", tag);
		args.putInt("title", title);
		args.putInt("message", message);
		args.putString("text", text);
		args.putInt("input_type", inputType);
		args.putBundle("params", params);
		fragment.setArguments(args);

		return fragment;
	}

	public AlertDialog buildDialog(Bundle savedInstanceState) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final Bundle args = getArguments();

		View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
		final EditText editText = (EditText)rootView.findViewById(android.R.id.text1);
		TextInputLayout textInputLayout = (TextInputLayout) rootView.findViewById(R.id.hint);
		final int tag = args.getInt("tag");
		final Bundle params = args.getBundle("params");

		// The message resource becomes the floating hint of the text field rather than body text
		// of the dialog.
		textInputLayout.setHint(getString(args.getInt("message")));
		editText.setText(args.getString("text"));
		int inputType = args.getInt("input_type");
		if(inputType >= 0) {
			editText.setRawInputType(inputType);
		}

		int resId = args.getInt("title");
		if (resId != 0) {
			builder.setTitle(resId);
		}
		builder.setView(rootView);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The host is looked up at click time, not when the dialog is built. A host that
				// does not implement the interface gets no callback.
				if (getActivity() instanceof EditDialogListener) {
					((EditDialogListener) getActivity()).onDialogValueEntered(tag, editText.getText().toString(), params);
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// neverAsk is always false here.
				if (getActivity() instanceof EditDialogListener) {
					((EditDialogListener) getActivity()).onDialogNegativeClick(tag, false, params);
				}
			}
		});

		return builder.create();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return buildDialog(savedInstanceState);
	}

	public interface EditDialogListener {
		public void onDialogValueEntered(int tag, String text, Bundle args);
		public void onDialogNegativeClick(int tag, boolean neverAsk, Bundle args);
	}
}
