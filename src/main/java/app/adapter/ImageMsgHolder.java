/*
 * Fills a chat row for an image message with the sender avatar, a thumbnail and the time. Clicks
 * go to one AdapterView.OnItemClickListener with a null parent, the adapter position and an int
 * code: 10 for the avatar, 2 for the row, and -1 for a long press on the row. Until
 * setItemClickListener runs, all of these are dropped.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.AdapterView;

import com.selrilin.xiaotaohong.R;

import app.chat.nim.NimManager;
import app.util.ImageLoader;
import app.util.TimeTextUtil;

public class ImageMsgHolder extends BaseHolder implements android.view.View.OnClickListener, android.view.View.OnLongClickListener {
  public com.selrilin.xiaotaohong.widget.CircleBorderImageView avatarView;
  public com.selrilin.xiaotaohong.widget.RoundRectImageView thumbView;
  public android.widget.TextView timeView;

  public AdapterView.OnItemClickListener itemClickListener;

  public ImageMsgHolder(android.view.View itemView) {
    super(itemView);
    avatarView = (com.selrilin.xiaotaohong.widget.CircleBorderImageView) itemView.findViewById(R.id.avatar_view);
    thumbView = (com.selrilin.xiaotaohong.widget.RoundRectImageView) itemView.findViewById(R.id.thumb_view);
    timeView = (android.widget.TextView) itemView.findViewById(R.id.time_view);

    avatarView.setOnClickListener(this);

    itemView.setOnLongClickListener(this);
    itemView.setOnClickListener(this);
  }

  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onClick(android.view.View v) {
    // Only the avatar has id avatar_view. The row is the only other view registered, so the else
    // branch is a row tap.
    if (v.getId() == R.id.avatar_view) {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(null, v, getAdapterPosition(), 10);
      }
    } else {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(null, v, getAdapterPosition(), 2);
      }
    }
  }

  @Override
  public boolean onLongClick(android.view.View view) {
    if (itemClickListener != null) {
      itemClickListener.onItemClick(null, view, getAdapterPosition(), -1);
    }
    // Returning true consumes the long press, so the row's click (code 2) does not also fire on
    // release.
    return true;
  }

  public void bindMessage(android.content.Context context, com.netease.nimlib.sdk.msg.model.IMMessage msg) {
    NimManager.getInstance().loadUserInfo(context, msg.getFromAccount(), null, avatarView);

    com.netease.nimlib.sdk.msg.attachment.MsgAttachment attach = msg.getAttachment();
    // If the attachment is not an ImageAttachment, the thumbnail is left as it was, so a recycled
    // row can keep an earlier image.
    if (attach instanceof com.netease.nimlib.sdk.msg.attachment.ImageAttachment) {
        com.netease.nimlib.sdk.msg.attachment.ImageAttachment file = (com.netease.nimlib.sdk.msg.attachment.ImageAttachment) attach;

        // The remote URL is tried first, and the local path only when the URL is null or empty.
        // This is the reverse of the read-receipt image row.
        String source = file.getUrl();
      if (TextUtils.isEmpty(source)) {
        source = file.getPath();
      }

      ImageLoader.getInstance().loadImageAlt(context, thumbView, source, R.mipmap.chat_bg_photo);
    }

    TimeTextUtil.setTimeText(timeView, msg.getTime());
  }
}
