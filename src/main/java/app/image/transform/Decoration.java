package app.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import app.util.ResourceUtils;

/** Base of the album thumbnail decorations: each draws over the (already cropped) picture. */
public abstract class Decoration extends BitmapTransformation {

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        draw(canvas, result.getWidth(), result.getHeight());
        return result;
    }

    protected abstract void draw(Canvas canvas, int width, int height);

    /** The app drawable res, at its own size (or a quarter of the picture when it has none). */
    static Drawable drawable(int res, int width, int height) {
        Drawable d = ContextCompat.getDrawable(ResourceUtils.getContext(), res);
        int size = Math.min(width, height) / 4;
        d.setBounds(0, 0, d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size, d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size);
        return d;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(toString().getBytes(CHARSET));
    }
}
