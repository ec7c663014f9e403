/*
 * Base fragment that gives subclasses one shared way to show message dialogs, to check and request
 * the storage write permission, and to tell whether the fragment is currently resumed. Dialogs go
 * through the child fragment manager under a single tag, so a new dialog replaces the old one. The
 * four dialog listener callbacks are empty, so subclasses override only the ones they need.
 */
package com.lanmelix.gbwa.cleaner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import unnamed.ConfirmDialogFragment;
import unnamed.MessageDialogFragment;

public abstract class BaseFragment extends Fragment implements MessageDialogFragment.MessageListener, ConfirmDialogFragment.ConfirmListener {

    /**
     * Tag constants shared with subclasses: one for headless worker fragments, one for the single
     * dialog slot.
     */
    protected final String workerTag = "com.lanmelix.gbwa.cleaner.FRAGMENT_TAG_WORKER";
    protected final String dialogTag = "com.lanmelix.gbwa.cleaner.FRAGMENT_TAG_DIALOG";

    /**
     * True between onResume and onPause; read through isInForeground.
     */
    private boolean resumed;

    @Override
    public void onDialogPositiveClick(int requestCode, Bundle extra) {

    }

    @Override
    public void onDialogValueEntered(int requestCode, String value, Bundle extra) {

    }

    @Override
    public void onDialogCheckedChanged(int requestCode, boolean checked, Bundle extra) {

    }

    @Override
    public void onDialogNegativeClick(int requestCode, boolean neverAsk, Bundle extra) {

    }

    protected void showDialogWithOptions(int requestCode, String title, String message, int layoutResId, boolean cancellable, boolean canceledOnTouchOutside, boolean hasPositiveButton, boolean hasNegativeButton, Bundle extra) {
        showDialogFragment(MessageDialogFragment.newInstance(requestCode, title, message, layoutResId, cancellable, canceledOnTouchOutside, hasPositiveButton, hasNegativeButton, extra));
    }

    protected void showSimpleDialog(int requestCode, String title, String message, boolean cancellable) {
        // Passes a null extra, so the listener callbacks receive no bundle for this dialog.
        showDialog(requestCode, title, message, cancellable, null);
    }

    protected void showDialog(int requestCode, String title, String message, boolean cancellable, Bundle extra) {
        // Uses the shorter factory overload, forwarding cancellable and extra with the other flags
        // set to false.
        showDialogFragment(MessageDialogFragment.newInstance(requestCode, title, message, false, cancellable, false, false, extra));
    }

    // Replaces any dialog that is already shown
    protected void showDialogFragment(DialogFragment fragment) {
        // Looks up the current dialog in the child fragment manager, so dialogs belong to this
        // fragment rather than to the activity.
        DialogFragment old = (DialogFragment) getChildFragmentManager().findFragmentByTag(dialogTag);

        if (old != null) {
            // Removal allows state loss, so it does not throw when called after the state has been
            // saved.
            getChildFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
        }

        // Shown under the same tag, so the next call finds and removes this dialog.
        fragment.show(getChildFragmentManager().beginTransaction(), dialogTag);
    }

    protected boolean isInForeground() {
        return resumed;
    }

    protected void requestStoragePermission(int requestCode) {
        // Requesting through the fragment routes the result to this fragment's
        // onRequestPermissionsResult with the same request code.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    protected boolean hasStoragePermission() {
        // Needs an attached fragment, since the check runs against getActivity().
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean shouldShowStorageRationale() {
        // Returns true only after an earlier denial without never-ask; it is false both before the
        // first request and after a permanent denial.
        return shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
