/*
 * Wraps an AlertDialog holding one text field in a DialogFragment; confirm passes the field's
 * trimmed text to the listener, and cancel just closes.
 */
package app.client.core.module.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.R;

/** Asks for an invitation code; submit hands it to the listener. */
public class FillInvitationCodeDialog extends DialogFragment {

    public interface OnSubmitListener {
        void onSubmit(String inviteCode);
    }

    private OnSubmitListener listener;

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        input.setHint(R.string.input_invite_code);
        return new AlertDialog.Builder(requireContext())
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // The text is trimmed but not checked, so an empty or blank field reaches the
                    // listener as an empty string.
                    if (listener != null) listener.onSubmit(input.getText().toString().trim());
                })
                .create();
    }
}
