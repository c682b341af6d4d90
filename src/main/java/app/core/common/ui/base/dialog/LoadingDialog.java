package app.core.common.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

/**
 * A spinner with a line of text, shown while a request runs. Back and outside taps do not
 * close it; the screen dismisses it when the answer comes.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, null);
    }

    /** message replaces the default "loading" text when not null. */
    public LoadingDialog(Context context, String message) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        if (message != null) {
            ((TextView) findViewById(R.id.loading_text)).setText(message);
        }
    }
}
