/*
 * Binds one pricing option into a row with its title, a two-decimal price and a check icon on the
 * selected row. Taps are passed with code 0 to an OnItemClickListener stored by
 * setOnItemClickListener.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.net.data.PricingVosInfo;

import com.selrilin.xiaotaohong.R;

import java.text.DecimalFormat;

public class PriceItemHolder extends BaseHolder implements View.OnClickListener {

    public ConstraintLayout container;
    public TextView titleText;
    public TextView priceText;
    public ImageView selectedIcon;

    public AdapterView.OnItemClickListener itemClickListener;

    public PriceItemHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.container);
        titleText = itemView.findViewById(R.id.title_text);
        priceText = itemView.findViewById(R.id.price_text);
        selectedIcon = itemView.findViewById(R.id.icon_selected);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
        }
    }

    /**
     * @param defPos 默认选中项
     */
    public void bind(PricingVosInfo model, int defPos) {
        // Copying the price into a double makes the division below fractional, so a price of 1990
        // shows as 19.90 and a price of 5 shows as 0.05.
        double price = model.price;
        DecimalFormat df = new DecimalFormat("0.00");
        String priceFormat = df.format(price / 100);

        titleText.setText(model.t1);
        priceText.setText(priceFormat);

        // Highlight 1 marks the row unless defPos is non-negative; in that case only the row at
        // defPos is marked.
        boolean selected = model.highlight == 1;
        if (defPos >= 0) {
            selected = getAdapterPosition() == defPos;
        }
        selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
