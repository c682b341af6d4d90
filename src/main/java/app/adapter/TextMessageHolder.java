/*
 * Shows a text message row with the sender avatar, emoji-rendered text and a time label. An avatar
 * tap reports id 10 and any other tap on the row reports 1. A long press reports -1, but only on
 * the text view. bind loads the avatar through NimManager and lets EmojiUtil render the message
 * content into the EmojiTextview with the application context. It then makes links in the text
 * tappable and formats the time.
 */
package app.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.green.hand.library.widget.EmojiTextview;
import com.selrilin.xiaotaohong.MainApplication;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.CircleBorderImageView;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.chat.nim.NimManager;
import com.selrilin.xiaotaohong.app.ui.emoji.EmojiUtil;
import app.util.TimeTextUtil;

public class TextMessageHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
    public AdapterView.OnItemClickListener itemClickListener;
    public CircleBorderImageView avatarView;
    public EmojiTextview contentText;
    public TextView timeView;

    public TextMessageHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.message_item_avatar_image);
        contentText = itemView.findViewById(R.id.message_item_content_text);
        timeView = itemView.findViewById(R.id.message_item_time_text);
        avatarView.setOnClickListener(this);
        // The long press is registered on the text only, so long-pressing the avatar or the bare
        // row reports nothing.
        contentText.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The avatar and the row share this listener, so the view id separates the avatar (10)
        // from the row (1).
        if (view.getId() == R.id.message_item_avatar_image) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 10L);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 1L);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, view, getAdapterPosition(), -1L);
        }
        // The long press is not consumed by this listener.
        return false;
    }

    public void bind(Context context, IMMessage message) {
        NimManager.getInstance().loadUserInfo(context, message.getFromAccount(), null, avatarView);
        EmojiUtil.displayEmoji(MainApplication.getAppContext(), contentText, message.getContent(), 0);
        // LinkMovementMethod lets link spans in the rendered text respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        TimeTextUtil.setTimeText(timeView, message.getTime());
    }
}
