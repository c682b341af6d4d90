/*
 * Binds one recent conversation from the NIM SDK into a chat-list row: a name and avatar looked up
 * by contact id, a one-line preview of the last message, the unread count and the time. Taps on
 * the avatar report code 1, taps on the preview or the row report 0, and a long press on the
 * container reports -1, all to an OnItemClickListener stored by setOnItemClickListener. For tip
 * messages, getLastMessageText fetches the preview text from the message store by the recent
 * message's uuid.
 */
package app.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.green.hand.library.widget.EmojiTextview;
import com.selrilin.xiaotaohong.MainApplication;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.CircleBorderImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import app.net.param.message.CustomFileAttachment;

import app.chat.nim.NimManager;
import app.util.TimeTextUtil;
import com.selrilin.xiaotaohong.app.ui.emoji.EmojiUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentContactHolder extends BaseHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public RelativeLayout container;
    public CircleBorderImageView avatarView;
    public TextView nameText;
    public EmojiTextview contentView;
    public TextView timeText;
    public TextView unreadText;

    public AdapterView.OnItemClickListener itemClickListener;

    public RecentContactHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.recent_root);
        avatarView = itemView.findViewById(R.id.avatar_view);
        nameText = itemView.findViewById(R.id.recent_name);
        contentView = itemView.findViewById(R.id.content_view);
        // Keeps the preview on one line whatever the message length.
        contentView.setSingleLine();
        timeText = itemView.findViewById(R.id.recent_time);
        unreadText = itemView.findViewById(R.id.unread_text);

        // The preview has its own listener, and it reports the same code 0 as the row, so taps on
        // the text reach the listener as row taps.
        contentView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        itemView.setOnClickListener(this);
        container.setOnLongClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_view:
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
        // Reports -1 and returns true, which consumes the long press so no row click with code 0
        // follows.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), -1);
        }
        return true;
    }

    public void bind(Context context, RecentContact recent) {
        // NimManager fills the name and avatar from the contact id, not from fields of the
        // RecentContact.
        NimManager.getInstance().loadUserInfo(context, recent.getContactId(), nameText, avatarView);

        // Custom messages show the file label when the attachment is a CustomFileAttachment, else
        // their content. Tip messages show the stored message's text. All other types render emoji
        // and make links tappable.
        if (recent.getMsgType() == MsgTypeEnum.custom) {
            if (recent.getAttachment() instanceof CustomFileAttachment) {
                contentView.setText(R.string.record_chat_file);
            } else {
                contentView.setText(recent.getContent());
            }
        } else if (recent.getMsgType() == MsgTypeEnum.tip) {
            contentView.setText(getLastMessageText(recent));
        } else {
            EmojiUtil.showEmojiText(MainApplication.getAppContext(), contentView,
                    recent.getContent(), 0);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A count of zero or less hides the badge; the text is set either way.
        unreadText.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        unreadText.setText(String.valueOf(recent.getUnreadCount()));

        TimeTextUtil.setTimeText(timeText, recent.getTime());

        // The background is reset on every bind, so the row always starts from the default
        // drawable.
        container.setBackgroundResource(R.drawable.widget_bg_default2);
    }

    /**
     * Looks up the message whose uuid is the contact's recent message id, wrapped in a one-element
     * list because the MsgService query takes a list. Returns null when no message is found;
     * otherwise returns the content of the first result.
     */
    public String getLastMessageText(RecentContact recentContact) {
        String uuid = recentContact.getRecentMessageId();
        List<String> uuids = new ArrayList<>(1);
        uuids.add(uuid);
        List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (msgs == null || msgs.isEmpty()) {
            return null;
        }

        IMMessage msg = msgs.get(0);
        return msg.getContent();
    }
}
