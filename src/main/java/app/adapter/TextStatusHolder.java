/*
 * Shows a text message row with a delivery label and a send-failure marker. bind renders the
 * avatar, the emoji text, tappable links and the time, as the plain text row does. It then shows
 * the marker only when the message status is fail. Unlike TextMessageHolder, an avatar tap goes to
 * the general branch and reports the same id as a row tap.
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
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.chat.nim.NimManager;
import com.selrilin.xiaotaohong.app.ui.emoji.EmojiUtil;
import app.util.TimeTextUtil;

/**
 * Text message row with a delivery label and a failure marker. Listener ids are 9 for the failure
 * marker (message_item_status), 1 for any other click, and -1 for a long press on the text.
 */
public class TextStatusHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
    public AdapterView.OnItemClickListener itemClickListener;
    public CircleBorderImageView avatarView;
    public EmojiTextview contentText;
    public TextView timeView;
    /**
     * The delivery label is looked up here but bind never writes to it.
     */
    public TextView labelView;
    public TextView statusView;

    public TextStatusHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.message_item_avatar_image);
        contentText = itemView.findViewById(R.id.message_item_content_text);
        timeView = itemView.findViewById(R.id.message_item_time_text);
        labelView = itemView.findViewById(R.id.message_item_delivered_text);
        statusView = itemView.findViewById(R.id.message_item_status);
        avatarView.setOnClickListener(this);
        // The failure marker gets its own click registration so that it can report a separate id
        // from the row.
        statusView.setOnClickListener(this);
        itemView.setOnClickListener(this);
        contentText.setOnLongClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Only the marker is checked for, so avatar and row taps both fall through to id 1.
        if(view.getId() == R.id.message_item_status){
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 9L);
            }
        } else{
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
        return false;
    }

    public void bind(Context context, IMMessage message) {
        NimManager.getInstance().loadUserInfo(context, message.getFromAccount(), null, avatarView);
        EmojiUtil.displayEmoji(MainApplication.getAppContext(), contentText, message.getContent(), 0);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        TimeTextUtil.setTimeText(timeView, message.getTime());
        // The marker is set to GONE for every other status, so a recycled row never shows an old
        // failure.
        statusView.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
    }
}
