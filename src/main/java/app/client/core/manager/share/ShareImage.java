package app.client.core.manager.share;

import android.graphics.Bitmap;

/** Thumbnail sent with a share; the bitmap may be null. */
public class ShareImage {
    public Bitmap bitmap;

    public ShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
