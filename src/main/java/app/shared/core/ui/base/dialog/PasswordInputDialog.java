/*
 * Dialog fragment with one masked text field: confirm passes the raw text, which may be empty, to
 * the listener, and cancel only closes.
 */
package app.shared.core.ui.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.R;

/** Asks for the account password; confirm hands it to the listener as typed. */
public class PasswordInputDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm(String password);
    }

    /**
     * Kept only in a field, so a recreated dialog has no listener until setOnConfirmListener is
     * called again.
     */
    private OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.input_password);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.auth_cancel_title)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // With no listener set, confirm just closes the dialog.
                    if (listener != null) listener.onConfirm(input.getText().toString());
                })
                .create();
    }
}
