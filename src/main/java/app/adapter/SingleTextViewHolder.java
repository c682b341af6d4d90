/*
 * Holds one text row whose text is pushed in from outside through setText rather than bound from a
 * data object. Taps anywhere on the row go to the item click listener with id 0 and the current
 * adapter position.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

public class SingleTextViewHolder extends BaseHolder implements View.OnClickListener {

    public TextView textView;
    public AdapterView.OnItemClickListener itemClickListener;

    public SingleTextViewHolder(View itemView) {
        super(itemView);

        // The view is looked up by the time_text id, so the row layout must contain a TextView
        // with that id.
        textView = itemView.findViewById(R.id.time_text);

        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

}
