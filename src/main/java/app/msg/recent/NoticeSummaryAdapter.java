/*
 * Binds the notice categories from sysMsg/summary to rows and forwards row taps to the listener it
 * is given. The adapter keeps its own copy of the items, which setItems replaces as a whole, and
 * getItem lets the listener map a tapped position back to its category.
 */
package app.msg.recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.net.data.SystemMessage;

/** The notice categories of sysMsg/summary: title, latest notice and unread count (hidden at 0). */
public class NoticeSummaryAdapter extends RecyclerView.Adapter<NoticeSummaryAdapter.CategoryHolder> {
    private final Context context;
    private final AdapterView.OnItemClickListener listener;
    private final List<SystemMessage> items = new ArrayList<>();

    public NoticeSummaryAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list leaves the adapter empty instead of failing. notifyDataSetChanged redraws every
     * row, since no per-item change is worked out.
     */
    public void setItems(List<SystemMessage> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public SystemMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_notice_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        SystemMessage item = items.get(position);
        holder.titleView.setText(item.title);
        holder.contentView.setText(item.content);
        // The count text is set even when it is hidden, so a recycled row never shows a stale
        // number once it becomes visible again.
        holder.unreadView.setText(String.valueOf(item.unreadCount));
        // A count of 0, or anything below it, hides the badge. For example, 3 shows "3", and 0
        // shows nothing.
        holder.unreadView.setVisibility(item.unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * This is an inner, non-static class, so each holder can reach the adapter's listener.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;
        final TextView unreadView;

        CategoryHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.category_title);
            contentView = itemView.findViewById(R.id.category_content);
            unreadView = itemView.findViewById(R.id.category_unread);
            // The position is read at tap time rather than at bind time, so it follows later
            // inserts. The parent is null and the id is 0, and MessageTabFragment reads only the
            // position.
            itemView.setOnClickListener(v -> listener.onItemClick(null, v, getAdapterPosition(), 0));
        }
    }
}
