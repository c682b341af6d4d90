package app.user.repo;

import androidx.lifecycle.LiveData;

import app.api.ApiResponse;
import app.net.data.Album;
import app.net.data.AlbumSearchRequest;
import app.net.data.UserIdBean;
import app.user.model.AlbumApplyRequest;
import app.user.model.AlbumReadRequest;

import java.util.List;

import m.z.h_2;
import m.z.m_2;

/**
 * All four endpoints share the aqs/uapi/album prefix. Each takes the session token as aqsToken
 * plus one request object, and returns LiveData.
 */
public interface AlbumApi {

    @m_2("aqs/uapi/album/search")
    LiveData<ApiResponse<List<Album>>> searchAlbums(@h_2("aqsToken") String token, @m.z.a AlbumSearchRequest request);

    @m_2("aqs/uapi/album/read")
    LiveData<ApiResponse<Void>> readAlbumRequest(@h_2("aqsToken") String token, @m.z.a AlbumReadRequest request);

    @m_2("aqs/uapi/album/apply")
    LiveData<ApiResponse<Void>> applyAlbumRequest(@h_2("aqsToken") String token, @m.z.a AlbumApplyRequest request);

    @m_2("aqs/uapi/album/unban")
    LiveData<ApiResponse<Void>> unbanAlbumByRequest(@h_2("aqsToken") String token, @m.z.a UserIdBean request);

}
