/*
 * Renders one RegionGroup as a tag showing its parent_name and forwards row taps to the item click
 * listener with R.id.root_layout as the id.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.net.data.RegionGroup;
import app.util.ResourceUtils;

public class TagViewHolder extends BaseHolder implements View.OnClickListener {

    public TextView tagText;

    public AdapterView.OnItemClickListener itemClickListener;

    public TagViewHolder(View itemView) {
        super(itemView);

        tagText = itemView.findViewById(R.id.tag_text);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), R.id.root_layout);
        }
    }

    public void bind(RegionGroup group, boolean first) {
        // The first tag is drawn highlighted, with a pink background and white text, whatever its
        // checked flag says. The other tags use the unselected background, with pink text only
        // when checked and normal text otherwise.
        tagText.setBackgroundResource(first ? R.color.text_pink : R.color.bg_unselected);
        if (first) {
            tagText.setTextColor(ResourceUtils.getColor(R.color.text_white));
        } else {
            tagText.setTextColor(ResourceUtils.getColor(group.checked ? R.color.text_pink : R.color.text_normal));
        }
        tagText.setText(group.parent_name);
    }

}
