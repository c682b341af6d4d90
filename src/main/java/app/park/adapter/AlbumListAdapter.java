/*
 * Feeds a RecyclerView of album thumbnails for one user. onCreateViewHolder builds an
 * AlbumViewHolder around the item image and gives it the shared click listener, and
 * onBindViewHolder hands each Album to bindAlbum with no count overlay. A tap opens
 * AlbumBrowserFragment at the tapped index on top of the hosting fragment. The album list is
 * stored as given, not copied, so callers that change it must notify the adapter themselves.
 */
package app.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;
import app.net.data.Album;
import app.user.detail.AlbumBrowserFragment;
import app.util.AppLogger;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
    public List<Album> albums;
    public LayoutInflater inflater;
    public Fragment fragment;
    public long albumUserId;
    /**
     * One listener instance is shared by every holder. Holders pass their adapter position, which
     * is negative once a holder is no longer bound, so such taps are ignored.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position < 0){
                return;
            }
            FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
            AlbumBrowserFragment albumBrowserFragment = AlbumBrowserFragment.newInstance(albumUserId,position);
            // Custom animations apply only to operations added after this call, so it must come
            // before add.
            transaction.setCustomAnimations(R.anim.anim_common_window_scale_show, R.anim.anim_common_window_scale_hide);
            // The browser is added rather than replaced, so the list fragment stays underneath it
            // in R.id.fragment_page.
            transaction.add(R.id.fragment_page, albumBrowserFragment, "fragment_album_browser");
            transaction.commit();
        }
    };

    public AlbumListAdapter(Fragment fragment, long albumUserId, List<Album> albums) {
        this.fragment = fragment;
        // The inflater comes from the fragment's context, so the fragment must already be attached
        // when the adapter is built.
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.albums = albums;
        this.albumUserId = albumUserId;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        AppLogger.log("DetailAlbumListAdapte onBindViewHolder position:"+position);
        // The size check keeps a stale position from throwing. Passing extra 0 means bindAlbum
        // draws no "+N" overlay.
        if(this.albums.size() > position){
            Album album = this.albums.get(position);
            AppLogger.log("DetailAlbumListAdapte onBindViewHolder bind:");
            holder.bindAlbum(album,0);
        }
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.layout_fragment_detail_album_item, parent, false);
        // Only the view with id image_detail_album_item becomes the holder's item view, and
        // AlbumViewHolder casts it to ImageView, so that id must name an ImageView.
        AlbumViewHolder holder = new AlbumViewHolder(fragment,view.findViewById(R.id.image_detail_album_item));
        holder.setOnItemClickListener(itemClickListener);
        return holder;
    }
}
