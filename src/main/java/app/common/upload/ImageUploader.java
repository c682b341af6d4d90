/*
 * Uploads one file in two network steps. uploadFile asks the repository for an upload target (URL
 * and headers), sending the session token and the file's type, channel, media type and extension.
 * It then sends the file to that target and reports the resulting UploadedImage to a Listener.
 * upload wraps this for an ImageUploadRequest and turns the result into UploadCallback calls. Each
 * LiveData reply is taken through once, so no lifecycle owner is involved.
 */
package app.common.upload;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.io.File;

import app.api.repository.ApiRepository;
import app.client.core.net.cloud.upload.UploadedImage;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.network.upload.model.UploadInfoRequest;
import lombok.Data;
import okhttp3.MediaType;
import retrofit2.Response;

/**
 * Uploads one file: asks aqs/uapi/file/uploadInfo for a target, sends the bytes there, then reports
 * the file's final URL.
 */
public class ImageUploader {

    /** What to upload and whom to tell. */
    @Data
    public static class ImageUploadRequest {
        private int uploadType = UploadType.UP_LOAD_TYPE_IMG;
        private int channel = UploadChannel.TYPE_CHANNEL_IMG;
        private MediaType mediaType;
        private File file;
        private UploadCallback callback;

        public void setFilePath(String path) {
            file = new File(path);
        }
    }

    /** Result of {@link #uploadFile}: the uploaded file, or null and the reason. */
    public interface Listener {
        void onResult(UploadedImage image, UploadError error, String message);
    }

    /**
     * The owner is not kept; uploads observe without a lifecycle.
     */
    public ImageUploader(LifecycleOwner owner) {
    }

    public ImageUploadRequest createRequest() {
        return new ImageUploadRequest();
    }

    public void upload(ImageUploadRequest request) {
        UploadCallback callback = request.getCallback();
        // onStart fires before any network call, so the request must carry a callback.
        callback.onStart();
        String type = request.getMediaType() == null ? null : request.getMediaType().toString();
        uploadFile(request.getFile(), request.getUploadType(), request.getChannel(), type, (image, error, message) -> {
            if (image != null) callback.onSuccess(image.finalUrl);
            else callback.onFailure(error, message);
        });
    }

    /** The upload itself, for every uploader: target first, then the bytes (main thread). */
    public static void uploadFile(File file, int uploadType, int channel, String mediaType, Listener listener) {
        ApiRepository repository = new ApiRepository();
        UploadInfoRequest info = new UploadInfoRequest();
        info.uploadType = uploadType;
        info.channel = channel;
        // Each ';' is removed from the media type before it is sent; null stays null.
        info.mediaType = mediaType == null ? null : mediaType.replace(";", "");
        String name = file.getName();
        // The extension is the text after the last dot: photo.v2.jpg gives jpg, and a name without
        // a dot sends null.
        info.ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : null;
        once(repository.uploadImage(SessionManager.getInstance().getToken(), info), target -> {
            // Anything but code 200 with data counts as no target, and the server's message is
            // passed on.
            if (target.code != 200 || target.data == null) {
                listener.onResult(null, UploadError.UPLOAD_INFO_FAILED, target.message);
                return;
            }
            once(repository.uploadFile(target.data.headers, target.data.uploadUrl, file), (Response<Void> sent) -> {
                // A null or unsuccessful HTTP response is reported as UPLOAD_FAILED with no
                // message.
                if (sent != null && sent.isSuccessful()) listener.onResult(target.data, null, null);
                else listener.onResult(null, UploadError.UPLOAD_FAILED, null);
            });
        });
    }

    private static <T> void once(LiveData<T> live, Observer<T> observer) {
        live.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T value) {
                // Removing the observer before delivering means a later value from the same
                // LiveData is not delivered again.
                live.removeObserver(this);
                observer.onChanged(value);
            }
        });
    }
}
