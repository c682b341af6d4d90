/*
 * Fills a chat row for an image message with the sender avatar, a thumbnail, the time, and a read
 * or unread label from the remote-read flag. Clicks go to one AdapterView.OnItemClickListener with
 * a null parent and the adapter position: code 9 for the avatar, 2 for the thumbnail, and -1 for a
 * long press on the thumbnail. The row view itself has no listener.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.AdapterView;

import com.selrilin.xiaotaohong.R;

import app.chat.nim.NimManager;
import app.util.ImageLoader;
import app.util.TimeTextUtil;

public class ImageReadHolder extends BaseHolder implements android.view.View.OnClickListener, android.view.View.OnLongClickListener {
  public com.selrilin.xiaotaohong.widget.CircleBorderImageView avatarView;
  public com.selrilin.xiaotaohong.widget.RoundRectImageView thumbView;
  public android.widget.TextView timeView;
  public android.widget.TextView statusView;

  public AdapterView.OnItemClickListener itemClickListener;

  public ImageReadHolder(android.view.View itemView) {
    super(itemView);
    avatarView = (com.selrilin.xiaotaohong.widget.CircleBorderImageView) itemView.findViewById(R.id.avatar_view);
    thumbView = (com.selrilin.xiaotaohong.widget.RoundRectImageView) itemView.findViewById(R.id.thumb_view);
    timeView = (android.widget.TextView) itemView.findViewById(R.id.time_view);
    statusView = (android.widget.TextView) itemView.findViewById(R.id.status_view);

    avatarView.setOnClickListener(this);

    thumbView.setOnClickListener(this);
    thumbView.setOnLongClickListener(this);
  }

  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onClick(android.view.View v) {
    if (v.getId() == R.id.avatar_view) {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(null, v, getAdapterPosition(), 9);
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
    return false;
  }

  public void bindMessage(android.content.Context context, com.netease.nimlib.sdk.msg.model.IMMessage msg) {
    NimManager.getInstance().loadUserInfo(context, msg.getFromAccount(), null, avatarView);

    com.netease.nimlib.sdk.msg.attachment.MsgAttachment attach = msg.getAttachment();
    if (attach instanceof com.netease.nimlib.sdk.msg.attachment.ImageAttachment) {
        com.netease.nimlib.sdk.msg.attachment.ImageAttachment file = (com.netease.nimlib.sdk.msg.attachment.ImageAttachment) attach;

        // A local path wins, so an image still on the device shows without a download. The URL is
        // used only when the path is null or empty.
        String source = file.getPath();
      if (TextUtils.isEmpty(source)) {
        source = file.getUrl();
      }

        ImageLoader.getInstance().loadImageAlt(context, thumbView, source, R.mipmap.chat_bg_photo);
    }

    TimeTextUtil.setTimeText(timeView, msg.getTime());

    // isRemoteRead picks between the read and unread strings on each bind, so a recycled row never
    // keeps a stale receipt.
    statusView.setText(msg.isRemoteRead() ? R.string.chat_text_read : R.string.chat_text_unread);
  }
}
