/*
 * Confirmation dialog: OK reports onSuccess to the listener, and cancel only closes. Every
 * dismissal, whether from a button or otherwise, reports onDismiss.
 */
package app.shared.core.ui.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.R;

/**
 * Asks whether to turn the unlock pattern off, once the user has drawn the stored pattern.
 */
public class UnlockPatternDialog extends DialogFragment {

    public interface Listener {
        void onSuccess();

        void onFailure();

        void onDismiss();
    }

    /**
     * Kept only in a field, so a recreated dialog has no listener until setListener is called
     * again.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.unlock_pattern_close_tip)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog dismisses after this click handler runs, so the listener sees
                        // onSuccess before onDismiss.
                        if (listener != null) listener.onSuccess();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismissal handling; a null listener is skipped.
        if (listener != null) listener.onDismiss();
    }
}
