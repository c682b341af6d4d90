/*
 * Declares the Retrofit endpoints for the user list, detail, favorites, blacklist, complaints,
 * appraisals, sending a WeChat id and unbanning chat. All are POSTs that carry the token in the
 * aqsToken header. UserRepository builds the request bodies and calls these methods.
 */
package app.user.repo;

import androidx.lifecycle.LiveData;

import app.client.core.net.response.ApiResponse;
import app.net.data.UnblockParm;
import app.net.data.UserIdBean;
import app.net.data.ValueResult;
import app.user.model.AppraiseAddRequest;
import app.user.model.AppraiseResponse;
import app.user.model.ComplaintRequest;
import app.user.model.FavoriteRequest;
import app.user.model.UnbanChatResponse;
import app.user.model.UserDetail;
import app.user.model.UserDetailRequest;
import app.user.model.UserItem;
import app.user.model.UserListRequest;
import app.user.model.WechatRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserApi {

    /**
     * Unlike every other method here, this returns a Call rather than LiveData. UserDataSource
     * calls U() on it and reads the result in place.
     */
    @POST("aqs/uapi/user")
    retrofit2.Call<ApiResponse<List<UserItem>>> fetchUserList(@Header("aqsToken") String token, @Body UserListRequest request);

    /**
     * The detail request is built by the caller and passed through UserRepository unchanged.
     */
    @POST("aqs/uapi/user/detail")
    LiveData<ApiResponse<UserDetail>> fetchUserDetail(@Header("aqsToken") String token,@Body UserDetailRequest request);

    @POST("aqs/uapi/user/favorite")
    LiveData<ApiResponse<Void>> addFavorite(@Header("aqsToken") String token,@Body FavoriteRequest request);

    /**
     * One endpoint serves both adding and removing, chosen by the blacklist flag inside
     * UnblockParm.
     */
    @POST("aqs/uapi/user/blacklist/update")
    LiveData<ApiResponse<Void>> updateBlacklist(@Header("aqsToken") String token,@Body UnblockParm unblockParm);

    @POST("aqs/uapi/user/complain")
    LiveData<ApiResponse<Void>> submitComplaint(@Header("aqsToken") String token, @Body ComplaintRequest request);

    /**
     * The user id goes into the URL path through the userID placeholder. The body is a ValueResult
     * that UserRepository constructs fresh on each call.
     */
    @POST("aqs/uapi/user/appraise/{userID}")
    LiveData<ApiResponse<AppraiseResponse>> fetchAppraise(@Header("aqsToken") String token,@Path("userID") long bizId, @Body ValueResult result);

    @POST("aqs/uapi/user/appraise/add")
    LiveData<ApiResponse<Void>> addAppraise(@Header("aqsToken") String token, @Body AppraiseAddRequest request);

    @POST("aqs/uapi/user/sendWechatId")
    LiveData<ApiResponse<Void>> sendWechatId(@Header("aqsToken") String token, @Body WechatRequest request);

    /**
     * Unlike the album unban endpoint, this one returns a body, an UnbanChatResponse.
     */
    @POST("aqs/uapi/user/unbanChat")
    LiveData<ApiResponse<UnbanChatResponse>> unbanChat(@Header("aqsToken") String token,@Body UserIdBean request);
}
