package app.common.upload;

/** Progress of one ImageUploader upload, on the main thread. */
public interface UploadCallback {
    default void onStart() {
    }

    void onSuccess(String url);

    void onFailure(UploadError error, String tips);
}
