package app.client.core.net.cloud.upload;

import androidx.lifecycle.LiveData;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** Sends a file's bytes to the upload URL that aqs/uapi/file/uploadInfo handed out. */
public interface UploadService {
    @POST
    LiveData<Response<Void>> upload(@HeaderMap Map<String, String> headers, @Url String uploadUrl, @Body RequestBody file);
}
