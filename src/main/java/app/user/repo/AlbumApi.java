/*
 * Declares the Retrofit POST endpoints for album search, read, apply and unban. Each one sends the
 * session token in the aqsToken header with a JSON body. Because they return LiveData, the
 * Retrofit instance that builds this interface must have a LiveData call adapter. AlbumRepository
 * creates the proxies and fills the bodies.
 */
package app.user.repo;

import androidx.lifecycle.LiveData;

import app.client.core.net.response.ApiResponse;
import app.net.data.Album;
import app.net.data.AlbumSearchRequest;
import app.net.data.UserIdBean;
import app.user.model.AlbumApplyRequest;
import app.user.model.AlbumReadRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AlbumApi {

    @POST("aqs/uapi/album/search")
    LiveData<ApiResponse<List<Album>>> searchAlbums(@Header("aqsToken") String token, @Body AlbumSearchRequest request);

    @POST("aqs/uapi/album/read")
    LiveData<ApiResponse<Void>> readAlbumRequest(@Header("aqsToken") String token, @Body AlbumReadRequest request);

    @POST("aqs/uapi/album/apply")
    LiveData<ApiResponse<Void>> applyAlbumRequest(@Header("aqsToken") String token, @Body AlbumApplyRequest request);

    @POST("aqs/uapi/album/unban")
    LiveData<ApiResponse<Void>> unbanAlbumByRequest(@Header("aqsToken") String token, @Body UserIdBean request);

}
