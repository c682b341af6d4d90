/*
 * Binds one dating-show entry to a single text row and passes row taps on to an AdapterView-style
 * listener. The constructor registers the holder as the click handler for the whole row. bind sets
 * the show name and picks a brown or grey colour from the entry's checked flag.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import app.net.data.DatingShowInfo;

import app.util.ResourceUtils;

public class DatingHolder extends BaseHolder implements View.OnClickListener{
    public TextView nameView;
    public AdapterView.OnItemClickListener itemClickListener;

    public DatingHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.dating_item_name_text);

        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The whole row is the only click target, so the id is always 0 and only the position
            // tells rows apart.
            itemClickListener.onItemClick(null, view, getAdapterPosition(), 0);
        }
    }

    public void bind(DatingShowInfo datingInfo){
        nameView.setText(datingInfo.datingShowName);
        // The colour is fixed when the row binds, so a changed checked flag needs a rebind of this
        // row to show.
        nameView.setTextColor(datingInfo.checked?ResourceUtils.getColor(R.color.text_brown):ResourceUtils.getColor(R.color.text_login_gray_hint));
    }
}
