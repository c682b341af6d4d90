/*
 * Binds one notification message into a row and maps taps on its parts to numeric codes for an
 * OnItemClickListener. bind stores the message's subMsgType in a field that onClick reads later,
 * so a row must be bound before the code from its action text matches the message shown. Types 301
 * and 302 hide the avatar and use a gradient card with a check action; other types show the avatar
 * with a follow action. The avatar placeholder comes from the signed-in user's gender, and the
 * content comes from JSON in extData.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.net.data.NotifyMessage;
import app.net.data.UserInfo;
import app.net.data.ExtInfo;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;

import app.client.core.session.SessionManager;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.util.JsonUtils;

public class MsgNoticeHolder extends BaseHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public FrameLayout container;
    public RoundRectImageView avatarView;
    public TextView contentText;
    public TextView actionText;
    public TextView timeText;

    /**
     * Copied from the last bound message; it decides which code the action text reports.
     */
    public int subMsgType;

    public AdapterView.OnItemClickListener itemClickListener;

    public MsgNoticeHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.layout_root);
        avatarView = itemView.findViewById(R.id.photo_view);
        contentText = itemView.findViewById(R.id.content_text);
        actionText = itemView.findViewById(R.id.action_text);
        timeText = itemView.findViewById(R.id.time_text);

        avatarView.setOnClickListener(this);
        actionText.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Codes: the action text reports 1 for types 301 and 302 and 2 otherwise, the avatar
        // reports 3, and anything else on the row reports 0.
        switch (v.getId()) {
            case R.id.action_text:
                if (subMsgType == 301
                        || subMsgType == 302) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, getAdapterPosition(), 1);
                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, getAdapterPosition(), 2);
                    }
                }
                break;
            case R.id.photo_view:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), 3);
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
     * A long press reports -1. Returning true consumes the event, so no row click with code 0
     * follows when the finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), -1);
        }
        return true;
    }

    public void bind(Context context, NotifyMessage msg) {
        this.subMsgType = msg.subMsgType;
        if (msg.subMsgType == 301
                || msg.subMsgType == 302) {
            // Both branches set the avatar visibility, the action label and the background, so a
            // row bound again with another type keeps none of its earlier look.
            avatarView.setVisibility(View.GONE);
            actionText.setText(R.string.msg_notice_page_check);
            container.setBackgroundResource(R.drawable.gradient_146406_6610f2_radius_8);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            actionText.setText(R.string.msg_notice_page_follow);
            container.setBackground(null);
        }

        // Holds a drawable resource id, not a gender value: 0 when no user is signed in, the
        // gender1 image when the user's gender is 2, and the gender0 image otherwise. It is the
        // placeholder for the network avatar, or the avatar itself when thumHeadImg is empty.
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
            // extData is parsed as JSON into ExtInfo; a null result or empty content leaves the
            // text empty.
            ExtInfo extInfo = JsonUtils.fromJson(msg.extData, ExtInfo.class);
            String nickName = !TextUtils.isEmpty(msg.nickName) ? msg.nickName : "";
            if (extInfo != null && !TextUtils.isEmpty(extInfo.content)) {
                contentStr = extInfo.content.replace("${nickName}", nickName);
            }
        }
        // Content is rendered as HTML only when it is non-empty; the time comes from
        // DateUtils.formatTime applied to createTime.
        contentText.setText(TextUtils.isEmpty(contentStr) ? "" : Html.fromHtml(contentStr));
        timeText.setText(DateUtils.formatTime(msg.createTime));
    }
}
