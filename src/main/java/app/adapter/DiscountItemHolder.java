/*
 * Binds one pricing option into a selectable discount row, showing its title, its price with 元,
 * its discount with 折 and a struck-through original price. bind decides selection from the item's
 * highlight flag unless a default position is given. Taps go to an OnItemClickListener stored by
 * setOnItemClickListener.
 */
package app.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.data.PricingVosInfo;
import app.util.ResourceUtils;

import com.selrilin.xiaotaohong.R;

public class DiscountItemHolder extends BaseHolder implements View.OnClickListener {

    public LinearLayout container;
    public TextView priceText;
    public TextView amountText;
    public TextView discountText;
    public TextView originalPriceText;

    public AdapterView.OnItemClickListener itemClickListener;

    public DiscountItemHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.item_container);
        priceText = itemView.findViewById(R.id.item_title);
        amountText = itemView.findViewById(R.id.item_amount);
        discountText = itemView.findViewById(R.id.discount_text);
        originalPriceText = itemView.findViewById(R.id.original_price_text);

        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // Passes R.id.discount_item as the id, so a listener shared with other rows can tell
            // this row type apart; the parent is null.
            itemClickListener.onItemClick(null, v, getAdapterPosition(), R.id.discount_item);
        }
    }

    /**
     * @param defPos 默认选中项
     */
    public void bind(PricingVosInfo model, int defPos) {
        boolean selected = model.highlight == 1;
        // A non-negative defPos overrides highlight for every row: with defPos 2, only the row at
        // position 2 is selected, even if row 0 has highlight 1. A negative defPos leaves the
        // highlight flag in charge.
        if (defPos >= 0) {
            selected = getAdapterPosition() == defPos;
        }
        priceText.setTextColor(ResourceUtils.getColor(
                selected ? R.color.color_EC566B : R.color.color_EC333F));
        // The title color and the background are set on every bind, so a row bound again keeps no
        // earlier selection look.
        container.setBackgroundResource(selected ?
                R.drawable.corner_ececec_radius3 : R.drawable.corner_f6f6f6_radius3);
        priceText.setText(model.t1);
        amountText.setText(model.price / 100 + "元");
        discountText.setText(model.t3 + "折");
        // A t3 of "0" means no discount, so the original price is cleared and the discount
        // label hidden. Any other value shows t2 as the original price.
        if(!model.t3.equals("0")){
            originalPriceText.setText(model.t2+"元");
            discountText.setVisibility(View.VISIBLE);
        }else{
            originalPriceText.setText("");
            discountText.setVisibility(View.GONE);
        }
        // OR-ing the flag in leaves it unchanged when it is already set, so binding the same row
        // many times does not alter the strike-through.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
    }
}
