/*
 * Declares the Retrofit service for the aqs backend. Every method is an HTTP POST whose path is
 * either fixed in its annotation and resolved against the Retrofit instance's base URL, or
 * supplied per call through an @Url parameter. The session token is passed on each call and sent
 * in the aqsToken header, so the interface holds no state and a token must be obtained before any
 * request. Request objects go out as the @Body, encoded by the converter the Retrofit instance was
 * built with. Replies arrive as LiveData wrapping ApiResponse<T>, which only works if a call
 * adapter able to produce LiveData is registered on that instance. The interface imposes no order
 * between calls, including between paired endpoints such as the two withdrawal steps.
 */
package app.api.repository;

import androidx.lifecycle.LiveData;

import app.net.data.AlbumSearchRequest;
import app.net.data.Album;
import app.net.data.AmountPageInfo;
import app.net.data.ApplyInfo;
import app.net.data.ApplyResult;
import app.net.data.AppraiseAppealRequest;
import app.net.data.BankInfo;
import app.net.data.AppraiseListInfo;
import app.net.data.ActionStatus;
import app.net.data.CodeResult;
import app.net.data.CommentAddRequest;
import app.net.data.CommentItem;
import app.net.data.CommentSearchRequest;
import app.net.data.DayCountInfo;
import app.net.data.DeleteCommentParm;
import app.net.data.DynamicAddParm;
import app.net.data.DynamicInfo;
import app.net.data.FaceAuthRequest;
import app.net.data.FavoriteInfo;
import app.net.data.IdentityRequest;
import app.net.data.IdentityVerifyInfo;
import app.net.data.ImageContent;
import app.net.data.InvoiceItem;
import app.net.data.LoginParm;
import app.net.data.LookNumInfo;
import app.net.data.MarkState;
import app.net.data.MediaUrls;
import app.net.data.MessageListParm;
import app.net.data.NimAccount;
import app.net.data.NimAccountInfo;
import app.net.data.NotifyMessage;
import app.net.data.NotifySettings;
import app.net.data.NotifySwitches;
import app.net.data.PasswordParm;
import app.net.data.PayParamRequest;
import app.net.data.PayParamResponse;
import app.net.data.PayRecord;
import app.net.data.PayResult;
import app.net.data.PricingInfo;
import app.net.data.PricingListInfo;
import app.net.data.ProgrammeInfo;
import app.net.data.ProgramAddParm;
import app.net.data.RadioPageParm;
import app.net.data.MyRadioInfo;
import app.net.data.RadioListInfo;
import app.net.data.RadioPageInfo;
import app.net.data.RadioPublishInfo;
import app.net.data.RecommendParm;
import app.net.data.RecommendUser;
import app.net.data.RandomSeedBean;
import app.net.data.RecordInfo;
import app.net.data.RecordNoInfo;
import app.net.data.SaleHomeDate;
import app.net.data.SearchParm;
import app.net.data.ShareInfo;
import app.net.data.ShareRequest;
import app.net.data.SysMessageSummary;
import app.net.data.ToIdInfo;
import app.net.data.UnblockParm;
import app.net.data.UploadResult;
import app.net.data.UserFullInfo;
import app.net.data.UserProfile;
import app.net.data.EnrollUser;
import app.net.data.UserStatusInfo;
import app.net.data.WalletAmount;
import app.net.data.WalletInfo;
import app.client.core.bean.AlbumStatusRequest;
import app.client.core.bean.AlbumUploadRequest;
import app.client.core.bean.HeadImgRequest;
import app.core.common.bean.ModifyPasswordRequest;
import app.core.common.model.UpdateUserReq;
import app.client.core.net.response.ApiResponse;
import app.client.core.net.cloud.upload.UploadedImage;
import app.network.upload.model.UploadInfoRequest;
import app.kit.core.module.pay.param.WxPayParam;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * aqs 接口
 */
public interface AqsApi {
    @POST("aqs/uapi/user/looknum")
    LiveData<ApiResponse<LookNumInfo>> getLookNum(
            @Header("aqsToken") String aqsToken
    );

    /**
     * The query string is part of the fixed path and goes out on every call alongside whatever the
     * CodeResult body carries. No parameter overrides it, so changing it means editing this
     * annotation.
     */
    @POST("aqs/uapi/recharge/pricing?tradeType=20")
    LiveData<ApiResponse<PricingInfo>> getRechargePricing(
            @Header("aqsToken") String aqsToken, @Body CodeResult tradeType
    );

    /**
     * Header-only call with an empty POST body. The payload is declared as Object, so its shape is
     * whatever the converter produces.
     */
    @POST("aqs/uapi/userIm/imControl")
    LiveData<ApiResponse<Object>> controlIm(
            @Header("aqsToken") String aqsToken
    );

    @POST("aqs/uapi/user/blacklist/update")
    LiveData<ApiResponse<Object>> updateBlacklist(
            @Header("aqsToken") String aqsToken, @Body UnblockParm body
    );

    /**
     * Sends the same PayParamRequest as the four pre payment calls below but decodes the reply as
     * UploadResult.
     */
    @POST("aqs/uapi/pay/gold")
    LiveData<ApiResponse<UploadResult>> payGold(
            @Header("aqsToken") String aqsToken, @Body PayParamRequest body
    );

    /**
     * 以下接口的地址由调用方传入
     */
    @POST
    LiveData<ApiResponse<ProgrammeInfo>> postDynamicUrl(
            @Url String url, @Header("aqsToken") String aqsToken,
            @Body CodeResult body
    );

    @POST
    LiveData<ApiResponse<AppraiseListInfo>> fetchDynamicUrl(
            @Url String url, @Header("aqsToken") String aqsToken,
            @Body CodeResult body
    );

    @POST()
    LiveData<ApiResponse<List<UserProfile>>> fetchDynamicList(
            @Url String url, @Header("aqsToken") String aqsToken,
            @Body CodeResult body
    );

    /**
     * sendDynamicUrl, submitDynamicUrl, commitDynamicUrl and executeDynamicUrl look identical to
     * Retrofit: same verb, parameters and Object payload. They are interchangeable for any url
     * whose reply data is not read.
     */
    @POST()
    LiveData<ApiResponse<Object>> sendDynamicUrl(
            @Url String url, @Header("aqsToken") String aqsToken,
            @Body CodeResult body
    );

    @POST
    LiveData<ApiResponse<Object>> submitDynamicUrl(
            @Url String url, @Header("aqsToken") String aqsToken,
            @Body CodeResult body
    );

    @POST
    LiveData<ApiResponse<Object>> commitDynamicUrl(
            @Url String url, @Header("aqsToken") String aqsToken,
            @Body CodeResult body
    );

    /**
     * Decodes the reply as DynamicInfo, so the url passed must point at an endpoint returning that
     * shape.
     */
    @POST
    LiveData<ApiResponse<DynamicInfo>> fetchDynamicInfo(
            @Url String url, @Header("aqsToken") String aqsToken,
            @Body CodeResult body
    );

    @POST
    LiveData<ApiResponse<Object>> executeDynamicUrl(
            @Url String url, @Header("aqsToken") String aqsToken,
            @Body CodeResult body
    );

    /**
     * Decodes into WalletAmount under the same dynamic-url rules as the methods above.
     */
    @POST
    LiveData<ApiResponse<WalletAmount>> fetchWalletAmount(
            @Url String url, @Header("aqsToken") String aqsToken,
            @Body CodeResult body
    );

    /**
     * 上传信息
     *
     * @param aqsToken
     * @param body     {@link UploadInfoRequest}
     * @return UploadedImage
     */
    @POST("aqs/uapi/file/uploadInfo")
    LiveData<ApiResponse<UploadedImage>> uploadInfo(
            @Header("aqsToken") String aqsToken, @Body UploadInfoRequest body
    );

    /**
     * preAliOrder, preWxOrder, preAliPay and preWxPay send the same PayParamRequest and differ
     * only in path and response type. The first two return PayParamResponse and WxPayParam; the
     * YZF pair both return RecordInfo.
     */
    @POST("aqs/uapi/pay/preAli")
    LiveData<ApiResponse<PayParamResponse>> preAliOrder(
            @Header("aqsToken") String aqsToken, @Body PayParamRequest body
    );

    /**
     * WxPayParam comes from the pay kit module rather than app.net.data, so its fields must line
     * up with this endpoint's JSON for decoding to fill them.
     */
    @POST("aqs/uapi/pay/preWx")
    LiveData<ApiResponse<WxPayParam>> preWxOrder(
            @Header("aqsToken") String aqsToken, @Body PayParamRequest body
    );

    @POST("aqs/uapi/pay/preAliYZF")
    LiveData<ApiResponse<RecordInfo>> preAliPay(
            @Header("aqsToken") String aqsToken, @Body PayParamRequest body
    );

    @POST("aqs/uapi/pay/preWxYZF")
    LiveData<ApiResponse<RecordInfo>> preWxPay(
            @Header("aqsToken") String aqsToken, @Body PayParamRequest body
    );

    /**
     * Header-only request with an empty body that decodes a list of BankInfo.
     */
    @POST("aqs/uapi/user/banks")
    LiveData<ApiResponse<List<BankInfo>>> getBanks(
            @Header("aqsToken") String aqsToken
    );

    /**
     * Both withdrawal steps send CodeResult and decode WalletInfo. Nothing in this interface ties
     * step2 to an earlier step1, so that order rests with callers.
     */
    @POST("aqs/uapi/wallet/withdrawalGold/step2")
    LiveData<ApiResponse<WalletInfo>> withdrawGoldStep2(
            @Header("aqsToken") String aqsToken, @Body CodeResult body
    );

    @POST("aqs/uapi/wallet/withdrawalGold/step1")
    LiveData<ApiResponse<WalletInfo>> withdrawGoldStep1(
            @Header("aqsToken") String aqsToken, @Body CodeResult body
    );

    /**
     * Unlike the gold withdrawal, this is a single call with an untyped payload.
     */
    @POST("aqs/uapi/wallet/withdrawalMoney")
    LiveData<ApiResponse<Object>> withdrawMoney(
            @Header("aqsToken") String aqsToken, @Body CodeResult body
    );

    @POST("aqs/uapi/sys/customerService")
    LiveData<ApiResponse<NimAccountInfo>> getCustomerService(
            @Header("aqsToken") String aqsToken, @Body CodeResult body
    );

    /**
     * Radio comments use a distinct body type per action: DeleteCommentParm here,
     * CommentAddRequest to add and CommentSearchRequest to search.
     */
    @POST("aqs/uapi/radio/comment/del")
    LiveData<ApiResponse<Object>> deleteRadioComment(
            @Header("aqsToken") String aqsToken, @Body DeleteCommentParm body
    );

    @POST("aqs/uapi/radio/comment/add")
    LiveData<ApiResponse<Object>> addRadioComment(
            @Header("aqsToken") String aqsToken, @Body CommentAddRequest body
    );

    /**
     * Publishing a dynamic and publishing a program both return RadioPublishInfo but take
     * different bodies, DynamicAddParm and ProgramAddParm.
     */
    @POST("aqs/uapi/radio/dynamic/add")
    LiveData<ApiResponse<RadioPublishInfo>> addRadioDynamic(
            @Header("aqsToken") String aqsToken, @Body DynamicAddParm body
    );

    @POST("aqs/uapi/radio/program/add")
    LiveData<ApiResponse<RadioPublishInfo>> addRadioProgram(
            @Header("aqsToken") String aqsToken, @Body ProgramAddParm body
    );

    /**
     * Shares RadioPageParm with the radio searches at the end, yet decodes a plain list of
     * EnrollUser instead of a page wrapper.
     */
    @POST("aqs/uapi/radio/enroll/search")
    LiveData<ApiResponse<List<EnrollUser>>> searchRadioEnroll(
            @Header("aqsToken") String aqsToken, @Body RadioPageParm body
    );

    /**
     * The body is a BankInfo, the same type getBanks decodes, so an object read there can be sent
     * back here.
     */
    @POST("aqs/uapi/user/perfecinfor")
    LiveData<ApiResponse<Object>> perfectInfo(
            @Header("aqsToken") String aqsToken, @Body BankInfo body
    );

    @POST("aqs/uapi/radio/comment/search")
    LiveData<ApiResponse<List<CommentItem>>> searchRadioComments(
            @Header("aqsToken") String aqsToken, @Body CommentSearchRequest body
    );

    /**
     * Submits MediaUrls and decodes IdentityVerifyInfo, the same type requestFaPre returns. The
     * application's status is read by the separate call below, which returns ActionStatus.
     */
    @POST("aqs/uapi/fa/goddessApply")
    LiveData<ApiResponse<IdentityVerifyInfo>> applyGoddess(
            @Header("aqsToken") String aqsToken, @Body MediaUrls body
    );

    @POST("aqs/uapi/fa/goddessApply/status")
    LiveData<ApiResponse<ActionStatus>> getGoddessStatus(
            @Header("aqsToken") String aqsToken, @Body CodeResult body
    );

    /**
     * addImCount and getDayCount send the same ToIdInfo and decode the same DayCountInfo; they
     * differ only in path.
     */
    @POST("aqs/uapi/userIm/addCount")
    LiveData<ApiResponse<DayCountInfo>> addImCount(
            @Header("aqsToken") String aqsToken, @Body ToIdInfo body
    );

    @POST("aqs/uapi/user/getsalehomedate")
    LiveData<ApiResponse<SaleHomeDate>> getSaleHomeDate(
            @Header("aqsToken") String aqsToken
    );

    @POST("aqs/uapi/userIm/dayCount")
    LiveData<ApiResponse<DayCountInfo>> getDayCount(
            @Header("aqsToken") String aqsToken, @Body ToIdInfo body
    );

    /**
     * Sends FaceAuthRequest and returns no typed data. The pre call below sends a different type,
     * IdentityRequest, and gets IdentityVerifyInfo back.
     */
    @POST("aqs/uapi/fa/after")
    LiveData<ApiResponse<Object>> faAfter(
            @Header("aqsToken") String aqsToken, @Body FaceAuthRequest body
    );

    @POST("aqs/uapi/fa/pre")
    LiveData<ApiResponse<IdentityVerifyInfo>> requestFaPre(
            @Header("aqsToken") String aqsToken, @Body IdentityRequest body
    );

    /**
     * @param aqsToken
     * @param body     {@link RecordNoInfo}
     * @return PayResult
     */
    @POST("aqs/uapi/pay/after")
    LiveData<ApiResponse<PayResult>> payAfter(
            @Header("aqsToken") String aqsToken, @Body RecordNoInfo body
    );

    /**
     * Decodes PricingListInfo, whereas the recharge pricing call decodes PricingInfo, although
     * both send CodeResult.
     */
    @POST("aqs/uapi/vip/pricing")
    LiveData<ApiResponse<PricingListInfo>> getVipPricing(
            @Header("aqsToken") String aqsToken, @Body CodeResult body
    );

    /**
     * 保存基本资料
     *
     * @param aqsToken
     * @param body     {@link BaseInfoRequest}
     * @return BaseInfoResult
     */
    @POST("aqs/uapi/auth/updateBaseInfo")
    LiveData<ApiResponse<app.core.common.model.UserProfile>> updateBaseInfo(
            @Header("aqsToken") String aqsToken, @Body UpdateUserReq body
    );

    /**
     * 修改密码
     *
     * @param aqsToken
     * @param body     {@link PasswordUpdateRequest}
     */
    @POST("aqs/uapi/auth/updatePw")
    LiveData<ApiResponse<Object>> updatePassword(
            @Header("aqsToken") String aqsToken, @Body ModifyPasswordRequest body
    );

    /**
     * 分享信息
     *
     * @param aqsToken
     * @param body     {@link ShareRequest}
     * @return ShareInfo
     */
    @POST("aqs/uapi/auth/share")
    LiveData<ApiResponse<ShareInfo>> shareAuth(
            @Header("aqsToken") String aqsToken, @Body ShareRequest body
    );

    /**
     * 修改头像
     *
     * @param aqsToken
     * @param body     {@link HeadImgRequest}
     */
    @POST("aqs/uapi/auth/updateHeadImg")
    LiveData<ApiResponse<Object>> updateHeadImg(
            @Header("aqsToken") String aqsToken, @Body HeadImgRequest body
    );

    /**
     * 更换手机号
     *
     * @param aqsToken
     * @param body     {@link LoginParm}
     */
    @POST("aqs/uapi/auth/tel")
    LiveData<ApiResponse<Object>> updateTel(
            @Header("aqsToken") String aqsToken, @Body LoginParm body
    );

    /**
     * Sends AlbumStatusRequest to the auth setting path; the reply payload is untyped.
     */
    @POST("aqs/uapi/auth/setting")
    LiveData<ApiResponse<Object>> updateAuthSetting(
            @Header("aqsToken") String aqsToken, @Body AlbumStatusRequest body
    );

    @POST("aqs/uapi/sysMsg/summary")
    LiveData<ApiResponse<SysMessageSummary>> sysMsgSummary(
            @Header("aqsToken") String aqsToken, @Body CodeResult body
    );

    /**
     * Reading notification settings returns NotifySettings, while writing them sends
     * NotifySwitches. These are distinct types, and nothing here converts one to the other.
     */
    @POST("aqs/uapi/auth/msg/select")
    LiveData<ApiResponse<NotifySettings>> selectAuthMsg(
            @Header("aqsToken") String aqsToken
    );

    /**
     * @param aqsToken
     * @param body     {@link NotifySwitches}
     */
    @POST("aqs/uapi/auth/msg/setting")
    LiveData<ApiResponse<Object>> updateMsgSetting(
            @Header("aqsToken") String aqsToken, @Body NotifySwitches body
    );

    @POST("aqs/uapi/album/modify")
    LiveData<ApiResponse<Object>> modifyAlbum(
            @Header("aqsToken") String aqsToken, @Body MarkState body
    );

    /**
     * The album-changing calls here and below each take a different body type but all decode an
     * untyped payload.
     */
    @POST("aqs/uapi/album/cleanFired")
    LiveData<ApiResponse<Object>> cleanFiredAlbum(
            @Header("aqsToken") String aqsToken, @Body CodeResult body
    );

    @POST("aqs/uapi/album/firedApplyImg")
    LiveData<ApiResponse<Object>> applyFiredImg(
            @Header("aqsToken") String aqsToken, @Body ApplyInfo body
    );

    /**
     * Takes ApplyResult, whereas the request call above takes ApplyInfo.
     */
    @POST("aqs/uapi/album/confirmApply")
    LiveData<ApiResponse<Object>> confirmAlbumApply(
            @Header("aqsToken") String aqsToken, @Body ApplyResult body
    );

    /**
     * 批量添加
     */
    @POST("aqs/uapi/album/batchAdd")
    LiveData<ApiResponse<Object>> batchAddAlbum(
            @Header("aqsToken") String aqsToken, @Body List<AlbumUploadRequest> body
    );

    /**
     * @param aqsToken
     * @param body     {@link AmountPageInfo}
     * @return List<InvoiceItem>
     */
    @POST("aqs/uapi/wallet/invoices")
    LiveData<ApiResponse<List<InvoiceItem>>> listInvoices(
            @Header("aqsToken") String aqsToken, @Body AmountPageInfo body
    );

    /**
     * Header-only request with an empty body that decodes a list of PayRecord.
     */
    @POST("aqs/uapi/proxydetail")
    LiveData<ApiResponse<List<PayRecord>>> getProxyDetail(
            @Header("aqsToken") String aqsToken
    );

    @POST("aqs/uapi/auth/feedback")
    LiveData<ApiResponse<Object>> submitFeedback(
            @Header("aqsToken") String aqsToken, @Body ImageContent body
    );

    /**
     * cancelAuth sends PasswordParm and logout sends RandomSeedBean. Both replies are untyped, so
     * success can only be read from ApiResponse itself.
     */
    @POST("aqs/uapi/auth/cancel")
    LiveData<ApiResponse<Object>> cancelAuth(
            @Header("aqsToken") String aqsToken, @Body PasswordParm body
    );

    @POST("aqs/uapi/auth/logout")
    LiveData<ApiResponse<Object>> logout(
            @Header("aqsToken") String aqsToken, @Body RandomSeedBean body
    );

    @POST("aqs/uapi/album/search")
    LiveData<ApiResponse<List<Album>>> searchAlbum(
            @Header("aqsToken") String aqsToken, @Body AlbumSearchRequest body
    );

    @POST("aqs/uapi/sysMsg")
    LiveData<ApiResponse<List<NotifyMessage>>> listSysMsg(
            @Header("aqsToken") String aqsToken, @Body MessageListParm body
    );

    /**
     * The bare user path acts as the search endpoint, returning UserFullInfo entries for a
     * SearchParm.
     */
    @POST("aqs/uapi/user")
    LiveData<ApiResponse<List<UserFullInfo>>> searchUsers(
            @Header("aqsToken") String aqsToken, @Body SearchParm body
    );

    @POST("aqs/uapi/user/favorite")
    LiveData<ApiResponse<Object>> favoriteUser(
            @Header("aqsToken") String aqsToken, @Body FavoriteInfo body
    );

    @POST("aqs/uapi/user/appraise/appeal")
    LiveData<ApiResponse<Object>> appealAppraise(
            @Header("aqsToken") String aqsToken, @Body AppraiseAppealRequest body
    );

    /**
     * Sends a NimAccount and decodes UserStatusInfo.
     */
    @POST("aqs/uapi/user/chatVo")
    LiveData<ApiResponse<UserStatusInfo>> getChatVo(
            @Header("aqsToken") String aqsToken, @Body NimAccount body
    );

    /**
     * Sends CodeResult to the history clean path with an untyped reply.
     */
    @POST("aqs/uapi/auth/history/clean")
    LiveData<ApiResponse<Object>> cleanHistory(
            @Header("aqsToken") String aqsToken, @Body CodeResult body
    );

    /*
     * Wrappers in ApiRepository with no caller: paged program/dynamic/radio lists, my radio,
     * recommended users and the proxy record update.
     */
    @POST("aqs/uapi/radio/program/search")
    LiveData<ApiResponse<RadioPageInfo>> searchRadioProgram(@Header("aqsToken") String aqsToken, @Body RadioPageParm body);

    /**
     * All four radio list calls send RadioPageParm. Program and dynamic both decode RadioPageInfo,
     * while the radio and my-radio searches each decode their own type.
     */
    @POST("aqs/uapi/radio/dynamic/page")
    LiveData<ApiResponse<RadioPageInfo>> searchRadioDynamic(@Header("aqsToken") String aqsToken, @Body RadioPageParm body);

    @POST("aqs/uapi/radio/search")
    LiveData<ApiResponse<RadioListInfo>> searchRadio(@Header("aqsToken") String aqsToken, @Body RadioPageParm body);

    @POST("aqs/uapi/radio/my")
    LiveData<ApiResponse<MyRadioInfo>> searchMyRadio(@Header("aqsToken") String aqsToken, @Body RadioPageParm body);

    /**
     * Decodes a list of RecommendUser for the given RecommendParm.
     */
    @POST("aqs/uapi/user/recommend")
    LiveData<ApiResponse<List<RecommendUser>>> listRecommendUsers(@Header("aqsToken") String aqsToken, @Body RecommendParm body);

    @POST("aqs/uapi/proxydetail/update")
    LiveData<ApiResponse<Object>> updateProxyRecord(@Header("aqsToken") String aqsToken, @Body ProxyRecord body);
}
