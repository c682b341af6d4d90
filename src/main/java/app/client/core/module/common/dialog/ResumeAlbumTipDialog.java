/*
 * Wraps a cancel-or-confirm AlertDialog with the resume_album_tip message in a DialogFragment.
 * Only confirm calls the listener, which is read at click time, so it may be set after the dialog
 * is shown.
 */
package app.client.core.module.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.R;

/** Asks before the burn-after-reading records are cleared; confirm calls the listener. */
public class ResumeAlbumTipDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.resume_album_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // With no listener set, confirm just closes the dialog.
                    if (listener != null) listener.onConfirm();
                })
                .create();
    }
}
