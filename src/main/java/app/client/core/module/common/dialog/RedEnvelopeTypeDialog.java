package app.client.core.module.common.dialog;

import android.content.Context;

import app.core.common.ui.base.dialog.UploadTypeDialog;

/** Which red-envelope items to set up: 1 photos or 2 videos. */
public class RedEnvelopeTypeDialog extends UploadTypeDialog {
    public RedEnvelopeTypeDialog(Context context) {
        super(context);
        setShowPhoto(true);
        setShowVideo(true);
    }
}
