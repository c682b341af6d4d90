/*
 * Adapter for notification messages in which the view type is itself a layout id. getItemViewType
 * picks the layout from the message's msgType and, for 500, from whether its extData JSON carries
 * a picture or a video. onCreateViewHolder inflates that layout and wraps it in the matching
 * holder with the screen's listener attached, and onBindViewHolder dispatches on the holder class.
 * A ProgressHolder footer follows the items only while both the footer flag and the loading flag
 * are on. clear, addAll and remove do not notify the adapter; the screen refreshes it.
 */
package app.core.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.GiftMsgHolder;
import app.adapter.MessageViewHolder;
import app.adapter.MsgNoticeHolder;
import app.adapter.NoticeHolder;
import app.adapter.ProgressHolder;
import app.adapter.SimpleMsgHolder;
import app.adapter.SystemMsgHolder;
import app.net.data.ExtInfo;
import app.net.data.NotifyMessage;
import app.util.JsonUtils;

/**
 * Notification rows, each shown by the holder of its msgType: 200 GiftMsgHolder, 300
 * MsgNoticeHolder, 400 NoticeHolder, 500 SystemMsgHolder (MessageViewHolder when it carries a
 * picture or video), any other SimpleMsgHolder. A holder's tap reaches the listener with its code
 * as the id. With the footer enabled, a loading list ends in a row telling the paging state (1
 * more to load, 3 no more).
 */
public class LikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final AdapterView.OnItemClickListener listener;
    private final List<NotifyMessage> items = new ArrayList<>();
    /**
     * footerEnabled and loading must both be true for the footer row to exist; either one alone
     * shows nothing.
     */
    private boolean footerEnabled;
    private boolean loading;
    /**
     * 1 shows the spinner and 3 the no-more text; other values show the loading text without a
     * spinner.
     */
    private int footerState;
    private int backgroundRes;

    public LikeAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setFooterState(int state) {
        footerState = state;
    }

    public void setBackgroundRes(int res) {
        backgroundRes = res;
    }

    public void clear() {
        items.clear();
    }

    public void addAll(List<NotifyMessage> list) {
        items.addAll(list);
    }

    public NotifyMessage getItem(int position) {
        return items.get(position);
    }

    /**
     * Removes by item index; the footer is not an item and cannot be removed here.
     */
    public void remove(int position) {
        items.remove(position);
    }

    private boolean hasFooter() {
        return footerEnabled && loading;
    }

    @Override
    public int getItemCount() {
        // E.g. 5 messages with the footer enabled and loading give 6 positions.
        return items.size() + (hasFooter() ? 1 : 0);
    }

    /** The view type is the row's layout. */
    @Override
    public int getItemViewType(int position) {
        // A position equal to the item count can only occur while the footer exists, so it is the
        // progress row.
        if (position == items.size()) {
            return R.layout.item_progress;
        }
        NotifyMessage msg = items.get(position);
        switch (msg.msgType) {
            case 200:
                return R.layout.item_gift_msg;
            case 300:
                return R.layout.item_msg_notice;
            case 400:
                return R.layout.item_notice;
            case 500:
                // Type 500 splits in two: with media it uses the message view layout, otherwise
                // the plain system layout.
                return hasMedia(msg) ? R.layout.item_message_view : R.layout.item_system_msg;
            default:
                return R.layout.item_simple_msg;
        }
    }

    private static boolean hasMedia(NotifyMessage msg) {
        // extData is parsed again each time the view type is asked for; empty extData skips
        // parsing and means no media.
        ExtInfo ext = TextUtils.isEmpty(msg.extData) ? null : JsonUtils.fromJson(msg.extData, ExtInfo.class);
        // Media means a non-empty imgUrl or videoUrl; e.g. a message with only a videoUrl still
        // counts.
        return ext != null && !(TextUtils.isEmpty(ext.imgUrl) && TextUtils.isEmpty(ext.videoUrl));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the view type is the layout id, it can be inflated directly.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        if (viewType == R.layout.item_progress) {
            return new ProgressHolder(view);
        } else if (viewType == R.layout.item_gift_msg) {
            GiftMsgHolder holder = new GiftMsgHolder(view);
            // The gift and notice holders use setItemClickListener; the others use
            // setOnItemClickListener.
            holder.setItemClickListener(listener);
            return holder;
        } else if (viewType == R.layout.item_msg_notice) {
            MsgNoticeHolder holder = new MsgNoticeHolder(view);
            holder.setOnItemClickListener(listener);
            return holder;
        } else if (viewType == R.layout.item_notice) {
            NoticeHolder holder = new NoticeHolder(view);
            holder.setItemClickListener(listener);
            return holder;
        } else if (viewType == R.layout.item_message_view) {
            MessageViewHolder holder = new MessageViewHolder(view);
            holder.setOnItemClickListener(listener);
            return holder;
        } else if (viewType == R.layout.item_system_msg) {
            SystemMsgHolder holder = new SystemMsgHolder(view);
            holder.setOnItemClickListener(listener);
            return holder;
        }
        // The remaining layout, item_simple_msg, gets a SimpleMsgHolder.
        SimpleMsgHolder holder = new SimpleMsgHolder(view);
        holder.setOnItemClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by its holder class; item rows then read their message by
        // position.
        if (holder instanceof ProgressHolder) {
            ProgressHolder footer = (ProgressHolder) holder;
            if (backgroundRes != 0) {
                footer.container.setBackgroundResource(backgroundRes);
            }
            footer.progressBar.setVisibility(footerState == 1 ? View.VISIBLE : View.GONE);
            footer.titleView.setText(footerState == 3 ? R.string.list_footer_no_more : R.string.list_footer_loading);
            return;
        }
        NotifyMessage msg = items.get(position);
        // The holder class matches the view type chosen for this position, so each cast here is to
        // the holder created for it.
        if (holder instanceof GiftMsgHolder) {
            ((GiftMsgHolder) holder).bindGift(context, msg);
        } else if (holder instanceof MsgNoticeHolder) {
            ((MsgNoticeHolder) holder).bind(context, msg);
        } else if (holder instanceof NoticeHolder) {
            ((NoticeHolder) holder).bind(msg);
        } else if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bind(context, msg);
        } else if (holder instanceof SystemMsgHolder) {
            ((SystemMsgHolder) holder).bind(context, msg);
        } else {
            ((SimpleMsgHolder) holder).bind(context, msg);
        }
    }
}
