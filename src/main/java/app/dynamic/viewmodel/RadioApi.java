package app.dynamic.viewmodel;

import androidx.lifecycle.LiveData;

import app.dynamic.model.BannerItem;
import app.dynamic.model.CommentReadRequest;
import app.dynamic.model.DynamicItem;
import app.dynamic.model.DynamicSearchRequest;
import app.dynamic.model.EnrollRequest;
import app.dynamic.model.OtherDynamicRequest;
import app.dynamic.model.PraiseRequest;
import app.dynamic.model.RadioProgram;
import app.client.core.net.response.ApiResponse;
import app.net.data.CodeResult;
import app.net.data.CommentAddRequest;
import app.net.data.CommentItem;
import app.net.data.CommentSearchRequest;
import app.net.data.CommentToggleParm;
import app.net.data.DeleteCommentParm;
import app.net.data.DynamicInfo;
import app.net.data.DynamicPageParm;
import app.net.data.ValueResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Every method takes the session token as its first argument, and RadioRepository always fills it
 * from SessionManager. Methods returning Call are built through getCallRetrofit; those returning
 * LiveData are built through getLiveDataRetrofit, and the two must not be mixed.
 */
public interface RadioApi {

    //获取首页图列表
    @POST("aqs/uapi/sys/banner")
    retrofit2.Call<ApiResponse<List<BannerItem>>> listBanners(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body CodeResult request
    );

    //获取动态列表
    @POST("aqs/uapi/radio/dynamic/search")
    retrofit2.Call<ApiResponse<List<DynamicItem>>> searchDynamics(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body DynamicSearchRequest request
    );

    //获取他人的动态列表
    @POST("aqs/uapi/radio/dynamic/other")
    retrofit2.Call<ApiResponse<List<DynamicItem>>> listOtherDynamics(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body OtherDynamicRequest request
    );

    //获取自己的动态
    @POST("aqs/uapi/radio/dynamic/owner")
    retrofit2.Call<ApiResponse<List<DynamicInfo>>> listOwnDynamics(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body DynamicPageParm request
    );

    //按动态id 查询留言
    @POST("aqs/uapi/radio/comment/search")
    retrofit2.Call<ApiResponse<List<CommentItem>>> searchComments(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body CommentSearchRequest request
    );

    //新增留言
    @POST("aqs/uapi/radio/comment/add")
    LiveData<ApiResponse<Void>> addComment(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body CommentAddRequest request
    );

    //更新留言
    @POST("aqs/uapi/radio/comment/upd")
    LiveData<ApiResponse<Void>> updateComment(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body CommentToggleParm request
    );

    //删除留言
    @POST("aqs/uapi/radio/comment/del")
    LiveData<ApiResponse<Void>> deleteComment(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body DeleteCommentParm request
    );


    //动态点赞
    @POST("aqs/uapi/radio/praise/add")
    LiveData<ApiResponse<Void>> addPraise(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body PraiseRequest request
    );


    //新增动态报名
    @POST("aqs/uapi/radio/enroll/add")
    LiveData<ApiResponse<Void>> addEnroll(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body EnrollRequest request
    );

    //标记留言已读
    @POST("aqs/uapi/radio/comment/read")
    LiveData<ApiResponse<Void>> markCommentRead(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Body CommentReadRequest request
    );


    //动态删除
    @POST("aqs/uapi/radio/radio/del/{radioId}")
    LiveData<ApiResponse<Void>> deleteRadio(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Path("radioId") long radioId,//动态id
            @Body ValueResult request
    );


    //获取电台信息
    @POST("aqs/uapi/radio/program/{userId}")
    LiveData<ApiResponse<RadioProgram>> getProgram(
            @Header("aqsToken") String accessToken,  //用户访问密钥
            @Path("userId") long userId,//用户id
            @Body ValueResult request
    );

}
