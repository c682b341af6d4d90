/*
 * Binds one region into a province list row and colors it by whether it is the current selection
 * and whether it is checked. Taps report R.id.province_item as the id to an OnItemClickListener
 * stored by setOnItemClickListener.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.net.data.RegionInfo;
import app.util.ResourceUtils;

import com.selrilin.xiaotaohong.R;

public class ProvinceHolder extends BaseHolder implements View.OnClickListener {

    public TextView provinceText;

    public AdapterView.OnItemClickListener itemClickListener;

    public ProvinceHolder(View itemView) {
        super(itemView);

        provinceText = itemView.findViewById(R.id.province_name);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), R.id.province_item);
        }
    }

    public void bind(RegionInfo model, boolean selected) {
        provinceText.setBackgroundResource(selected ?
                R.color.color_FFFFFF : R.color.label_darker_select);

        // The selected row gets a white background and 9F191E text. Other rows get the darker
        // label background, with white text when model.checked is true and 9D9D9D text when it is
        // not, so checked only matters for rows that are not selected.
        if (selected) {
            provinceText.setTextColor(ResourceUtils.getColor(R.color.color_9F191E));
        } else {
            provinceText.setTextColor(ResourceUtils.getColor(!model.checked ?
                    R.color.color_9D9D9D : R.color.color_FFFFFF));
        }
       provinceText.setText(model.province_name);
    }
}
