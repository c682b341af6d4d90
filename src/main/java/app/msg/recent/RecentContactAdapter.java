/*
 * Adapts NIM RecentContact objects to RecentContactHolder rows. The adapter copies the list it is
 * given into its own list, hands every holder the same click listener, and leaves each row's
 * drawing to the holder's bind.
 */
package app.msg.recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.RecentContactHolder;

/** The recent conversations, newest first, one RecentContactHolder row each. */
public class RecentContactAdapter extends RecyclerView.Adapter<RecentContactHolder> {
    private final Context context;
    private final AdapterView.OnItemClickListener listener;
    private final List<RecentContact> items = new ArrayList<>();

    public RecentContactAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The list must not be null, because addAll would throw. Its elements are copied, so later
     * changes to the caller's list show only after the next setItems.
     */
    public void setItems(List<RecentContact> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public RecentContact getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecentContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecentContactHolder holder = new RecentContactHolder(
                LayoutInflater.from(context).inflate(R.layout.item_recent_contact, parent, false));
        // Every holder reports through this one listener. MessageTabFragment tells row, avatar and
        // long press apart by the id the holder passes.
        holder.setOnItemClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecentContactHolder holder, int position) {
        // The context is passed on so the holder can load the row's resources and images itself.
        holder.bind(context, items.get(position));
    }
}
