/*
 * Every public opener builds a PictureSelector on the given fragment or activity and hands the
 * chosen mode to options(), which applies one shared setup and launches the selector. The gallery
 * forms differ only in host type. The camera form shoots a new picture or video instead of
 * browsing.
 */
package app.client.core.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import app.chat.ImageEngineProvider;

/**
 * Opens the picture selector. Every form takes (host, video, crop, maxCount): video picks videos
 * instead of images, crop crops a single image to a square (avatars). The pick comes back to
 * the host's onActivityResult under PictureConfig.CHOOSE_REQUEST.
 */
public class ImagePickerUtils {

    /**
     * Decides by the item's mime type alone.
     */
    public static boolean isVideo(LocalMedia media) {
        return PictureMimeType.isHasVideo(media.getMimeType());
    }

    public static void openPicker(Fragment fragment, boolean video, boolean crop, int maxCount) {
        gallery(PictureSelector.create(fragment), video, crop, maxCount);
    }

    public static void openPicker(Activity activity, boolean video, boolean crop, int maxCount) {
        gallery(PictureSelector.create(activity), video, crop, maxCount);
    }

    public static void pickImage(Fragment fragment, boolean video, boolean crop, int maxCount) {
        gallery(PictureSelector.create(fragment), video, crop, maxCount);
    }

    public static void openGallery(Activity activity, boolean video, boolean crop, int maxCount) {
        gallery(PictureSelector.create(activity), video, crop, maxCount);
    }

    public static void openCamera(Activity activity, boolean video, boolean crop, int maxCount) {
        PictureSelector selector = PictureSelector.create(activity);
        // Uses the same options as the gallery, so crop and compression also apply to a captured
        // shot.
        options(selector.openCamera(video ? PictureMimeType.ofVideo() : PictureMimeType.ofImage()), crop, maxCount);
    }

    private static void gallery(PictureSelector selector, boolean video, boolean crop, int maxCount) {
        options(selector.openGallery(video ? PictureMimeType.ofVideo() : PictureMimeType.ofImage()), crop, maxCount);
    }

    private static void options(PictureSelectionModel model, boolean crop, int maxCount) {
        // A maxCount of 1 gives single mode, and 9 gives multiple mode up to 9. The camera entry
        // is always offered. The 1:1 ratio matters only when crop is on. Compression gives items a
        // compress path, which MediaSelector prefers when uploading. Results return under
        // CHOOSE_REQUEST.
        model.loadImageEngine(ImageEngineProvider.get())
                .maxSelectNum(maxCount)
                .selectionMode(maxCount > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(true)
                .enableCrop(crop)
                .withAspectRatio(1, 1)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
