package app.client.core.module.common.dialog;

import android.app.Dialog;
import android.content.Context;

/** A notice dialog; the profile tab makes one and shows none. */
public class NoticeDialog extends Dialog {
    public NoticeDialog(Context context) {
        super(context);
    }
}
