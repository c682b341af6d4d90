/*
 * Base adapter that holds a list of rows and, when enabled, one trailing footer row. Subclasses
 * supply the row holder and its binding through createItemHolder and bindItem, while the base
 * decides positions: 0..size-1 are items and position size is the footer. The screen fills the
 * list with clear and addAll and sets the footer's visibility, state and background, then
 * refreshes the adapter itself; only setSelectedPosition calls notifyDataSetChanged.
 */
package app.common.core.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows with an optional footer row that tells the paging state (1 loading more, 3 no
 * more). Row taps go to the screen's AdapterView.OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the footer; item rows use 0.
     */
    private static final int TYPE_FOOTER = 1;

    public final Context context;
    public final AdapterView.OnItemClickListener listener;
    public final List<T> items = new ArrayList<>();
    /** -1 until a row is chosen: the rows then show their own highlight. */
    public int selectedPosition = -1;
    private boolean footerVisible;
    private int footerState;
    private int footerColor;

    public BaseRecyclerAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

    public abstract void bindItem(RecyclerView.ViewHolder holder, T item);

    public View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /** These lists have no header row. */
    public void setHeaderVisible(boolean visible) {
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
    }

    public void setShowFooter(boolean visible) {
        setFooterVisible(visible);
    }

    /** Paging itself is LMRecyclerView's; these lists load in one go. */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setFooterColor(int colorRes) {
        footerColor = colorRes;
    }

    public void setFooterBackgroundRes(int res) {
        setFooterColor(res);
    }

    public void setFooterState(int state) {
        footerState = state;
    }

    public void clear() {
        items.clear();
    }

    public void addAll(List<T> list) {
        items.addAll(list);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row so both the old and the new selection rebind.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The footer adds one position after the items; e.g. 10 items with the footer visible give
        // 11 positions, and the last one is the footer.
        return items.size() + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the item count can only exist while the footer is visible, so it
        // marks the footer.
        return position == items.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return createItemHolder(parent);
        }
        TextView footer = new TextView(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp.
        footer.setPadding(0, 24, 0, 24);
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < items.size()) {
            bindItem(holder, items.get(position));
            return;
        }
        TextView footer = (TextView) holder.itemView;
        // State 3 shows the no-more text; every other state, including the initial 0, shows the
        // loading text.
        footer.setText(footerState == 3 ? R.string.list_footer_no_more : R.string.list_footer_loading);
        // 0 means no background was set, leaving the TextView's default.
        if (footerColor != 0) {
            footer.setBackgroundResource(footerColor);
        }
    }
}
