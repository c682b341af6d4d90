/*
 * Wraps an AlertDialog with confirm and cancel buttons whose handlers call optional listeners. The
 * dialog is built once in the constructor, and the setters change that same instance, so they can
 * be called before or after show.
 */
package app.kit.base.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.selrilin.xiaotaohong.R;

/**
 * A title, a message, and confirm / cancel buttons. Confirm calls the confirm listener, cancel
 * the cancel listener; either closes the dialog.
 */
public class AlertDialogHelper {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    private final AlertDialog dialog;
    private OnConfirmListener confirmListener;
    private CancelListener cancelListener;

    public AlertDialogHelper(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton(R.string.confirm, (d, which) -> {
                    // The listener is read when the button is clicked, so setting it after the
                    // dialog is built still takes effect. A null listener just closes the dialog.
                    if (confirmListener != null) confirmListener.onConfirm();
                })
                .setNegativeButton(R.string.cancel, (d, which) -> {
                    if (cancelListener != null) cancelListener.onCancel();
                })
                .create();
    }

    public void setTitleRes(int resId) {
        dialog.setTitle(resId);
    }

    public void setMessageRes(int resId) {
        // The resource id is resolved through the dialog's own context before it is set as the
        // message.
        dialog.setMessage(dialog.getContext().getString(resId));
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void cancel() {
        // Cancels the dialog; no listener is called.
        dialog.cancel();
    }
}
