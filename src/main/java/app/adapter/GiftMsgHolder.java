/*
 * Fills a notification row for a NotifyMessage. It shows an avatar from the message or a
 * gender-based default, an HTML title built from the JSON in extData, a deal status, and a fired
 * indicator that only sub-type 201 shows. Taps on the avatar, action, reply and detail views, taps
 * on the row, long presses and touches on the content area all go to one
 * AdapterView.OnItemClickListener. Each call carries a null parent, the adapter position and an
 * int code in the id slot. setItemClickListener must be called before any of these reach the
 * adapter, and bindGift runs on each bind.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.AdapterView;

import com.selrilin.xiaotaohong.R;

import app.net.data.ExtInfo;
import app.net.data.NotifyMessage;
import app.net.data.UserInfo;
import app.client.core.session.SessionManager;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.util.JsonUtils;
import app.util.ResourceUtils;

public class GiftMsgHolder extends BaseHolder implements android.view.View.OnClickListener, android.view.View.OnLongClickListener, android.view.View.OnTouchListener {
  public AdapterView.OnItemClickListener itemClickListener;

  public com.selrilin.xiaotaohong.widget.RoundRectImageView avatarView;
  public android.widget.TextView titleView;

  public android.widget.FrameLayout contentLayout;
  public com.selrilin.xiaotaohong.widget.RoundRectImageView imageView;
  public android.widget.TextView actionView;

  public android.widget.TextView timeView;
  public android.widget.LinearLayout statusLayout;
  public android.widget.TextView statusText;
  public android.widget.TextView replyView;
  public android.widget.TextView detailView;

  public android.widget.ImageView iconView;
  public android.widget.ImageView bubbleView;
  public android.widget.TextView labelView;

  public GiftMsgHolder(android.view.View itemView) {
    super(itemView);
    avatarView = (com.selrilin.xiaotaohong.widget.RoundRectImageView) itemView.findViewById(R.id.head_view);
    titleView = (android.widget.TextView) itemView.findViewById(R.id.title_view);

    contentLayout = (android.widget.FrameLayout) itemView.findViewById(R.id.content_layout);
    imageView = (com.selrilin.xiaotaohong.widget.RoundRectImageView) itemView.findViewById(R.id.image_view);
    actionView = (android.widget.TextView) itemView.findViewById(R.id.action_view);

    timeView = (android.widget.TextView) itemView.findViewById(R.id.date_view);
    statusLayout = (android.widget.LinearLayout) itemView.findViewById(R.id.status_layout);
    statusText = (android.widget.TextView) itemView.findViewById(R.id.deal_status_view);
    replyView = (android.widget.TextView) itemView.findViewById(R.id.reply_view);
    detailView = (android.widget.TextView) itemView.findViewById(R.id.detail_view);

    iconView = (android.widget.ImageView) itemView.findViewById(R.id.icon_view);
    bubbleView = (android.widget.ImageView) itemView.findViewById(R.id.bubble_view);
    labelView = (android.widget.TextView) itemView.findViewById(R.id.tips_view);

    // The four child views and the row share onClick, which tells them apart by view id. The
    // content area gets only touches.
    avatarView.setOnClickListener(this);
    actionView.setOnClickListener(this);
    replyView.setOnClickListener(this);
    detailView.setOnClickListener(this);

    contentLayout.setOnTouchListener(this);

    itemView.setOnClickListener(this);
    itemView.setOnLongClickListener(this);
  }

  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onClick(android.view.View v) {
    switch (v.getId()) {
      case R.id.head_view: {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(null, v, getAdapterPosition(), 6);
        }
      }
      break;

      case R.id.action_view: {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(null, v, getAdapterPosition(), 1);
        }
      }
      break;

      case R.id.reply_view: {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(null, v, getAdapterPosition(), 2);
        }
      }
      break;

      case R.id.detail_view: {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(null, v, getAdapterPosition(), 3);
        }
      }
      break;

      default: {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
        }
      }
    }
  }

  @Override
  public boolean onLongClick(android.view.View view) {
    if (itemClickListener != null) {
      itemClickListener.onItemClick(null, view, getAdapterPosition(), -1);
    }
    // Returning true consumes the long press, so lifting the finger delivers no code 0 from the
    // row's click listener.
    return true;
  }

  @Override
  public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
    switch (event.getAction()) {
      case android.view.MotionEvent.ACTION_DOWN: {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(null, v, getAdapterPosition(), 4);
        }
      }
      break;

      case android.view.MotionEvent.ACTION_CANCEL:
      case android.view.MotionEvent.ACTION_UP: {
        if (itemClickListener != null) {
          itemClickListener.onItemClick(null, v, getAdapterPosition(), 5);
        }
      }
      break;

      default:
        break;
    }

    return false;
  }

  public void bindGift(android.content.Context context, NotifyMessage msg) {
    // res stays 0 when there is no session user. A gender of 2 picks the woman default, and any
    // other value picks the man default.
    int res = 0;
    UserInfo userInfo = SessionManager.getInstance().getUserInfo();
    if (userInfo !=null){
      res = userInfo.getGender()==2? R.mipmap.default_avatar_woman: R.mipmap.default_avatar_man;
    }
    // With a non-empty thumHeadImg the loader gets that URL plus res and the placeholder. Without
    // one, only res is loaded.
    if (!TextUtils.isEmpty(msg.thumHeadImg)) {
      ImageLoader.getInstance().loadImage(context, avatarView, msg.thumHeadImg, res, R.mipmap.default_placeholder);
    } else {
      ImageLoader.getInstance().loadImage(context, avatarView, res);
    }

    ExtInfo info = null;
    String content = "";
    // content stays empty when extData is empty or parses to null. The title is then cleared to an
    // empty string, and the content area stays hidden.
    contentLayout.setVisibility(android.view.View.GONE);
    if (!TextUtils.isEmpty(msg.extData)) {
      info = JsonUtils.fromJson(msg.extData, ExtInfo.class);
      if (info != null) {
        // The content area shows only when the parsed info has a thumbnail URL, while the image
        // loaded into it comes from oriImgUrl.
        contentLayout.setVisibility(TextUtils.isEmpty(info.thumImgUrl) ? android.view.View.GONE : android.view.View.VISIBLE);

        // Sub-type 201 loads through loadImage, and every other sub-type through loadImageAlt.
        if (msg.subMsgType == 201) {
          ImageLoader.getInstance().loadImage(context, imageView, info.oriImgUrl);
        } else {
          ImageLoader.getInstance().loadImageAlt(context, imageView, info.oriImgUrl);
        }

        String nickname = "";
        if (!TextUtils.isEmpty(msg.nickName)) {
          nickname = msg.nickName;
        }

        // Every ${nickName} token is replaced literally. For example, "${nickName} sent a gift"
        // with nickName "ab" becomes "ab sent a gift". With no nickname, the token becomes empty.
        if (!TextUtils.isEmpty(info.content)) {
          content = info.content.replace("${nickName}", nickname);
        }
      }
    }
    // The text is parsed as HTML, so tags in the content render as styling rather than showing as
    // text.
    titleView.setText(TextUtils.isEmpty(content) ? "" : android.text.Html.fromHtml(content));
    timeView.setText(DateUtils.formatTime(msg.createTime));

    // The status layout shows only for dealStatus 1. Status 2 sets the reply text and color, and 3
    // sets the refuse text and color. Any other value leaves value empty, which hides statusText.
    statusLayout.setVisibility(msg.dealStatus == 1? android.view.View.VISIBLE : android.view.View.GONE);

    String value = "";
    if (msg.dealStatus == 2) {
      value = ResourceUtils.getString(R.string.notify_text_send_reply);
      statusText.setTextColor(ResourceUtils.getColor(R.color.sys_get_text));
    } else if (msg.dealStatus == 3) {
      value = ResourceUtils.getString(R.string.notify_text_send_refuse);
      statusText.setTextColor(ResourceUtils.getColor(R.color.sys_gift_text));
    }
    statusText.setText(value);
    statusText.setVisibility(TextUtils.isEmpty(value) ? android.view.View.GONE : android.view.View.VISIBLE);

    // A fired message gets the open icon, red bubble, fired label and black text. Otherwise it
    // gets the closed icon, green bubble, gift-sent label and the pic_desc color.
    iconView.setImageResource(msg.fired ? R.drawable.chat_icon_del_open : R.drawable.chat_icon_del_close);
    bubbleView.setBackgroundResource(msg.fired ? R.drawable.chat_bg_text_red : R.drawable.chat_bg_text_green);

    labelView.setText(msg.fired ? R.string.chat_text_fired : R.string.gift_text_send_title);
    labelView.setTextColor(msg.fired ? ResourceUtils.getColor(R.color.text_black) : ResourceUtils.getColor(R.color.pic_desc));

    // These three views are visible only for sub-type 201, so for other sub-types the fired state
    // set above is never seen.
    iconView.setVisibility(msg.subMsgType == 201 ? android.view.View.VISIBLE : android.view.View.GONE);
    labelView.setVisibility(msg.subMsgType == 201 ? android.view.View.VISIBLE : android.view.View.GONE);

    bubbleView.setVisibility(msg.subMsgType == 201 ? android.view.View.VISIBLE : android.view.View.GONE);
  }
}
