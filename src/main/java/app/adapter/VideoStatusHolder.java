/*
 * Shows a video message row with an avatar, a thumbnail, a time label and a read-receipt label. A
 * thumbnail tap reports id 5, an avatar tap reports 9 (not 10 as in VideoMessageHolder) and a long
 * press on the thumbnail reports -1. bind loads the thumbnail from the attachment's remote URL and
 * falls back to its local save path when the URL is empty. It then formats the time and picks the
 * read or unread text from isRemoteRead.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class VideoStatusHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
    public AdapterView.OnItemClickListener itemClickListener;
    public CircleBorderImageView avatarView;
    public RoundRectImageView videoThumb;
    public TextView timeView;
    public TextView readStatusView;

    public VideoStatusHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.message_item_avatar_image);
        videoThumb = itemView.findViewById(R.id.message_item_thumb_thumbnail);
        timeView = itemView.findViewById(R.id.message_item_time_text);
        readStatusView = itemView.findViewById(R.id.message_item_delivered_text);
        avatarView.setOnClickListener(this);
        videoThumb.setOnClickListener(this);
        videoThumb.setOnLongClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Only the avatar and the thumbnail are registered, so the non-avatar branch always means
        // the thumbnail.
        if(view.getId() != R.id.message_item_avatar_image){
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 5L);
            }
        } else{
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 9L);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, view, getAdapterPosition(), -1L);
        }
        // Returning true consumes the touch, so the release does not also deliver onClick to the thumbnail.
        return true;
    }

    public void bind(Context context, IMMessage message) {
        NimManager.getInstance().loadUserInfo(context, message.getFromAccount(), null, avatarView);
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof VideoAttachment) {
            VideoAttachment videoAttachment = (VideoAttachment) attachment;
            String thumbUrl = videoAttachment.getThumbUrl();
            // For example, an attachment with an empty getThumbUrl() loads from
            // getThumbPathForSave() instead. A non-empty URL is always preferred.
            if (TextUtils.isEmpty(thumbUrl)) {
                thumbUrl = videoAttachment.getThumbPathForSave();
            }
            ImageLoader.getInstance().loadUrl(context, videoThumb, thumbUrl);
        }
        TimeTextUtil.setTimeText(timeView, message.getTime());
        // The label is rewritten on every bind, so a recycled row never keeps an older read state.
        readStatusView.setText(message.isRemoteRead() ? R.string.message_item_has_read : R.string.message_item_unread);
    }
}
