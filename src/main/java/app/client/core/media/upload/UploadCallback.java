package app.client.core.media.upload;

import java.util.List;

import app.client.core.net.cloud.upload.UploadedImage;

/** Result of an ImageUploader run: the uploaded files, or null and the error text. */
public interface UploadCallback {
    void onImageUploaded(List<UploadedImage> uploadedImages, String errorMsg);
}
