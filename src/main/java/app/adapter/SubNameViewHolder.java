/*
 * Shows the sub_name of one RegionItem, pink when the item is checked and in the secondary text
 * color otherwise. Taps on the row are reported to the item click listener.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.net.data.RegionItem;
import app.util.ResourceUtils;

public class SubNameViewHolder extends BaseHolder implements View.OnClickListener {

    public TextView subNameText;

    public AdapterView.OnItemClickListener itemClickListener;

    public SubNameViewHolder(View itemView) {
        super(itemView);

        subNameText = itemView.findViewById(R.id.sub_name_text);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Passing R.id.sub_item_view as the id lets a receiver tell this tap apart from taps
            // that carry other ids, with the row found by the position argument.
            itemClickListener.onItemClick(null, v, getAdapterPosition(), R.id.sub_item_view);
        }
    }

    public void bind(RegionItem regionItem) {
        subNameText.setText(regionItem.sub_name);
        subNameText.setTextColor(regionItem.checked ? ResourceUtils.getColor(R.color.text_pink) : ResourceUtils.getColor(R.color.text_second));
    }

}
