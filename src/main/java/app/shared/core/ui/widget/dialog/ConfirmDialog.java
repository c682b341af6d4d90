/*
 * Inflates dialog_confirm and routes clicks on its three buttons to one listener, which can tell
 * them apart by the clicked view's id.
 */
package app.shared.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.selrilin.xiaotaohong.R;

/**
 * Fixed three-button dialog (close, leave, stay); every button is handed to the listener.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onClick(View v);
    }

    public ConfirmDialog(Activity activity, final ConfirmDialogListener listener) {
        super(activity);
        setContentView(R.layout.dialog_confirm);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so one is required; the dialog is
                // not dismissed here, so closing is left to it.
                listener.onClick(v);
            }
        };
        findViewById(R.id.cacel).setOnClickListener(click);
        findViewById(R.id.next).setOnClickListener(click);
        findViewById(R.id.query).setOnClickListener(click);
    }
}
