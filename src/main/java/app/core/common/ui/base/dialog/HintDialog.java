/*
 * Setters store resource ids and the listener, and show() reads them to build a fresh AlertDialog
 * each time. That means every setter must be called before show(). Cancel only closes; confirm
 * calls onSelected() when a listener is present.
 */
package app.core.common.ui.base.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.selrilin.xiaotaohong.R;

/**
 * A titled message with one confirm choice (its text is given) and a cancel; confirming calls
 * onSelected().
 */
public class HintDialog {

    public interface OnSelectedListener {
        void onSelected();
    }

    private final Context context;
    /**
     * Resource ids, left at 0 unless set before show().
     */
    private int title;
    private int message;
    /**
     * Defaults to the generic confirm string unless setConfirmText replaces it.
     */
    private int confirmText = R.string.confirm;
    private OnSelectedListener listener;

    public HintDialog(Context context) {
        this.context = context;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setConfirmText(int confirmText) {
        this.confirmText = confirmText;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(confirmText, (d, w) -> {
                    if (listener != null) listener.onSelected();
                })
                .show();
    }
}
