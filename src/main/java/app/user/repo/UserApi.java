package app.user.repo;

import androidx.lifecycle.LiveData;

import app.api.ApiResponse;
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

import m.z.h_2;
import m.z.m_2;
import m.z.q;

/**
 * Every call sends the session token as aqsToken. Paths share the aqs/uapi/user prefix.
 */
public interface UserApi {

    /**
     * Unlike every other method here, this returns m.d_2 rather than LiveData. UserDataSource
     * calls U() on it and reads the result in place.
     */
    @m_2("aqs/uapi/user")
    m.d_2<ApiResponse<List<UserItem>>> fetchUserList(@h_2("aqsToken") String token, @m.z.a UserListRequest request);

    @m_2("aqs/uapi/user/detail")
    LiveData<ApiResponse<UserDetail>> fetchUserDetail(@h_2("aqsToken") String token,@m.z.a UserDetailRequest request);

    @m_2("aqs/uapi/user/favorite")
    LiveData<ApiResponse<Void>> addFavorite(@h_2("aqsToken") String token,@m.z.a FavoriteRequest request);

    @m_2("aqs/uapi/user/blacklist/update")
    LiveData<ApiResponse<Void>> updateBlacklist(@h_2("aqsToken") String token,@m.z.a UnblockParm unblockParm);

    @m_2("aqs/uapi/user/complain")
    LiveData<ApiResponse<Void>> submitComplaint(@h_2("aqsToken") String token, @m.z.a ComplaintRequest request);

    @m_2("aqs/uapi/user/appraise/{userID}")
    LiveData<ApiResponse<AppraiseResponse>> fetchAppraise(@h_2("aqsToken") String token,@q("userID") long bizId, @m.z.a ValueResult result);

    @m_2("aqs/uapi/user/appraise/add")
    LiveData<ApiResponse<Void>> addAppraise(@h_2("aqsToken") String token, @m.z.a AppraiseAddRequest request);

    @m_2("aqs/uapi/user/sendWechatId")
    LiveData<ApiResponse<Void>> sendWechatId(@h_2("aqsToken") String token, @m.z.a WechatRequest request);

    @m_2("aqs/uapi/user/unbanChat")
    LiveData<ApiResponse<UnbanChatResponse>> unbanChat(@h_2("aqsToken") String token,@m.z.a UserIdBean request);
}
