/*
 * Binds one notification message into a plain row with an avatar, HTML content and a time, with no
 * layout that changes by message type. Avatar taps report code 1, taps on the name or elsewhere on
 * the row report 0, and a long press reports -1. All of these go to an OnItemClickListener stored
 * by setOnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.net.data.ExtInfo;
import app.net.data.NotifyMessage;
import app.net.data.UserInfo;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;

import app.client.core.session.SessionManager;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.util.JsonUtils;

public class SimpleMsgHolder extends BaseHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public RoundRectImageView avatarView;
    public TextView contentText;
    public TextView nameText;
    public TextView timeText;

    public AdapterView.OnItemClickListener itemClickListener;

    public SimpleMsgHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.photo_view);
        contentText = itemView.findViewById(R.id.content_text);
        nameText = itemView.findViewById(R.id.name_text);
        timeText = itemView.findViewById(R.id.time_text);

        // The name text falls to the default branch of onClick, so it reports the same code 0 as a
        // row tap.
        nameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_view:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), 1);
                }
                break;
            default:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
                }
                break;
        }
    }

    /**
     * A long press reports -1 and is consumed, so no click with code 0 follows.
     */
    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), -1);
        }
        return true;
    }

    public void bind(Context context, NotifyMessage msg) {
        // Resource id of the placeholder avatar: 0 with no signed-in user, the gender1 image when
        // the user's gender is 2, and the gender0 image otherwise. It is used directly when
        // thumHeadImg is empty.
        int gender = 0;
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            gender = userInfo.getGender() == 2 ? R.mipmap.img_temp_gender1 : R.mipmap.img_temp_gender0;
        }
        if (!TextUtils.isEmpty(msg.thumHeadImg)) {
            ImageLoader.getInstance().loadImage(context, avatarView, msg.thumHeadImg,
                    gender, R.mipmap.widget_header_bg);
        } else {
            ImageLoader.getInstance().loadResource(context, avatarView, gender);
        }

        String contentStr = "";
        if (!TextUtils.isEmpty(msg.extData)) {
            // Empty extData, a null parse result or empty content all leave contentStr empty, and
            // the text view then shows an empty string without HTML parsing.
            ExtInfo extInfo = JsonUtils.fromJson(msg.extData, ExtInfo.class);
            String nickName = !TextUtils.isEmpty(msg.nickName) ? msg.nickName : "";
            if (extInfo != null && !TextUtils.isEmpty(extInfo.content)) {
                // For example, content "<b>${nickName}</b> replied" with nickName "abc" becomes
                // "<b>abc</b> replied" before Html.fromHtml renders it.
                contentStr = extInfo.content.replace("${nickName}", nickName);
            }
        }
        contentText.setText(TextUtils.isEmpty(contentStr) ? "" : Html.fromHtml(contentStr));
        timeText.setText(DateUtils.formatTime(msg.createTime));
    }
}
