/*
 * Adapter for recharge price packages: each row is a PriceItemHolder inflated from
 * item_recharge_price and bound with the shared selectedPosition, so one package can show as
 * chosen.
 */
package app.common.core.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import app.adapter.PriceItemHolder;
import app.net.data.PricingVosInfo;

/**
 * The wallet's recharge packages, one PriceItemHolder each.
 */
public class PricingAdapter extends BaseRecyclerAdapter<PricingVosInfo> {

    public PricingAdapter(Context context, AdapterView.OnItemClickListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        PriceItemHolder holder = new PriceItemHolder(inflate(R.layout.item_recharge_price, parent));
        // Row taps go straight to the screen's listener; the adapter has no click handling of its
        // own.
        holder.setOnItemClickListener(listener);
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, PricingVosInfo item) {
        ((PriceItemHolder) holder).bind(item, selectedPosition);
    }
}
