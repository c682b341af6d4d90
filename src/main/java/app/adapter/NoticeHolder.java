/*
 * Shows one notification row. bind fills in a text template taken from the JSON extData and
 * renders it as HTML, formats the creation time, and uses dealStatus to choose between a status
 * label and an action button. A tap on the action button reports id 1. Any other tap on the row
 * reports 0. A long press reports -1 and is consumed.
 */
package app.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import app.net.data.ExtInfo;
import app.net.data.NotifyMessage;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.ResourceUtils;

public class NoticeHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener{
    public TextView titleView;
    public TextView hintView;
    public TextView timeView;
    public TextView actionView;
    public TextView statusView;
    public AdapterView.OnItemClickListener itemClickListener;

    public NoticeHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_title);
        hintView = itemView.findViewById(R.id.notice_message_item_hint);
        timeView = itemView.findViewById(R.id.tv_time);
        actionView = itemView.findViewById(R.id.notice_message_item_action);
        statusView = itemView.findViewById(R.id.notice_message_item_status);

        actionView.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // The action button and the row share this listener, so the view id tells a button press
        // (1) from a row tap (0).
        if(view.getId()!=R.id.notice_message_item_action) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 0);
            }
        }else{
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, getAdapterPosition(), 1);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, view, getAdapterPosition(), -1);
        }
        // Returning true consumes the long press, so releasing the finger fires no row click (id 0).
        return true;
    }

    public void bind(NotifyMessage notifyMessage){
        // The title stays empty when extData is missing, fails to parse or has no content.
        String content = "";
        if(!TextUtils.isEmpty(notifyMessage.extData)){
            // A null result from parsing is handled below by leaving the content empty.
            ExtInfo extInfo = JsonUtils.fromJson(notifyMessage.extData, ExtInfo.class);
            if(extInfo!=null){
                String name = "";
                if(!TextUtils.isEmpty(notifyMessage.nickName)){
                    name = notifyMessage.nickName;
                }

                if(!TextUtils.isEmpty(extInfo.content)){
                    // For example, the template "${nickName} replied" with nickname "Bo" gives "Bo
                    // replied". An empty nickname simply removes the placeholder.
                    content = extInfo.content.replace("${nickName}", name);
                }
            }
        }

        // The filled-in template is passed to Html.fromHtml without escaping, so any tags in the
        // content or the nickname are read as markup.
        titleView.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
        timeView.setText(DateUtils.formatTime(notifyMessage.createTime));

        // Only dealStatus 4 produces a status text; every other value leaves it empty, which hides
        // the label on the next line.
        String status = notifyMessage.dealStatus == 4 ? ResourceUtils.getString(R.string.notice_message_status_delete) : "";

        statusView.setText(status);
        statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        // The action button shows only for dealStatus 1, so a row is never showing both the button
        // and the status-4 label.
        actionView.setVisibility(notifyMessage.dealStatus == 1 ? View.VISIBLE : View.GONE);
    }
}
