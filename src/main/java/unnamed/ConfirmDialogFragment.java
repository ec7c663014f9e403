/*
 * Adds only a contract: the host implements ConfirmListener to receive positive, negative and
 * entered-value answers, each tagged with its request code and an extra Bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * A MessageDialogFragment whose host confirms through ConfirmListener.
 */
public class ConfirmDialogFragment extends MessageDialogFragment {

    public interface ConfirmListener {
        void onDialogPositiveClick(int requestCode, Bundle extra);

        void onDialogNegativeClick(int requestCode, boolean neverAsk, Bundle extra);

        void onDialogValueEntered(int requestCode, String value, Bundle extra);
    }
}
