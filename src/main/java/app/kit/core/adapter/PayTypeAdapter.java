/*
 * Lists the pay types as Integer items, one PayTypeHolder per row, and marks the selected row.
 */
package app.kit.core.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import app.adapter.PayTypeHolder;
import app.common.core.adapter.BaseRecyclerAdapter;

/**
 * The pay types the server offers (1 Alipay, 2 WeChat, 10 Alipay QR, 20 pay link), the chosen
 * one marked.
 */
public class PayTypeAdapter extends BaseRecyclerAdapter<Integer> {

    public PayTypeAdapter(Context context, AdapterView.OnItemClickListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        PayTypeHolder holder = new PayTypeHolder(inflate(R.layout.item_pay_type, parent));
        // The listener and selectedPosition come from BaseRecyclerAdapter, so choosing a row is
        // handled there and by the screen.
        holder.setOnItemClickListener(listener);
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Integer item) {
        PayTypeHolder payTypeHolder = (PayTypeHolder) holder;
        // The row counts as chosen when its adapter position equals the base class's
        // selectedPosition.
        payTypeHolder.bind(item, payTypeHolder.getAdapterPosition() == selectedPosition);
    }
}
