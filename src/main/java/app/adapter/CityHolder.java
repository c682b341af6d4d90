/*
 * Binds one region entry to a single text row and passes row taps on to an AdapterView-style
 * listener. The constructor registers the holder as the click handler for the whole row. A tap
 * reports the current adapter position with R.id.city_item as the id. bind colours the city name
 * to show whether the entry is checked.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import app.net.data.RegionAddress;

import app.util.ResourceUtils;

public class CityHolder extends BaseHolder implements View.OnClickListener{
    public TextView cityView;
    public AdapterView.OnItemClickListener itemClickListener;

    public CityHolder(View itemView) {
        super(itemView);
        cityView = itemView.findViewById(R.id.city_item_title);

        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The parent argument is null because no AdapterView exists here, so the listener can
            // rely only on view, position and id.
            itemClickListener.onItemClick(null, view, getAdapterPosition(), R.id.city_item);
        }
    }

    public void bind(RegionAddress regionAddress){
        cityView.setText(regionAddress.city_name);
        // The colour comes from the checked flag at bind time, so toggling the flag shows only
        // after the adapter rebinds this row.
        cityView.setTextColor(regionAddress.checked?ResourceUtils.getColor(R.color.text_red):ResourceUtils.getColor(R.color.text_login_gray_hint));
    }
}
