/*
 * Shows a message's text content in a row and reports a tap on the row as code 0 with a null
 * parent.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class TextMsgHolder extends BaseHolder implements View.OnClickListener {
  public TextView textView;
  /**
   * There is no setter here, so this public field must be assigned directly. While it is null,
   * taps are ignored.
   */
  public AdapterView.OnItemClickListener itemClickListener;

  public TextMsgHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.text_view);

    itemView.setOnClickListener(this);
  }

  public void bindMessage(IMMessage message) {
    textView.setText(message.getContent());
  }

  @Override
  public void onClick(View v) {
    if (itemClickListener != null) {
      itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
    }
  }
}
