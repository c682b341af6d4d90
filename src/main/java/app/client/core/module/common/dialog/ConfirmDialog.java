/*
 * Collects title, message and confirm text on one AlertDialog.Builder whose cancel button only
 * closes. show() adds the confirm button last, so setters called before it take effect, and the
 * listener is looked up when confirm is pressed.
 */
package app.client.core.module.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.selrilin.xiaotaohong.R;

/** A title, a message and a confirm button of the caller's words; confirm calls the listener. */
public class ConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final AlertDialog.Builder builder;
    private CharSequence confirmText;
    private OnConfirmListener listener;

    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context).setNegativeButton(R.string.cancel, null);
        // Default confirm label, replaced by either setConfirmText.
        confirmText = context.getString(R.string.confirm);
    }

    public void setTitle(int resId) {
        builder.setTitle(resId);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setMessage(int resId) {
        builder.setMessage(resId);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setConfirmText(int resId) {
        // Resolves the string at once with the builder's context, which is the one given to the
        // constructor.
        confirmText = builder.getContext().getString(resId);
    }

    public void setConfirmText(String text) {
        confirmText = text;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        builder.setPositiveButton(confirmText, (dialog, which) -> {
            if (listener != null) listener.onConfirm();
        }).show();
    }
}
