/*
 * Fills one chat row for a message whose attachment is a CustomFileAttachment, showing the sender
 * avatar, a thumbnail, the time, the read state and a look that depends on whether the message is
 * fired. All user input goes to one AdapterView.OnItemClickListener with a null parent, the
 * holder's adapter position and an int code in the id slot that tells the events apart. The
 * adapter must call setItemClickListener for any event to arrive, and bindMessage on each bind.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.AdapterView;

import com.selrilin.xiaotaohong.R;

import app.chat.nim.NimManager;
import app.net.param.message.CustomFileAttachment;
import app.util.ImageLoader;
import app.util.TimeTextUtil;

public class ChatAttachHolder extends BaseHolder implements android.view.View.OnTouchListener, android.view.View.OnLongClickListener, android.view.View.OnClickListener {
  public com.selrilin.xiaotaohong.widget.CircleBorderImageView avatarView;
  public com.selrilin.xiaotaohong.widget.RoundRectImageView thumbView;
  public android.widget.TextView timeView;
  public android.widget.TextView statusView;

  public android.widget.ImageView iconView;
  public android.widget.ImageView bubbleView;
  public android.widget.TextView hintView;
  public android.widget.TextView labelView;

  /**
   * This is the sole receiver of this row's events. It stays null until setItemClickListener runs,
   * and each handler checks it first.
   */
  public AdapterView.OnItemClickListener itemClickListener;

  public ChatAttachHolder(android.view.View itemView) {
    super(itemView);
    avatarView = (com.selrilin.xiaotaohong.widget.CircleBorderImageView) itemView.findViewById(R.id.avatar_view);
    thumbView = (com.selrilin.xiaotaohong.widget.RoundRectImageView) itemView.findViewById(R.id.thumb_view);
    timeView = (android.widget.TextView) itemView.findViewById(R.id.time_view);
    statusView = (android.widget.TextView) itemView.findViewById(R.id.status_view);

    iconView = (android.widget.ImageView) itemView.findViewById(R.id.icon_view);
    bubbleView = (android.widget.ImageView) itemView.findViewById(R.id.bubble_view);
    hintView = (android.widget.TextView) itemView.findViewById(R.id.tips_view);
    labelView = (android.widget.TextView) itemView.findViewById(R.id.label_view);

    // The thumbnail gets raw touches and long presses, and the avatar gets plain clicks. The row
    // view itself has no listener.
    thumbView.setOnTouchListener(this);
    thumbView.setOnLongClickListener(this);
    avatarView.setOnClickListener(this);
  }

  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onClick(android.view.View v) {
    if (itemClickListener != null) {
      itemClickListener.onItemClick(null, v, getAdapterPosition(), 9);
    }
  }

  @Override
  public boolean onLongClick(android.view.View view) {
    if (itemClickListener != null) {
      itemClickListener.onItemClick(null, view, getAdapterPosition(), -1);
    }
    return false;
  }

  @Override
  public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
    switch (event.getAction()) {
      case android.view.MotionEvent.ACTION_DOWN: {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(null, v, getAdapterPosition(), 7);
        }
      }
      break;

      case android.view.MotionEvent.ACTION_CANCEL:
      case android.view.MotionEvent.ACTION_UP: {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(null, v, getAdapterPosition(), 8);
        }
      }
      break;

      default:
        break;
    }
    return false;
  }

  public void bindMessage(android.content.Context context, com.netease.nimlib.sdk.msg.model.IMMessage msg) {
    NimManager.getInstance().loadUserInfo(context, msg.getFromAccount(), null, avatarView);

    com.netease.nimlib.sdk.msg.attachment.MsgAttachment attach = msg.getAttachment();
    if (attach instanceof CustomFileAttachment) {
      com.netease.nimlib.sdk.msg.attachment.FileAttachment file = (CustomFileAttachment) attach;

      // A local path is preferred, so a file still on the device shows without a download. The URL
      // is used only when the path is null or empty.
      String source = file.getPath();
      if (TextUtils.isEmpty(source)) {
        source = file.getUrl();
      }

      ImageLoader.getInstance().loadImage(context, thumbView, source, 50);
    }

    TimeTextUtil.setTimeText(timeView, msg.getTime());

    statusView.setText(msg.isRemoteRead() ? R.string.chat_text_read : R.string.chat_text_unread);

    // One fired check drives four views. Fired gives the open icon, red bubble and fired label and
    // hides the hint. Not fired gives the closed icon, green bubble, burn label and a visible
    // hint.
    boolean fired = NimManager.getInstance().isFired(msg);
    iconView.setImageResource(fired ? R.drawable.chat_icon_del_open : R.drawable.chat_icon_del_close);
    bubbleView.setBackgroundResource(fired ? R.drawable.chat_bg_text_red : R.drawable.chat_bg_text_green);
    hintView.setVisibility(fired ? android.view.View.GONE : android.view.View.VISIBLE);
    labelView.setText(fired ? R.string.chat_text_fired : R.string.chat_text_burn);
  }
}
