package app.core.common.ui.base.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.selrilin.xiaotaohong.R;

/**
 * Spinner shown while picked media are uploaded to the album.
 */
public class UploadProgressDialog extends ProgressDialog {

    public UploadProgressDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.uploading));
    }
}
