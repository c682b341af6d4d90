package app.kit.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MediaViewHolder;
import app.net.data.Album;

/**
 * Grid of the user's photos on the red-envelope photo screen: a MediaViewHolder per item, the
 * selected one drawn activated (framed). A negative selection means none.
 */
public class RedPhotoAdapter extends RecyclerView.Adapter<MediaViewHolder> {

    private final Context context;
    private final AdapterView.OnItemClickListener listener;
    private final List<Album> data = new ArrayList<>();
    private int selectedPosition = -1;

    public RedPhotoAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The whole album comes in one answer, so there is no load-more footer. */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    /** Selection is single and driven by the screen through setSelectedPosition. */
    public void setSelectable(boolean selectable) {
    }

    /** An empty album simply shows an empty grid. */
    public void setEmptyViewLayout(int res) {
    }

    public void clear() {
        data.clear();
        selectedPosition = -1;
    }

    public void setData(List<Album> albums) {
        data.addAll(albums);
        notifyDataSetChanged();
    }

    public Album getItem(int position) {
        return data.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MediaViewHolder holder = new MediaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_media, parent, false));
        holder.setOnItemClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        holder.bind(context, data.get(position));
        holder.itemView.setActivated(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
