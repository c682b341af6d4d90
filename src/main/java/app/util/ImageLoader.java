/*
 * Loads images into views or targets through Glide, starting each request from
 * Glide.with(context). Most public methods forward to four core paths: a URL with placeholder and
 * error image, a URL with one placeholder, a resource id, and a URL into a Target at a fixed size.
 * The head, round and circle variants add a crop or transform on top. The url helper decides for
 * each argument whether a placeholder or error image is set.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;

/**
 * Image loading over Glide. Every caller's spelling is kept; they come down to three cases: a
 * URL or path with an optional placeholder and error image, a resource, or a target.
 */
public class ImageLoader {
    /**
     * One shared instance; the class keeps no per-call state, so every caller can use it.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, ImageView view, String url, int placeholder, int error) {
        url(context, url, placeholder, error).into(view);
    }

    /**
     * The single drawable serves as both placeholder and error image.
     */
    public void load(Context context, ImageView view, String url, int placeholder) {
        url(context, url, placeholder, placeholder).into(view);
    }

    /**
     * A resource id goes straight to Glide, with no placeholder or error check.
     */
    public void load(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    /** Loads url into target at width x height. */
    public void load(Context context, String url, int width, int height, Target<Drawable> target) {
        // override asks Glide for a width x height result whatever the target's own size; the
        // target receives the Drawable.
        Glide.with(context).load(url).override(width, height).into(target);
    }

    public void loadBitmap(Context context, String url, int width, int height, Target<Drawable> target) {
        load(context, url, width, height, target);
    }

    public void loadImage(Context context, ImageView view, String url, int placeholder, int error) {
        load(context, view, url, placeholder, error);
    }

    public void loadImage(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public void loadImage(Context context, ImageView view, String url) {
        // Passing 0 means url() sets neither a placeholder nor an error image.
        load(context, view, url, 0);
    }

    public void loadImage(Context context, ImageView view, int resId) {
        load(context, view, resId);
    }

    public void loadImageAlt(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public void loadImageAlt(Context context, ImageView view, String url) {
        load(context, view, url, 0);
    }

    public void loadHeadImage(Context context, ImageView view, String url, int placeholder) {
        // Crops the image to a circle; the placeholder doubles as the error image.
        url(context, url, placeholder, placeholder).circleCrop().into(view);
    }

    public void loadLocalImage(Context context, ImageView view, String path, int placeholder) {
        load(context, view, path, placeholder);
    }

    /** Rounded corners of radius px. */
    public void loadRound(Context context, ImageView view, String url, int radius) {
        // Glide's RoundedCorners takes only a radius above 0, so a radius of 0 or less becomes 1
        // px.
        url(context, url, 0, 0).transform(new RoundedCorners(Math.max(radius, 1))).into(view);
    }

    public void loadCircle(Context context, ImageView view, String url) {
        url(context, url, 0, 0).circleCrop().into(view);
    }

    public void loadUrl(Context context, ImageView view, String url) {
        load(context, view, url, 0);
    }

    public void loadWithPlaceholder(Context context, ImageView view, String url, int placeholder) {
        load(context, view, url, placeholder);
    }

    public void loadResource(Context context, ImageView view, int resId) {
        load(context, view, resId);
    }

    public void display(Context context, ImageView view, String url, int placeholder, int error) {
        load(context, view, url, placeholder, error);
    }

    public void display(Context context, ImageView view, int resId) {
        load(context, view, resId);
    }

    /**
     * Some callers pass a small number (50) where the others pass a drawable; only a resource
     * id (package byte set) is used as placeholder or error image.
     */
    private RequestBuilder<Drawable> url(Context context, String url, int placeholder, int error) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        // Keeps only values with a nonzero top byte: 50 >>> 24 and 0 >>> 24 are both 0, so those
        // callers get no placeholder.
        if ((placeholder >>> 24) != 0) {
            request = request.placeholder(placeholder);
        }
        // The same check is made on its own for the error image, so one can be set without the
        // other.
        if ((error >>> 24) != 0) {
            request = request.error(error);
        }
        return request;
    }
}
