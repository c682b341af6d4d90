/*
 * Shows one notification message: its templated HTML text, a formatted time, and optionally an
 * image thumbnail with a video badge, or a link that reveals the image on tap. bind stores the
 * message and context in fields because the link tap handler reads them later to parse extData
 * again and load the image into the same thumbnail. Taps on the image area are reported to the
 * item click listener with id 1, other row taps with id 0, and long presses with id -1, each with
 * the holder's adapter position.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;

import app.net.data.ExtInfo;
import app.net.data.NotifyMessage;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.util.JsonUtils;

public class MessageViewHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {

    public TextView nickNameText;
    public TextView timeText;

    public FrameLayout contentLayout;
    public RoundRectImageView thumbImage;
    public ImageView videoIcon;

    public TextView linkText;

    /**
     * Set by bind. Until the first bind it is null, and a link tap then does nothing.
     */
    public NotifyMessage messageItem;
    public Context context;

    public AdapterView.OnItemClickListener itemClickListener;

    public MessageViewHolder(View itemView) {
        super(itemView);

        nickNameText = itemView.findViewById(R.id.content_text);
        timeText = itemView.findViewById(R.id.time_text);

        contentLayout = itemView.findViewById(R.id.content_layout);
        thumbImage = itemView.findViewById(R.id.thumb_image);
        videoIcon = itemView.findViewById(R.id.video_icon);

        linkText = itemView.findViewById(R.id.link_text);

        // Giving the image area and the link their own listeners lets onClick tell them apart by
        // view id. Taps on the rest of the row fall to the default case.
        contentLayout.setOnClickListener(this);
        linkText.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_layout: {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), 1);
                }
            }
            break;
            case R.id.link_text: {
                // Parses extData again instead of keeping the ExtInfo from bind. A null parse
                // result leaves the thumbnail hidden, and no listener is notified for link taps.
                if (messageItem != null && !TextUtils.isEmpty(messageItem.extData)) {
                    ExtInfo extInfo = JsonUtils.fromJson(messageItem.extData, ExtInfo.class);
                    if (extInfo != null) {
                        contentLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadImage(context, thumbImage, extInfo.imgUrl);
                    }
                }
            }
            break;
            default: {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
                }
            }
            break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            // The id -1 lets the receiver tell a long press from a tap. Returning false does not
            // consume the long press, so the view may also deliver a normal click when the finger
            // is released.
            itemClickListener.onItemClick(null, v, getAdapterPosition(), -1);
        }
        return false;
    }

    public void bind(Context context, NotifyMessage notifyMessage) {
        this.messageItem = notifyMessage;
        this.context = context;

        // Both optional areas are hidden first, so a reused row does not keep the image or link of
        // an earlier message.
        contentLayout.setVisibility(View.GONE);
        linkText.setVisibility(View.GONE);

        String content = "";

        if (!TextUtils.isEmpty(notifyMessage.extData)) {
            ExtInfo extInfo = JsonUtils.fromJson(notifyMessage.extData, ExtInfo.class);

            if (extInfo != null) {
                String nickName = "";
                if (!TextUtils.isEmpty(notifyMessage.nickName)) {
                    nickName = notifyMessage.nickName;
                }

                if (!TextUtils.isEmpty(extInfo.content)) {
                    // Every ${nickName} placeholder in the template is replaced with the sender's
                    // nickname, or removed when the nickname is empty. For example, "${nickName}
                    // liked you" with nickname "X" becomes "X liked you".
                    content = extInfo.content.replace("${nickName}", nickName);
                }

                if (!TextUtils.isEmpty(extInfo.imgUrl)) {
                    // 这几种消息只显示链接，点击后才加载图片
                    if (notifyMessage.subMsgType == 502
                            || notifyMessage.subMsgType == 503
                            || notifyMessage.subMsgType == 507) {
                        linkText.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadImage(context, thumbImage, extInfo.imgUrl);
                    }
                }

                // This is only set when extData parses to an ExtInfo. Otherwise the badge keeps
                // the visibility it had after the previous bind.
                videoIcon.setVisibility(TextUtils.isEmpty(extInfo.videoUrl) ? View.GONE : View.VISIBLE);
            }
        }

        // The content is parsed as HTML, so markup in the template is rendered. Empty content
        // clears the text.
        nickNameText.setText(!TextUtils.isEmpty(content) ? Html.fromHtml(content) : "");

        timeText.setText(DateUtils.formatTime(notifyMessage.createTime));
    }

}
