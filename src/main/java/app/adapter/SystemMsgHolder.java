/*
 * Binds one system notification into a row whose look depends on subMsgType. Type 504 shows a coin
 * icon on the d31414 gradient; types 501, 506 and 507 show a system icon on the 146406 gradient;
 * any other type shows the user avatar on a plain background. Only type 506 shows the action text.
 * The action text reports code 1, the row reports 0 and a long press reports -1, all to an
 * OnItemClickListener stored by setOnItemClickListener. Avatar loading and the HTML content built
 * from extData JSON run for every type, including those that hide the avatar.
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

import app.net.data.ExtInfo;
import app.net.data.NotifyMessage;
import app.net.data.UserInfo;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.RoundRectImageView;

import app.client.core.session.SessionManager;
import app.util.DateUtils;
import app.util.ImageLoader;
import app.util.JsonUtils;

public class SystemMsgHolder extends BaseHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public FrameLayout container;
    public RoundRectImageView avatarView;
    public ImageView iconView;
    public TextView contentText;
    public TextView actionText;
    public TextView timeText;

    public AdapterView.OnItemClickListener itemClickListener;

    public SystemMsgHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.layout_root);
        avatarView = itemView.findViewById(R.id.photo_view);
        iconView = itemView.findViewById(R.id.icon_system);
        contentText = itemView.findViewById(R.id.content_text);
        actionText = itemView.findViewById(R.id.system_action);
        timeText = itemView.findViewById(R.id.time_text);

        actionText.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_action:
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

    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), -1);
        }
        // Returning false leaves the long press unconsumed, so after the -1 the framework can
        // still deliver a row click with code 0 when the press is released.
        return false;
    }

    public void bind(Context context, NotifyMessage msg) {
        // Set on every bind, so only rows of type 506 show the action; every other type hides it,
        // even if the row showed it before.
        actionText.setVisibility(msg.subMsgType == 506
                ? View.VISIBLE : View.GONE);
        // Each branch sets the icon visibility, the avatar visibility and the background, so the
        // three looks do not carry over when a row is bound again with another type.
        if (msg.subMsgType == 504) {
            iconView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            container.setBackgroundResource(R.drawable.gradient_d31414_e83f1b_radius_8);
            iconView.setImageResource(R.mipmap.img_system_coin);
        } else if (msg.subMsgType == 506
                || msg.subMsgType == 507
                || msg.subMsgType == 501){
            iconView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            container.setBackgroundResource(R.drawable.gradient_146406_6610f2_radius_8);
            iconView.setImageResource(R.mipmap.icon_system);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            container.setBackground(null);
        }

        // Resource id for the avatar placeholder: 0 without a signed-in user, the gender1 image
        // for gender 2, and the gender0 image otherwise. The avatar is loaded even for types that
        // hide it.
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
            // A failed parse or empty content leaves contentStr empty, and the nickname
            // placeholder becomes an empty string when msg.nickName is empty.
            ExtInfo extInfo = JsonUtils.fromJson(msg.extData, ExtInfo.class);
            if (extInfo != null) {
                String nickName = !TextUtils.isEmpty(msg.nickName) ? msg.nickName : "";
                if (!TextUtils.isEmpty(extInfo.content)) {
                    contentStr = extInfo.content.replace("${nickName}", nickName);
                }
            }
        }
        contentText.setText(TextUtils.isEmpty(contentStr) ? "" : Html.fromHtml(contentStr));
        timeText.setText(DateUtils.formatTime(msg.createTime));
    }
}
