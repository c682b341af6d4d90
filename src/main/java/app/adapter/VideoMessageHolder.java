/*
 * Shows a video message row with the sender avatar, a thumbnail and a time label. A thumbnail tap
 * reports id 5, an avatar tap reports 10 and a long press on the thumbnail reports -1. The row
 * itself gets no listener, so taps elsewhere report nothing. bind loads the avatar through
 * NimManager and loads the remote thumbnail URL only for a VideoAttachment.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.CircleBorderImageView;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.chat.nim.NimManager;
import app.util.ImageLoader;
import app.util.TimeTextUtil;

public class VideoMessageHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
    public AdapterView.OnItemClickListener itemClickListener;
    public CircleBorderImageView avatarView;
    public RoundRectImageView videoThumb;
    public TextView timeView;

    public VideoMessageHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.message_item_avatar_image);
        videoThumb = itemView.findViewById(R.id.message_item_thumb_thumbnail);
        timeView = itemView.findViewById(R.id.message_item_time_text);
        avatarView.setOnClickListener(this);
        videoThumb.setOnLongClickListener(this);
        videoThumb.setOnClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Only the avatar and the thumbnail are registered, so anything that is not the avatar is
        // the thumbnail.
        if (view.getId() != R.id.message_item_avatar_image) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 5L);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 10L);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, view, getAdapterPosition(), -1L);
        }
        // Returning true consumes the touch, so releasing it does not also fire onClick on the thumbnail.
        return true;
    }

    public void bind(Context context, IMMessage message) {
        NimManager.getInstance().loadUserInfo(context, message.getFromAccount(), null, avatarView);
        MsgAttachment attachment = message.getAttachment();
        // Other attachment types skip the load and leave the thumbnail as it was before this bind.
        if (attachment instanceof VideoAttachment) {
            VideoAttachment videoAttachment = (VideoAttachment) attachment;
            ImageLoader.getInstance().loadUrl(context, videoThumb, videoAttachment.getThumbUrl());
        }
        TimeTextUtil.setTimeText(timeView, message.getTime());
    }
}
