/*
 * Uploads picked media strictly one at a time, each file's result starting the next upload. It
 * then reports either the full list of uploaded files or the first error.
 */
package app.client.core.media.upload;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.client.core.net.cloud.upload.UploadedImage;
import app.common.upload.UploadChannel;
import app.common.upload.UploadType;

/** Uploads picked media one after the other (see app.common.upload.ImageUploader) and reports all of them. */
public class ImageUploader {
    private UploadCallback callback;

    public ImageUploader(Context context, UploadCallback callback) {
        this.callback = callback;
    }

    public void upload(List<LocalMedia> media) {
        // Works on a copy, so the caller's list is left intact; an empty list reports an empty
        // result at once.
        next(new ArrayList<>(media), new ArrayList<>());
    }

    private void next(List<LocalMedia> left, List<UploadedImage> done) {
        if (callback == null) return;
        if (left.isEmpty()) {
            callback.onImageUploaded(done, null);
            return;
        }
        // Files go in list order; videos are sent with the video type and channel, everything else
        // as images.
        LocalMedia m = left.remove(0);
        boolean video = PictureMimeType.isHasVideo(m.getMimeType());
        String path = m.getRealPath() != null ? m.getRealPath() : m.getPath();
        app.common.upload.ImageUploader.uploadFile(new File(path),
                video ? UploadType.UP_LOAD_TYPE_VIDEO : UploadType.UP_LOAD_TYPE_IMG,
                video ? UploadChannel.TYPE_CHANNEL_VIDEO : UploadChannel.TYPE_CHANNEL_IMG, m.getMimeType(),
                (image, error, message) -> {
                    // Checked again because release() may run while an upload is in flight.
                    if (callback == null) return;
                    if (image == null) {
                        // The first failure ends the chain: later files are not uploaded, and
                        // files already uploaded are not reported.
                        callback.onImageUploaded(null, message);
                        return;
                    }
                    done.add(image);
                    next(left, done);
                });
    }

    /** Stops reporting (the screen is gone). */
    public void release() {
        callback = null;
    }
}
