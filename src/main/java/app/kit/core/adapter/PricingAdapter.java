package app.kit.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import app.adapter.DiscountItemHolder;
import app.common.core.adapter.BaseRecyclerAdapter;
import app.net.data.PricingVosInfo;

/**
 * The VIP plans, one DiscountItemHolder each. A tap reaches the screen under the list's id,
 * R.id.recycler_price, which is what the screen tells its two lists apart by.
 */
public class PricingAdapter extends BaseRecyclerAdapter<PricingVosInfo> {

    public PricingAdapter(Context context, AdapterView.OnItemClickListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        DiscountItemHolder holder = new DiscountItemHolder(inflate(R.layout.item_vip_price, parent));
        holder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listener.onItemClick(adapterView, view, position, R.id.recycler_price);
            }
        });
        return holder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, PricingVosInfo item) {
        ((DiscountItemHolder) holder).bind(item, selectedPosition);
    }
}
