/*
 * Shows one expectation item as a text row and reports taps on the whole row to an optional item
 * click listener. bind sets the item's name and uses pink text when the item is checked, otherwise
 * the secondary text color.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.net.data.ExpectationItem;
import app.util.ResourceUtils;

public class ExpectationViewHolder extends BaseHolder implements View.OnClickListener {

    public TextView expectationText;

    public AdapterView.OnItemClickListener itemClickListener;

    public ExpectationViewHolder(View itemView) {
        super(itemView);

        expectationText = itemView.findViewById(R.id.expectation_text);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The AdapterView argument is null and the id is 0, so a receiver can tell rows apart
            // only by the position argument.
            itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
        }
    }

    public void bind(ExpectationItem expectationItem) {
        expectationText.setText(expectationItem.expectationName);
        expectationText.setTextColor(expectationItem.checked ? ResourceUtils.getColor(R.color.text_pink) : ResourceUtils.getColor(R.color.text_second));
    }

}
