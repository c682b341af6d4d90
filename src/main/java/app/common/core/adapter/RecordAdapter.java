package app.common.core.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import app.adapter.BalanceRecordHolder;
import app.net.data.InvoiceItem;

/**
 * The wallet's records, one BalanceRecordHolder each, in the wallet's amount type. A record has
 * no tap action, so its taps are not handed to the screen.
 */
public class RecordAdapter extends BaseRecyclerAdapter<InvoiceItem> {

    private int amountType = 1;

    public RecordAdapter(Context context, AdapterView.OnItemClickListener listener) {
        super(context, listener);
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new BalanceRecordHolder(inflate(R.layout.item_balance_record, parent));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, InvoiceItem item) {
        ((BalanceRecordHolder) holder).bind(context, item, amountType);
    }
}
