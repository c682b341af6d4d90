package app.core.common.adapter;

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
 * Grid of the user's own album items (MyAlbumActivity); each cell is a MediaViewHolder that shows
 * the audit, burn-after-reading and red-envelope marks. Taps go to the listener with id 0.
 */
public class AlbumAdapter extends RecyclerView.Adapter<MediaViewHolder> {

    private final Context context;
    private final AdapterView.OnItemClickListener listener;
    private final List<Album> data = new ArrayList<>();
    private int itemBackgroundColor;

    public AlbumAdapter(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The grid has no add tile; the screen turns it off explicitly. */
    public void setShowAdd(boolean showAdd) {
    }

    /** The grid has no edit mode; the screen turns it off explicitly. */
    public void setEditable(boolean editable) {
    }

    public void setItemBackgroundColor(int colorRes) {
        itemBackgroundColor = colorRes;
    }

    public void clear() {
        data.clear();
    }

    public void addData(List<Album> albums) {
        data.addAll(albums);
    }

    public List<Album> getData() {
        return data;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MediaViewHolder holder = new MediaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_media, parent, false));
        holder.setOnItemClickListener(listener);
        if (itemBackgroundColor != 0) holder.thumbView.setBackgroundResource(itemBackgroundColor);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        holder.bind(context, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
