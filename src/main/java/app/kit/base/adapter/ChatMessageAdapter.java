/*
 * Shows the chat's messages in a RecyclerView, picking a row holder from each message's type and
 * sender. getItemViewType packs the message kind and an own-account bit into one view type.
 * onCreateViewHolder splits that value back apart to choose the layout and holder class, and
 * onBindViewHolder picks the fill call by the holder's class. Audio and location rows use the
 * inner MediaRowHolder, which shares the adapter's context and listener and gets the playing state
 * through its bind call. The list is filled through addItem and removeItem, which leave redrawing
 * to the caller.
 */
package app.kit.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseHolder;
import app.adapter.ChatAttachHolder;
import app.adapter.ImageMessageHolder;
import app.adapter.ImageMsgHolder;
import app.adapter.ImageReadHolder;
import app.adapter.ImageStatusHolder;
import app.adapter.TextMessageHolder;
import app.adapter.TextMsgHolder;
import app.adapter.TextStatusHolder;
import app.adapter.VideoMessageHolder;
import app.adapter.VideoStatusHolder;
import app.chat.nim.CustomTextAttachment;
import app.chat.nim.NimManager;
import app.chat.nim.NimMessageUtil;
import app.net.param.message.CustomFileAttachment;
import app.util.TimeTextUtil;

/**
 * The chat's message list. Each message goes to the holder of its kind, own messages to the
 * holders with a read state, laid out mirrored. Every row reports taps to the listener with
 * the action code in the id argument.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<BaseHolder> {
    /**
     * Message kinds run from 0 to 7 and all stay below the OWN bit, so kind | OWN never equals
     * another plain kind.
     */
    private static final int TIP = 0, TEXT = 1, IMAGE = 2, VIDEO = 3, BURN = 4, STICKER = 5, AUDIO = 6, LOCATION = 7;
    /**
     * Flag bit ORed onto the kind of a message from the own account: an own image is 2 | 16 = 18,
     * and 18 & ~16 gives back 2.
     */
    private static final int OWN = 16;

    private final Context context;
    private final AdapterView.OnItemClickListener listener;
    private final List<IMMessage> data = new ArrayList<>();
    /**
     * Adapter position of the audio row shown as playing; -1 means no row is playing.
     */
    private int playingPosition = -1;
    private long receiptTime;
    private int dateLabelColor;
    private boolean loadMoreEnabled;
    private boolean refreshEnabled;

    public ChatMessageAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setDateLabelColor(int colorRes) {
        dateLabelColor = colorRes;
    }

    /** Marks no row as playing. */
    public void stopAudio() {
        setPlayingPosition(-1);
    }

    public void setPlayingPosition(int position) {
        playingPosition = position;
        // Redraws every row, not only the new one, so the row that was playing before also loses
        // its playing text.
        notifyDataSetChanged();
    }

    /** The peer has read own messages up to this time: the rows redraw their read state. */
    public void setReceiptTime(long time) {
        receiptTime = time;
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        // Notifies at once because the item count has dropped to zero.
        notifyDataSetChanged();
    }

    public void addItem(IMMessage message) {
        // Does not notify the RecyclerView; the caller must call a notify method afterwards so the
        // new size is seen.
        data.add(message);
    }

    public void removeItem(int position) {
        // Also does not notify; a position outside 0 to size - 1 throws from the list.
        data.remove(position);
    }

    public IMMessage getItem(int position) {
        return data.get(position);
    }

    public List<IMMessage> getData() {
        // Returns the live list, not a copy, so a change made through it skips notification as
        // well.
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = data.get(position);
        MsgTypeEnum type = message.getMsgType();
        MsgAttachment attachment = message.getAttachment();
        int kind;
        // The SDK message type is checked first. Only messages of another type are told apart by
        // their attachment class, and a message matching none of these becomes TIP.
        if (type == MsgTypeEnum.text) kind = TEXT;
        else if (type == MsgTypeEnum.image) kind = IMAGE;
        else if (type == MsgTypeEnum.video) kind = VIDEO;
        else if (type == MsgTypeEnum.audio) kind = AUDIO;
        else if (type == MsgTypeEnum.location) kind = LOCATION;
        else if (attachment instanceof CustomFileAttachment) kind = BURN;
        else if (attachment instanceof CustomTextAttachment) kind = STICKER;
        else kind = TIP;
        // Tips never get the OWN bit, so they are never mirrored. Every other kind from the own
        // account does get it: an own video is 3 | 16 = 19.
        return kind == TIP || !NimMessageUtil.isSelfAccount(message.getFromAccount()) ? kind : kind | OWN;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A holder is reused only for rows of the same view type, so whether it is an own row is
        // fixed when it is created here.
        boolean own = (viewType & OWN) != 0;
        BaseHolder holder;
        // Switches on the kind alone, with the OWN bit masked off. Own and peer rows share a
        // layout and differ only in their holder class.
        switch (viewType & ~OWN) {
            case TEXT: {
                View v = inflater.inflate(R.layout.item_chat_text, parent, false);
                if (own) {
                    TextStatusHolder h = new TextStatusHolder(v);
                    h.setItemClickListener(listener);
                    holder = h;
                } else {
                    TextMessageHolder h = new TextMessageHolder(v);
                    h.setItemClickListener(listener);
                    holder = h;
                }
                break;
            }
            case IMAGE: {
                View v = inflater.inflate(R.layout.item_chat_image, parent, false);
                if (own) {
                    ImageReadHolder h = new ImageReadHolder(v);
                    h.setItemClickListener(listener);
                    holder = h;
                } else {
                    ImageMsgHolder h = new ImageMsgHolder(v);
                    h.setItemClickListener(listener);
                    holder = h;
                }
                break;
            }
            case VIDEO: {
                View v = inflater.inflate(R.layout.item_chat_video, parent, false);
                if (own) {
                    VideoStatusHolder h = new VideoStatusHolder(v);
                    h.setItemClickListener(listener);
                    holder = h;
                } else {
                    VideoMessageHolder h = new VideoMessageHolder(v);
                    h.setItemClickListener(listener);
                    holder = h;
                }
                break;
            }
            case STICKER: {
                View v = inflater.inflate(R.layout.item_chat_sticker, parent, false);
                if (own) {
                    ImageStatusHolder h = new ImageStatusHolder(v);
                    h.setItemClickListener(listener);
                    holder = h;
                } else {
                    ImageMessageHolder h = new ImageMessageHolder(v);
                    h.setItemClickListener(listener);
                    holder = h;
                }
                break;
            }
            case BURN: {
                // The BURN kind uses one holder class for both senders; for own messages only the
                // layout direction set below changes.
                ChatAttachHolder h = new ChatAttachHolder(inflater.inflate(R.layout.item_chat_attach, parent, false));
                h.setItemClickListener(listener);
                holder = h;
                break;
            }
            case AUDIO:
            case LOCATION:
                // Reuses the text row's layout. The open code is 4 for audio and 6 for location,
                // and the avatar code is 9 for an own row and 10 for a peer's. MediaRowHolder
                // passes these codes to the listener as the id argument.
                holder = new MediaRowHolder(inflater.inflate(R.layout.item_chat_text, parent, false),
                        (viewType & ~OWN) == AUDIO ? 4 : 6, own ? 9 : 10);
                break;
            default: {
                TextMsgHolder h = new TextMsgHolder(inflater.inflate(R.layout.item_chat_tip, parent, false));
                // This holder takes the listener through a field, not a setter.
                h.itemClickListener = listener;
                holder = h;
                break;
            }
        }
        // Own rows are mirrored by flipping the layout direction. Setting it once here is enough,
        // because the view type and so the sender side never change for this holder.
        holder.itemView.setLayoutDirection(own ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        IMMessage message = data.get(position);
        // Each holder is filled by a call matched to its class. Every holder not matched by the
        // branches above comes from the default case, so the final cast to TextMsgHolder holds.
        // Only the media row gets the playing flag, which is true when its position equals
        // playingPosition.
        if (holder instanceof TextStatusHolder) ((TextStatusHolder) holder).bind(context, message);
        else if (holder instanceof TextMessageHolder) ((TextMessageHolder) holder).bind(context, message);
        else if (holder instanceof ImageReadHolder) ((ImageReadHolder) holder).bindMessage(context, message);
        else if (holder instanceof ImageMsgHolder) ((ImageMsgHolder) holder).bindMessage(context, message);
        else if (holder instanceof VideoStatusHolder) ((VideoStatusHolder) holder).bind(context, message);
        else if (holder instanceof VideoMessageHolder) ((VideoMessageHolder) holder).bind(context, message);
        else if (holder instanceof ImageStatusHolder) ((ImageStatusHolder) holder).bind(context, message);
        else if (holder instanceof ImageMessageHolder) ((ImageMessageHolder) holder).bind(context, message);
        else if (holder instanceof ChatAttachHolder) ((ChatAttachHolder) holder).bindMessage(context, message);
        else if (holder instanceof MediaRowHolder) ((MediaRowHolder) holder).bind(message, position == playingPosition);
        else ((TextMsgHolder) holder).bindMessage(message);
    }

    /**
     * Row of a voice or a location message: its text says what it holds; a tap opens it.
     */
    public class MediaRowHolder extends BaseHolder {
        final TextView contentText;
        final TextView timeView;
        final View avatarView;

        /**
         * openCode is reported when the content is tapped and avatarCode when the avatar is
         * tapped, each as the listener's id argument.
         */
        MediaRowHolder(View itemView, final int openCode, final int avatarCode) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.message_item_avatar_image);
            contentText = itemView.findViewById(R.id.message_item_content_text);
            timeView = itemView.findViewById(R.id.message_item_time_text);
            // The position is read at tap time through getAdapterPosition, so it follows inserts
            // and removals made after binding. The AdapterView argument is always null.
            contentText.setOnClickListener(v -> listener.onItemClick(null, v, getAdapterPosition(), openCode));
            avatarView.setOnClickListener(v -> listener.onItemClick(null, v, getAdapterPosition(), avatarCode));
            contentText.setOnLongClickListener(v -> {
                // A long press reports id -1 and returns true, which consumes the event so a plain
                // click does not also fire.
                listener.onItemClick(null, v, getAdapterPosition(), -1);
                return true;
            });
        }

        void bind(IMMessage message, boolean playing) {
            // Casts the avatar view to ImageView, so the layout's avatar id must point to an
            // ImageView.
            NimManager.getInstance().loadUserInfo(context, message.getFromAccount(), null, (android.widget.ImageView) avatarView);
            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof AudioAttachment) {
                // The duration is in milliseconds and integer division drops the remainder: 4500
                // ms shows as 4 seconds.
                long seconds = ((AudioAttachment) attachment).getDuration() / 1000;
                // The playing flag only changes which string format is used; the seconds value is
                // the same either way.
                contentText.setText(context.getString(playing ? R.string.chat_audio_playing : R.string.chat_audio, seconds));
            } else if (attachment instanceof LocationAttachment) {
                contentText.setText(context.getString(R.string.chat_location, ((LocationAttachment) attachment).getAddress()));
            }
            TimeTextUtil.setTimeText(timeView, message.getTime());
        }
    }
}
