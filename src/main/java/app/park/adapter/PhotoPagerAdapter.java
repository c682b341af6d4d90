/*
 * Backs a classic ViewPager of full-screen zoomable photos. The constructor copies the given
 * PhotoItem list. For each position, instantiateItem builds a black FrameLayout holding a centred
 * ZoomImageView, starts its Glide load and returns that layout as the page key. isViewFromObject
 * matches by identity, and destroyItem removes the same layout from the container. Taps on a photo
 * go to the PhotoActionListener.
 */
package app.park.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selrilin.xiaotaohong.R;
import app.user.model.PhotoActionListener;
import app.user.model.PhotoItem;
import app.widget.photo.OnPhotoTapListener;
import app.widget.photo.ZoomImageView;

import android.graphics.drawable.Drawable;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    public List<PhotoItem> pages ;
    public PhotoActionListener listener;

    public PhotoPagerAdapter(List<PhotoItem> photos, PhotoActionListener listener){
        // The items are copied into a new list, so later changes to the caller's list don't reach
        // the pager. getCount follows this copy.
        pages = new ArrayList<>();

        pages.addAll(photos);
        this.listener =  listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only views are removed, matching instantiateItem, which returns the page layout itself.
        if(object == null || !(object instanceof View)){
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // An out-of-range position adds nothing to the container and returns null.
        if(position >= this.pages.size() || position < 0){
            return null;
        }

        PhotoItem item = this.pages.get(position);

        FrameLayout layout = new FrameLayout(container.getContext());
        layout.setBackgroundColor(Color.BLACK);
        // The page is added to the container here, because PagerAdapter expects instantiateItem to
        // do this before it returns its key.
        container.addView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        ZoomImageView photoView = new ZoomImageView(container.getContext());
        layout.addView(photoView,params);

        if(container.getContext() != null){
            // Load choice: with a full URL, the image loads with the thumbnail URL as an in-flight
            // preview. With only a thumbnail URL, the thumbnail is loaded directly. With neither,
            // the empty background drawable is shown. None of the three writes to the disk cache.
            if(!TextUtils.isEmpty(item.getUrl())){
                // full image, with the thumbnail shown while it loads
                RequestBuilder<Drawable> requestBuilder = Glide.with(container.getContext()).load(item.getUrl());
                requestBuilder.thumbnail(Glide.with(container.getContext()).load(item.getThumbUrl()))
                        .placeholder(R.drawable.bg_common_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(photoView);
            }else if(!TextUtils.isEmpty(item.getThumbUrl())){
                RequestBuilder<Drawable> requestBuilder = Glide.with(container.getContext()).load(item.getThumbUrl());
                requestBuilder
                        .placeholder(R.drawable.bg_common_empty)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(photoView);
            }else{
                RequestBuilder<Drawable> requestBuilder = Glide.with(container.getContext()).load(R.drawable.bg_common_empty);
                requestBuilder
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(photoView);
            }
        }
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // The listener may be null, in which case taps are ignored. The tap coordinates
                // are dropped and only the view is passed on.
                if(listener != null){
                    listener.onPhotoClick(view);
                }
            }
        });
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's FrameLayout, so identity is the whole match.
        return view == object;
    }
}
