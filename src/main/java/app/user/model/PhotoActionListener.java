package app.user.model;

import android.widget.ImageView;

/** A tap on a photo of the browser. */
public interface PhotoActionListener {
    void onPhotoClick(ImageView view);
}
