/*
 * Shows one TypeItem as a single tag whose background and text color follow its checked flag. A
 * checked item gets a pink tag with white text, and an unchecked one a grey tag with normal text.
 * Row taps reach the item click listener with R.id.item_view as the id and the current adapter
 * position.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.net.data.TypeItem;
import app.util.ResourceUtils;

public class TypeViewHolder extends BaseHolder implements View.OnClickListener {

    public TextView typeText;

    public AdapterView.OnItemClickListener itemClickListener;

    public TypeViewHolder(View itemView) {
        super(itemView);

        typeText = itemView.findViewById(R.id.type_text);

        // Only the row has a listener, so a tap on the tag text is reported as a row tap.
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), R.id.item_view);
        }
    }

    public void bind(TypeItem typeItem) {
        typeText.setBackgroundResource(typeItem.checked ? R.drawable.ic_tag_single_pink : R.drawable.ic_tag_single_gray);
        typeText.setTextColor(typeItem.checked ? ResourceUtils.getColor(R.color.text_white) : ResourceUtils.getColor(R.color.text_normal));
        typeText.setText(typeItem.type);
    }

}
