/*
 * Inflates dialog_share and ties each of its three options to a fixed share-way number; a click
 * closes the dialog and passes that number to whichever listener was set last, through either
 * setter.
 */
package app.client.core.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.selrilin.xiaotaohong.R;

/** Lets the user pick a share way: 1 WeChat moments, 2 WeChat chat, 3 copy the link. */
public class ShareDialog extends Dialog {

    public interface OnShareTypeListener {
        void onShareType(int shareWay);
    }

    /**
     * Shared by both setters; the later call replaces the earlier listener.
     */
    private OnShareTypeListener onShareTypeListener;

    public ShareDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_share);
        bind(R.id.share_moments, 1);
        bind(R.id.share_wechat, 2);
        bind(R.id.share_copy_link, 3);
    }

    private void bind(int viewId, final int shareWay) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, so the dialog goes away whether or not a listener is set.
                dismiss();
                if (onShareTypeListener != null) onShareTypeListener.onShareType(shareWay);
            }
        });
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected(int shareWay);
    }

    public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
        // Adapts the channel listener to the share-type one with a method reference.
        this.onShareTypeListener = listener::onChannelSelected;
    }

    public void setOnShareTypeListener(OnShareTypeListener listener) {
        this.onShareTypeListener = listener;
    }
}
