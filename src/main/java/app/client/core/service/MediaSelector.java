package app.client.core.service;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.client.core.net.cloud.upload.UploadedImage;
import app.common.upload.ImageUploader;
import app.core.common.ui.base.dialog.LoadingDialog;

/**
 * Uploads media picked with the picture selector, one file after the other, and hands the
 * uploaded files (fire = the item was checked, burn after reading) to the screen's callback; a
 * failure hands null and the reason. The screen is given as host and callback; with showLoading
 * (the default) a loading dialog covers the upload.
 */
public class MediaSelector {

    /** Each screen overrides the one name it uses; all three are called. */
    public interface MediaSelectorCallback {
        default void onUploadResult(List<UploadedImage> images, String message) {
        }

        default void onImagesUploaded(List<UploadedImage> images, String message) {
        }

        default void onMediaSelected(List<UploadedImage> images, String message) {
        }
    }

    private final Activity activity;
    private final boolean showLoading;
    private MediaSelectorCallback callback;
    private LoadingDialog loadingDialog;

    public MediaSelector(Activity activity, LifecycleOwner owner, MediaSelectorCallback callback, Object host) {
        this(activity, owner, callback, host, true);
    }

    public MediaSelector(Activity activity, LifecycleOwner owner, MediaSelectorCallback callback, Object host,
                         boolean showLoading) {
        this.activity = activity;
        this.callback = callback;
        this.showLoading = showLoading;
    }

    /** Uploads media as uploadType (1 image, 2 video) on channel (11 avatar, 21 album image, 22 video). */
    public void selectMedia(int uploadType, int channel, List<LocalMedia> media) {
        if (showLoading) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        }
        next(uploadType, channel, new ArrayList<>(media), new ArrayList<>());
    }

    public void upload(int uploadType, int channel, List<LocalMedia> media) {
        selectMedia(uploadType, channel, media);
    }

    /** Stops reporting (the screen is gone). */
    public void release() {
        callback = null;
        dismiss();
    }

    private void next(int uploadType, int channel, List<LocalMedia> left, List<UploadedImage> done) {
        if (callback == null) {
            return;
        }
        if (left.isEmpty()) {
            report(done, null);
            return;
        }
        LocalMedia media = left.remove(0);
        String path = media.getCompressPath() != null ? media.getCompressPath()
                : media.getRealPath() != null ? media.getRealPath() : media.getPath();
        ImageUploader.uploadFile(new File(path), uploadType, channel, media.getMimeType(), (image, error, message) -> {
            if (image == null) {
                report(null, message);
                return;
            }
            image.fire = media.isChecked();
            done.add(image);
            next(uploadType, channel, left, done);
        });
    }

    private void report(List<UploadedImage> images, String message) {
        dismiss();
        if (callback == null) {
            return;
        }
        callback.onUploadResult(images, message);
        callback.onImagesUploaded(images, message);
        callback.onMediaSelected(images, message);
    }

    private void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
