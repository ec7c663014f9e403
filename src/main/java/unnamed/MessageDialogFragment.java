/*
 * Builds an alert dialog from its arguments bundle and reports the button taps. The title,
 * message, optional layout, button choice and outside-touch rule are all stored as arguments, so a
 * dialog recreated by the system rebuilds itself the same way. The listener is looked up again on
 * every tap instead of being stored. That means a recreated parent fragment or activity still gets
 * the answer, with the request code and extra bundle it passed in.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message, with an optional custom layout, and OK / Cancel buttons as asked. The answer goes to
 * the parent fragment when it is a MessageListener, else to the activity when it is one.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * Turns the hide flags into has-button flags, with no custom layout. The boolean order differs
     * from the other overload: here canceledOnTouchOutside comes before cancellable.
     */
    public static MessageDialogFragment newInstance(int requestCode, String title, String message,
            boolean canceledOnTouchOutside, boolean cancellable, boolean hideNegativeButton,
            boolean hidePositiveButton, Bundle extra) {
        return newInstance(requestCode, title, message, 0, cancellable, canceledOnTouchOutside,
                !hidePositiveButton, !hideNegativeButton, extra);
    }

    public static MessageDialogFragment newInstance(int requestCode, String title, String message,
            int layoutResId, boolean cancellable, boolean canceledOnTouchOutside,
            boolean hasPositiveButton, boolean hasNegativeButton, Bundle extra) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        // Each value goes in the arguments bundle, not a field, so it survives the fragment being
        // recreated.
        args.putInt("request_code", requestCode);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("layout", layoutResId);
        args.putBoolean("outside", canceledOnTouchOutside);
        args.putBoolean("positive", hasPositiveButton);
        args.putBoolean("negative", hasNegativeButton);
        args.putBundle("extra", extra);
        fragment.setArguments(args);
        // This is the fragment's own cancelable flag. canceledOnTouchOutside is applied separately
        // to the dialog in onCreateDialog.
        fragment.setCancelable(cancellable);
        return fragment;
    }

    private MessageListener getListener() {
        // The parent fragment takes precedence over the activity. If neither implements
        // MessageListener, taps are ignored.
        if (getParentFragment() instanceof MessageListener) {
            return (MessageListener) getParentFragment();
        }
        return getActivity() instanceof MessageListener ? (MessageListener) getActivity() : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int requestCode = args.getInt("request_code");
        final Bundle extra = args.getBundle("extra");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"));
        // A layout of 0 means none, so only the message is shown.
        if (args.getInt("layout") != 0) {
            builder.setView(args.getInt("layout"));
        }
        if (args.getBoolean("positive")) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getListener is called twice, but both calls resolve against the same
                    // attached parent.
                    if (getListener() != null) {
                        getListener().onDialogPositiveClick(requestCode, extra);
                    }
                }
            });
        }
        if (args.getBoolean("negative")) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getListener() != null) {
                        // neverAsk is always false here; this dialog has no checkbox to set it.
                        getListener().onDialogNegativeClick(requestCode, false, extra);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Only matters while the dialog is cancelable; a non-cancelable dialog ignores outside
        // touches anyway.
        dialog.setCanceledOnTouchOutside(args.getBoolean("outside"));
        return dialog;
    }

    public interface MessageListener {
        void onDialogPositiveClick(int requestCode, Bundle extra);

        void onDialogNegativeClick(int requestCode, boolean neverAsk, Bundle extra);

        void onDialogCheckedChanged(int requestCode, boolean checked, Bundle extra);
    }
}
