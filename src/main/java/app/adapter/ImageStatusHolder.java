/*
 * Shows an image message row with an avatar, a picture, a time label and a read-receipt label.
 * Only the avatar and the picture get listeners: an avatar tap reports id 9, a picture tap reports
 * 3 and a long press on the picture reports -1. A tap elsewhere on the row reports nothing. bind
 * loads the avatar, builds the picture URL from a CustomTextAttachment, formats the time and picks
 * the read or unread text from isRemoteRead.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.CircleBorderImageView;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.chat.nim.CustomTextAttachment;
import app.chat.nim.NimManager;
import com.selrilin.xiaotaohong.app.ui.emoji.EmojiUtil;
import app.util.ImageLoader;
import app.util.TimeTextUtil;

public class ImageStatusHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
    public AdapterView.OnItemClickListener itemClickListener;
    public CircleBorderImageView avatarView;
    public ImageView contentImage;
    public TextView timeView;
    public TextView readStatusView;

    public ImageStatusHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.message_item_avatar_image);
        contentImage = itemView.findViewById(R.id.message_item_content_image);
        timeView = itemView.findViewById(R.id.message_item_time_text);
        readStatusView = itemView.findViewById(R.id.message_item_delivered_text);
        avatarView.setOnClickListener(this);
        // Clicks and long presses go on the picture rather than itemView, unlike
        // ImageMessageHolder.
        contentImage.setOnClickListener(this);
        contentImage.setOnLongClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Any view other than the avatar can only be the picture, because those are the two views
        // registered for clicks.
        if(view.getId() == R.id.message_item_avatar_image){
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 9L);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 3L);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, view, getAdapterPosition(), -1L);
        }
        // The long press is not consumed, so releasing on the picture also fires onClick with id
        // 3.
        return false;
    }

    public void bind(Context context, IMMessage message) {
        NimManager.getInstance().loadUserInfo(context, message.getFromAccount(), null, avatarView);
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof CustomTextAttachment) {
            CustomTextAttachment textAttachment = (CustomTextAttachment) attachment;
            String url = EmojiUtil.buildImageUrl(textAttachment.getCategory(), textAttachment.getName());
            ImageLoader.getInstance().load(context, contentImage, url, 50);
        }
        TimeTextUtil.setTimeText(timeView, message.getTime());
        // The label is rewritten on every bind, so a recycled row never keeps an older read state.
        readStatusView.setText(message.isRemoteRead() ? R.string.message_item_has_read : R.string.message_item_unread);
    }
}
