/*
 * Turns a list of banner items into full-size, centre-cropped image pages for a
 * RecyclerView-backed banner. The images are drawn by whatever loader the owner puts in the public
 * field, using the public corner radius, and clicks go to the public listener. All three fields
 * are read at bind or click time, so they may be set after construction, but the loader must be
 * set before pages bind for any image to appear. The list is kept as passed, so its size at each
 * getItemCount call decides the page count.
 */
package app.dynamic.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.common.widget.banner.BannerClickListener;
import app.common.widget.banner.BannerImageLoader;
import app.dynamic.model.BannerItem;

/** The pages of the feed's banner: one picture per item; the Banner hands in loader, corners and listener. */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as passed, not copied; changes to it show only after the owner notifies the adapter.
     */
    private final List<BannerItem> items;
    /**
     * Supplies the context for new pages; requireContext throws if the fragment is detached when a
     * page is created.
     */
    private final Fragment fragment;
    public BannerImageLoader loader;
    /**
     * Corner radius handed to the loader on each bind; 0 unless the owner sets it.
     */
    public int radius;
    public BannerClickListener<BannerItem> listener;

    public BannerAdapter(List<BannerItem> items, Fragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(fragment.requireContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An anonymous holder is enough because the page is the ImageView itself, which bind casts
        // itemView back to.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BannerItem item = items.get(position);
        // Without a loader this bind puts no image on the page.
        if (loader != null) {
            loader.displayImage(item, (ImageView) holder.itemView, radius);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it reflects moves since the bind, and
                    // it is -1 (NO_POSITION) if the page has been removed.
                    listener.onBannerClick(item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
