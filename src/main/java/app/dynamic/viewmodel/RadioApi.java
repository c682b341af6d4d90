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
import app.net.core.ApiResponse;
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

import m.z.h_2;
import m.z.m_2;
import m.z.q;

/**
 * Every method takes the session token as its first argument, and RadioRepository always fills it
 * from SessionManager. Methods returning m.d_2 are built through getCallRetrofit; those returning
 * LiveData are built through getLiveDataRetrofit, and the two must not be mixed.
 */
public interface RadioApi {

    //获取首页图列表
    @m_2("aqs/uapi/sys/banner")
    m.d_2<ApiResponse<List<BannerItem>>> listBanners(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a CodeResult request
    );

    //获取动态列表
    @m_2("aqs/uapi/radio/dynamic/search")
    m.d_2<ApiResponse<List<DynamicItem>>> searchDynamics(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a DynamicSearchRequest request
    );

    //获取他人的动态列表
    @m_2("aqs/uapi/radio/dynamic/other")
    m.d_2<ApiResponse<List<DynamicItem>>> listOtherDynamics(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a OtherDynamicRequest request
    );

    //获取自己的动态
    @m_2("aqs/uapi/radio/dynamic/owner")
    m.d_2<ApiResponse<List<DynamicInfo>>> listOwnDynamics(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a DynamicPageParm request
    );

    //按动态id 查询留言
    @m_2("aqs/uapi/radio/comment/search")
    m.d_2<ApiResponse<List<CommentItem>>> searchComments(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a CommentSearchRequest request
    );

    //新增留言
    @m_2("aqs/uapi/radio/comment/add")
    LiveData<ApiResponse<Void>> addComment(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a CommentAddRequest request
    );

    //更新留言
    @m_2("aqs/uapi/radio/comment/upd")
    LiveData<ApiResponse<Void>> updateComment(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a CommentToggleParm request
    );

    //删除留言
    @m_2("aqs/uapi/radio/comment/del")
    LiveData<ApiResponse<Void>> deleteComment(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a DeleteCommentParm request
    );


    //动态点赞
    @m_2("aqs/uapi/radio/praise/add")
    LiveData<ApiResponse<Void>> addPraise(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a PraiseRequest request
    );


    //新增动态报名
    @m_2("aqs/uapi/radio/enroll/add")
    LiveData<ApiResponse<Void>> addEnroll(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a EnrollRequest request
    );

    //标记留言已读
    @m_2("aqs/uapi/radio/comment/read")
    LiveData<ApiResponse<Void>> markCommentRead(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @m.z.a CommentReadRequest request
    );


    //动态删除
    @m_2("aqs/uapi/radio/radio/del/{radioId}")
    LiveData<ApiResponse<Void>> deleteRadio(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @q("radioId") long radioId,//动态id
            @m.z.a ValueResult request
    );


    //获取电台信息
    @m_2("aqs/uapi/radio/program/{userId}")
    LiveData<ApiResponse<RadioProgram>> getProgram(
            @h_2("aqsToken") String accessToken,  //用户访问密钥
            @q("userId") long userId,//用户id
            @m.z.a ValueResult request
    );

}
