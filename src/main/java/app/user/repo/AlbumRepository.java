/*
 * Static helpers that turn plain arguments into album request objects and hand them to AlbumApi.
 * Each call builds a fresh proxy from ApiClient.getClient(), reads the current token from
 * SessionManager, and returns the endpoint's LiveData unchanged. Callers observe that LiveData for
 * the ApiResponse.
 */
package app.user.repo;

import androidx.lifecycle.LiveData;

import app.api.ApiClient;
import app.client.core.net.response.ApiResponse;
import app.net.data.Album;
import app.net.data.AlbumSearchRequest;
import app.net.data.UserIdBean;
import app.client.core.session.SessionManager;
import app.user.model.AlbumApplyRequest;
import app.user.model.AlbumReadRequest;

import java.util.List;

/**
 * 相册
 */
public class AlbumRepository {

    /**
     * The album must be non-null because its id and file type are copied into the request; likes
     * true sends fired 1 and false sends 0.
     */
    public static LiveData<ApiResponse<Void>> readAlbum(long ownerId,boolean likes,Album album){
        AlbumApi api = ApiClient.getClient().create(AlbumApi.class);
        String token = SessionManager.getInstance().getToken();

        AlbumReadRequest request = new AlbumReadRequest();
        request.setAlbumId(album.getId());
        request.setFileType(album.getFileType());
        if(likes){
            request.setFired((byte)1);
        }else{
            request.setFired((byte)0);
        }
        request.setOwnUserId(ownerId);

        return api.readAlbumRequest(token,request);
    }

    /**
     * Only the userId filter is set on the search request; every other field keeps its default.
     */
    public static LiveData<ApiResponse<List<Album>>>  fetchAlbums(long userId){
        AlbumApi api = ApiClient.getClient().create(AlbumApi.class);
        String token = SessionManager.getInstance().getToken();

        AlbumSearchRequest request = new AlbumSearchRequest();
        request.setUserId(userId);

        return api.searchAlbums(token,request);
    }

    /**
     * imgUrl goes to imageUrl and userId to ownUserId, and neither is checked before sending.
     */
    public static LiveData<ApiResponse<Void>> applyAlbum(String imgUrl,long userId){
        AlbumApi api = ApiClient.getClient().create(AlbumApi.class);
        String token = SessionManager.getInstance().getToken();

        AlbumApplyRequest request = new AlbumApplyRequest();
        request.setImageUrl(imgUrl);
        request.setOwnUserId(userId);

        return api.applyAlbumRequest(token,request);
    }

    /**
     * Wraps userId in a UserIdBean, the same body type that UserApi.unbanChat uses.
     */
    public static LiveData<ApiResponse<Void>> unbanAlbum(long userId){
        AlbumApi api = ApiClient.getClient().create(AlbumApi.class);
        String token = SessionManager.getInstance().getToken();

        UserIdBean request = new UserIdBean();
        request.setUserId(userId);

        return api.unbanAlbumByRequest(token,request);
    }

}
