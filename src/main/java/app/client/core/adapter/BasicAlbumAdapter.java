/*
 * Album grid adapter: callers fill it with clear() and setItems(), then set the overall count with
 * setTotal(). Each bound cell also gets the larger of that count and the list size. Items past the
 * eighth stay in the list but get no cell.
 */
package app.client.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MediaCardHolder;
import app.net.data.Album;

/**
 * The profile tab's album grid (MediaCardHolder cells): the first eight items, the eighth
 * counting those beyond it out of the total. Taps go to the listener with the position.
 */
public class BasicAlbumAdapter extends RecyclerView.Adapter<MediaCardHolder> {
    private static final int MAX_CELLS = 8;

    private final Context context;
    private final AdapterView.OnItemClickListener listener;
    private final List<Album> items = new ArrayList<>();
    /**
     * Overall album count; it stays zero until setTotal is called.
     */
    private int total;
    /**
     * Background resource for new cells; 0 means none is applied.
     */
    private int dividerColor;

    public BasicAlbumAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The grid is never paged. */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    /** The grid has no header row. */
    public void setHeaderEnabled(boolean enabled) {
    }

    public void setDividerColor(int colorRes) {
        dividerColor = colorRes;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void clear() {
        items.clear();
    }

    /**
     * Appends without clearing or notifying, so call clear() first to replace the list and notify
     * the adapter afterwards.
     */
    public void setItems(List<Album> albums) {
        items.addAll(albums);
    }

    public List<Album> getItems() {
        return items;
    }

    @NonNull
    @Override
    public MediaCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MediaCardHolder holder = new MediaCardHolder(LayoutInflater.from(context).inflate(R.layout.item_media_card, parent, false));
        holder.setItemClickListener(listener);
        // Read only when a holder is created, so cells made before setDividerColor keep their old
        // background.
        if (dividerColor != 0) holder.itemView.setBackgroundResource(dividerColor);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaCardHolder holder, int position) {
        // Example: total 20 with 8 loaded items passes 20; a total left at 0 with 12 items passes
        // 12.
        holder.bindAlbum(context, items.get(position), Math.max(total, items.size()));
    }

    @Override
    public int getItemCount() {
        // Example: 12 items give 8 cells, and 5 items give 5.
        return Math.min(items.size(), MAX_CELLS);
    }
}
