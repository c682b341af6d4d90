/*
 * Builds user request bodies from plain arguments and sends them through UserApi. Each method
 * creates a fresh proxy and reads the current token from SessionManager. It returns the endpoint's
 * LiveData, or for the user list, its Call. unbanChat and sendWechatId are static; the other
 * methods need an instance, such as the one UserDataSource creates.
 */
package app.user.repo;

import androidx.lifecycle.LiveData;

import app.api.ApiClient;
import app.client.core.net.response.ApiResponse;
import app.net.data.ComplainType;
import app.net.data.UnblockParm;
import app.net.data.UserIdBean;
import app.net.data.ValueResult;
import app.client.core.session.SessionManager;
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

/**
 *  用户服务类
 */
public class UserRepository {


    /**
     * Sends only the user id, wrapped in a UserIdBean in the same way as
     * AlbumRepository.unbanAlbum.
     */
    public static LiveData<ApiResponse<UnbanChatResponse>> unbanChat(long userId){
        UserApi api = ApiClient.getClient().create(UserApi.class);
        String token = SessionManager.getInstance().getToken();

        UserIdBean request = new UserIdBean();
        request.setUserId(userId);

        return api.unbanChat(token,request);
    }


    /**
     * Only this method uses ApiClient.getSecondaryClient(); every other one uses getClient(). It
     * returns the Call as is, so UserDataSource can run it itself.
     */
    public retrofit2.Call<ApiResponse<List<UserItem>>> fetchUserList(UserListRequest request){
        UserApi api = ApiClient.getSecondaryClient().create(UserApi.class);
        String token = SessionManager.getInstance().getToken();
        return api.fetchUserList(token,request);
    }

    /**
     * Passes the caller-built request through untouched; only the token is added.
     */
    public LiveData<ApiResponse<UserDetail>> fetchUserDetail(UserDetailRequest request){
        UserApi api = ApiClient.getClient().create(UserApi.class);
        String token = SessionManager.getInstance().getToken();
        return api.fetchUserDetail(token, request);
    }

    /**
     * The favorite flag is sent as given, so the same call both sets and clears a favorite on the
     * other user.
     */
    public LiveData<ApiResponse<Void>> setFavorite(boolean favorite,long userId){
        UserApi api = ApiClient.getClient().create(UserApi.class);
        String token = SessionManager.getInstance().getToken();

        FavoriteRequest request = new FavoriteRequest();
        request.setFavorite(favorite);
        request.setOtherUserId(userId);

        return api.addFavorite(token, request);
    }

    /**
     * The arguments here are user id then flag, the reverse of setFavorite, which takes the flag
     * first.
     */
    public LiveData<ApiResponse<Void>> updateBlacklist(long userId,boolean isBlacklist){
        UserApi api = ApiClient.getClient().create(UserApi.class);
        String token = SessionManager.getInstance().getToken();

        UnblockParm request = new UnblockParm();
        request.setBlacklist(isBlacklist);
        request.setOtherUserId(userId);

        return api.updateBlacklist(token, request);
    }

    /**
     * complainType must be non-null because its value is read. complaintId goes to bizId and the
     * type's value goes to complainId; imageUrls and content are passed as given.
     */
    public LiveData<ApiResponse<Void>> submitComplaint(long userId, int complaintId, ComplainType complainType, List<String> imageUrls, String content){
        UserApi api = ApiClient.getClient().create(UserApi.class);
        String token = SessionManager.getInstance().getToken();

        ComplaintRequest request = new ComplaintRequest();
        request.setBizId(complaintId);
        request.setComplainId(complainType.getValue());
        request.setContent(content);
        request.setImageUrls(imageUrls);
        request.setOtherUserId(userId);

        return api.submitComplaint(token, request);
    }

    /**
     * userId fills the URL path, and a freshly constructed ValueResult is sent as the body on
     * every call.
     */
    public LiveData<ApiResponse<AppraiseResponse>> fetchAppraise(long userId){
        UserApi api = ApiClient.getClient().create(UserApi.class);
        String token = SessionManager.getInstance().getToken();
        return api.fetchAppraise(token, userId, new ValueResult());
    }

    /**
     * The list of appraisal types is passed through setAppraiseaTypes as is, with no check for
     * empty or duplicate entries.
     */
    public LiveData<ApiResponse<Void>> addAppraise(long userId,List<Integer> appraiseTypes){
        UserApi api = ApiClient.getClient().create(UserApi.class);
        String token = SessionManager.getInstance().getToken();

        AppraiseAddRequest request = new AppraiseAddRequest();
        request.setAppraiseaTypes(appraiseTypes);
        request.setOtherUserId(userId);

        return api.addAppraise(token, request);
    }

    /**
     * Both arguments are copied into the WechatRequest as given, and wechatId is not checked.
     */
    public static LiveData<ApiResponse<Void>> sendWechatId(long targetUserId,String wechatId){
        UserApi api = ApiClient.getClient().create(UserApi.class);
        String token = SessionManager.getInstance().getToken();

        WechatRequest request = new WechatRequest();
        request.setTargetUserId(targetUserId);
        request.setWechatId(wechatId);
        return api.sendWechatId(token, request);
    }

}
