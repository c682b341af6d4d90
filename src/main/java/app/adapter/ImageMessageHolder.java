/*
 * Shows an image message row with the sender avatar, a picture and a time label. Taps and long
 * presses become onItemClick calls whose id says what happened: 10 for the avatar, 3 for any other
 * tap on the row, and -1 for a long press on the row. bind loads the avatar through NimManager. It
 * builds a picture URL from the category and name only when the attachment is a
 * CustomTextAttachment. Last, it formats the message time.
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

public class ImageMessageHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
    public AdapterView.OnItemClickListener itemClickListener;
    public CircleBorderImageView avatarView;
    public ImageView contentImage;
    public TextView timeView;

    public ImageMessageHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.message_item_avatar_image);
        contentImage = itemView.findViewById(R.id.message_item_content_image);
        timeView = itemView.findViewById(R.id.message_item_time_text);
        avatarView.setOnClickListener(this);
        // The long press is registered on the whole row, so pressing the avatar or the picture
        // also reports -1.
        itemView.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The avatar and the row share this one listener, so the view id decides which event id is
        // sent.
        if (view.getId() == R.id.message_item_avatar_image) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 10L);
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
        // Returning false leaves the long press unconsumed, so lifting the finger also delivers
        // onClick and the listener gets id 3 after -1.
        return false;
    }

    public void bind(Context context, IMMessage message) {
        NimManager.getInstance().loadUserInfo(context, message.getFromAccount(), null, avatarView);
        MsgAttachment attachment = message.getAttachment();
        // Other attachment types skip the load, so contentImage keeps whatever it showed before
        // this bind.
        if (attachment instanceof CustomTextAttachment) {
            CustomTextAttachment textAttachment = (CustomTextAttachment) attachment;
            String url = EmojiUtil.buildImageUrl(textAttachment.getCategory(), textAttachment.getName());
            ImageLoader.getInstance().load(context, contentImage, url, 50);
        }
        TimeTextUtil.setTimeText(timeView, message.getTime());
    }
}
