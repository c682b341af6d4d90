/*
 * Gathers button texts, flags and a listener, and applies them to an AlertDialog.Builder only when
 * show runs. The setters have no effect on a dialog that is already showing. Each call to show
 * builds a new dialog and stores it in the public field.
 */
package app.kit.base.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * A tip with a left and a right button. The left button only closes the dialog; the right one
 * closes it and tells its listener.
 */
public class ConfirmTipDialog {
    public interface OnRightClickListener {
        void onRightClick();
    }

    private final AlertDialog.Builder builder;
    private String leftText;
    private String rightText;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private OnRightClickListener rightListener;
    public AlertDialog dialog;

    public ConfirmTipDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setTitleVisibility(int visibility) {
        // Only clears the title; passing VISIBLE leaves the builder unchanged.
        if (visibility != View.VISIBLE) builder.setTitle(null);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setContentText(String text) {
        builder.setMessage(text);
    }

    public void setLeftText(String text) {
        leftText = text;
    }

    public void setRightText(String text) {
        rightText = text;
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        rightListener = listener;
    }

    public void show() {
        // The left button has no handler, so clicking it only closes the dialog.
        builder.setNegativeButton(leftText, null);
        builder.setPositiveButton(rightText, (d, which) -> {
            // The listener is read at click time; a null listener just closes the dialog.
            if (rightListener != null) rightListener.onRightClick();
        });
        builder.setCancelable(cancelable);
        dialog = builder.create();
        // Set on the created dialog, since the builder itself has no setting for outside touches.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
