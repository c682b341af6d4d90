/*
 * A stateless image engine shared as one instance; every load goes through Glide with the given
 * context, so each request follows that context's lifecycle.
 */
package app.chat;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/** The image loader handed to the picture selector: Glide for every picture it shows. */
public class ImageEngineProvider implements ImageEngine {
    private static final ImageEngineProvider INSTANCE = new ImageEngineProvider();

    /**
     * get, getEngine and getInstance all return the same shared engine.
     */
    public static ImageEngine get() {
        return INSTANCE;
    }

    public static ImageEngine getEngine() {
        return INSTANCE;
    }

    public static ImageEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loads into the plain ImageView only, exactly as the three-argument loadImage does.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // centerCrop fills the folder cover and cuts off the edges instead of leaving empty bars.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells are cropped the same way, so every cell is filled.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
