/*
 * Shows a two-item list whose first label depends on the blacklisted flag. The flag is read when
 * show runs, so it must be set before that.
 */
package app.kit.base.ui.base.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.selrilin.xiaotaohong.R;

/**
 * The chat's "more" menu: option 1 blocks or unblocks the peer, option 2 reports the peer.
 */
public class ChatMoreDialog {
    public interface OnOptionClickListener {
        void onOptionClick(int index);
    }

    private final Context context;
    private boolean blacklisted;
    private OnOptionClickListener listener;

    public ChatMoreDialog(Context context) {
        this.context = context;
    }

    public void setBlacklisted(boolean blacklisted) {
        this.blacklisted = blacklisted;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] items = {
                context.getString(blacklisted ? R.string.chat_more_unblock : R.string.chat_more_block),
                context.getString(R.string.chat_more_report)};
        new AlertDialog.Builder(context).setItems(items, (d, which) -> {
            // The platform index is 0-based, so adding 1 reports 1 for the block or unblock item
            // and 2 for the report item. A null listener just closes the menu.
            if (listener != null) listener.onOptionClick(which + 1);
        }).show();
    }
}
