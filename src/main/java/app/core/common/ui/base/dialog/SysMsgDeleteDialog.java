/*
 * As a DialogFragment, the framework creates the dialog through onCreateDialog. The confirm
 * listener lives only in a field and is not saved in arguments, so it must be set on each instance
 * before it is shown.
 */
package app.core.common.ui.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selrilin.xiaotaohong.R;

/** Asks whether to delete a message; confirming calls the listener. */
public class SysMsgDeleteDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity() throws if the fragment is not attached when the dialog is created.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.sys_msg_delete_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // With no listener, confirming only closes the dialog.
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirm();
                    }
                })
                .create();
    }
}
