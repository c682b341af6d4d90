/*
 * Stores the context and an optional listener. Each show() builds and shows a new AlertDialog,
 * whose cancel button only closes it and whose confirm button forwards to jump().
 */
package app.core.common.ui.base.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.selrilin.xiaotaohong.R;

/**
 * Tells the user that video upload needs real-person certification; confirming calls jump().
 */
public class FaceAuthDialog {

    public interface OnJumpListener {
        void jump();
    }

    private final Context context;
    private OnJumpListener listener;

    public FaceAuthDialog(Context context) {
        this.context = context;
    }

    public void setOnJumpListener(OnJumpListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.face_auth_required)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.go_face_auth, (d, w) -> {
                    // If no listener was set, confirming just closes the dialog.
                    if (listener != null) listener.jump();
                })
                .show();
    }
}
