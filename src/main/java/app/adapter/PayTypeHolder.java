/*
 * Binds one pay-type row: bind() shows the type's name and shows or hides the check mark, and a
 * tap anywhere on the row goes to whatever listener the adapter set.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

/**
 * Row of a pay type. A tap passes R.id.recycler_pay_type as the id.
 */
public class PayTypeHolder extends BaseHolder implements View.OnClickListener {

    public TextView nameText;
    public ImageView selectedIcon;

    public AdapterView.OnItemClickListener itemClickListener;

    public PayTypeHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.pay_type_name);
        selectedIcon = itemView.findViewById(R.id.pay_type_selected);
        itemView.setOnClickListener(this);
    }

    /** The name of a pay type: 1 Alipay, 2 WeChat, 10 Alipay QR code, 20 pay link. */
    public static int nameOf(int payType) {
        // Only 1, 2 and 10 have their own names; any other code, e.g. 20 or 0, falls through to
        // the pay-link text.
        switch (payType) {
            case 1:
                return R.string.pay_type_alipay;
            case 2:
                return R.string.pay_type_wechat;
            case 10:
                return R.string.pay_type_alipay_qr;
            default:
                return R.string.pay_type_link;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The parent argument is null, and the position is RecyclerView's adapter position,
            // which is NO_POSITION (-1) while the row is not bound.
            itemClickListener.onItemClick(null, v, getAdapterPosition(), R.id.recycler_pay_type);
        }
    }

    public void bind(int payType, boolean selected) {
        nameText.setText(nameOf(payType));
        // INVISIBLE rather than GONE keeps the icon's space, so row layouts line up whether or not
        // the row is selected.
        selectedIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
