/*
 * Loads a banner item's picture into an ImageView with Glide, center-cropped and with rounded
 * corners.
 */
package app.common.widget.banner;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.dynamic.model.BannerItem;

/** Loads a banner's picture, cropped to the page and with rounded corners. */
public class BannerImageLoader {
    private final Context context;

    public BannerImageLoader(Context context) {
        this.context = context;
    }

    public void displayImage(BannerItem item, ImageView view, int radius) {
        // imageUrl wins; imgUrl is used when imageUrl is null or empty.
        String url = TextUtils.isEmpty(item.imageUrl) ? item.imgUrl : item.imageUrl;
        // RoundedCorners needs a positive radius, so the radius is raised to at least 1; e.g. 0
        // becomes 1.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius))).into(view);
    }
}
