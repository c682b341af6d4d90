package app.client.core.media;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.client.core.media.upload.ImageUploader;
import app.client.core.media.upload.UploadCallback;

/**
 * The photo step's media helper: media handed to it are uploaded, and the uploaded files go to the
 * upload callback.
 */
public class MediaSelector {

    /** Told about media picked through this selector. */
    public interface MediaSelectorCallback {
        void onMediaSelected(List<LocalMedia> selectedList, String errorMsg);
    }

    private final ImageUploader uploader;

    public MediaSelector(Activity activity, Fragment fragment, UploadCallback uploadCallback,
                         MediaSelectorCallback selectorCallback) {
        uploader = new ImageUploader(activity, uploadCallback);
    }

    /** Uploads the media (the uploader picks the type and channel from each file's mime type). */
    public void uploadMedia(int uploadType, int channel, List<LocalMedia> media) {
        uploader.upload(media);
    }

    public void release() {
        uploader.release();
    }
}
