/*
 * Thin request layer over two Retrofit-style services. Each public method takes the caller's token
 * plus a request body or a full url, gets the service through getApiService(), and returns the
 * service's LiveData as is, with no caching, retry or response checks. Several methods only
 * forward to another method here, so more than one name reaches the same endpoint, and a change to
 * the base method changes all its aliases. uploadFile alone goes through UploadService instead of
 * AqsApi. No fields are kept, so calls do not depend on each other or on their order.
 */
package app.api.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.net.data.ActionStatus;
import app.net.data.Album;
import app.net.data.AlbumSearchRequest;
import app.net.data.AmountPageInfo;
import app.net.data.ApplyInfo;
import app.net.data.ApplyResult;
import app.net.data.AppraiseAppealRequest;
import app.net.data.AppraiseListInfo;
import app.net.data.BankInfo;
import app.net.data.CommentAddRequest;
import app.net.data.CommentItem;
import app.net.data.CommentSearchRequest;
import app.net.data.CodeResult;
import app.net.data.DeleteCommentParm;
import app.net.data.DynamicAddParm;
import app.net.data.RadioPublishInfo;
import app.net.data.DynamicInfo;
import app.net.data.FaceAuthRequest;
import app.net.data.FavoriteInfo;
import app.net.data.IdentityRequest;
import app.net.data.IdentityVerifyInfo;
import app.net.data.InvoiceItem;
import app.net.data.LoginParm;
import app.net.data.LookNumInfo;
import app.net.data.MediaUrls;
import app.net.data.MarkState;
import app.net.data.MessageListParm;
import app.net.data.MyRadioInfo;
import app.net.data.NimAccount;
import app.net.data.NimAccountInfo;
import app.net.data.NotifyMessage;
import app.net.data.NotifySettings;
import app.net.data.NotifySwitches;
import app.net.data.PasswordParm;
import app.net.data.PayParamRequest;
import app.net.data.PayParamResponse;
import app.net.data.PricingInfo;
import app.net.data.PayRecord;
import app.net.data.PayResult;
import app.net.data.PricingListInfo;
import app.net.data.RadioListInfo;
import app.net.data.RadioPageInfo;
import app.net.data.RadioPageParm;
import app.net.data.RecommendParm;
import app.net.data.RecommendUser;
import app.net.data.RandomSeedBean;
import app.net.data.RecordInfo;
import app.net.data.RecordNoInfo;
import app.net.data.ProgrammeInfo;
import app.net.data.SaleHomeDate;
import app.net.data.SearchParm;
import app.net.data.ShareInfo;
import app.net.data.ShareRequest;
import app.net.data.SysMessageSummary;
import app.net.data.DayCountInfo;
import app.net.data.ToIdInfo;
import app.net.data.UnblockParm;
import app.net.data.UserFullInfo;
import app.net.data.UploadResult;
import app.net.data.UserProfile;
import app.net.data.EnrollUser;
import app.net.data.UserStatusInfo;
import app.net.data.WalletAmount;
import app.net.data.WalletInfo;
import app.api.ApiClient;
import app.client.core.bean.AlbumStatusRequest;
import app.client.core.bean.AlbumUploadRequest;
import app.client.core.bean.HeadImgRequest;
import app.core.common.bean.ModifyPasswordRequest;
import app.core.common.model.UpdateUserReq;
import app.client.core.net.response.ApiResponse;
import app.client.core.net.cloud.upload.UploadService;
import app.client.core.net.cloud.upload.UploadedImage;
import app.kit.core.module.pay.param.WxPayParam;
import app.network.upload.model.UploadInfoRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.List;
import java.util.Map;

import retrofit2.http.Url;
import retrofit2.Response;

/**
 * API仓库类 - 封装所有API调用
 */
public class ApiRepository extends ViewModel {


    //上传文件
    public LiveData<Response<Void>> uploadFile(Map headers, String userId, File file) {
        // 创建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // Uploads use their own UploadService. The two-argument OkHttp factory above reads the
        // file only when the request body is written, so a missing or unreadable file fails during
        // the request, not when the body is built. The whole file is sent as one body under the
        // given media type.
        UploadService apiService = ApiClient.getInstance().create(UploadService.class);
        // Arguments go in the order headers, userId, body. The LiveData carries the raw Retrofit
        // Response with a Void body, so success can only be read from its status code.
        return apiService.upload(headers,userId,requestFile);
    }

    // 获取API服务实例
    public AqsApi getApiService() {
        // Every AqsApi-backed method below comes through here, and each call asks
        // ApiClient.getInstance() for the service again with nothing held in between, so this is
        // the one place that decides how the service is obtained.
        return ApiClient.getInstance().create(AqsApi.class);
    }

    /**
     * Only wrapper whose result is the UserProfile from app.core.common.model, not the
     * app.net.data one imported above; the two types cannot be swapped.
     */
    public LiveData<ApiResponse<app.core.common.model.UserProfile>> updateUserInfo(String token, UpdateUserReq param) {
        return getApiService().updateBaseInfo(token, param);
    }

    /**
     * The result is typed Object: callers get the ApiResponse envelope (code and message) but no
     * typed data, so they can only test for success. The same holds for every Object-returning
     * method here.
     */
    public LiveData<ApiResponse<Object>> loadUserSettings(String token, CodeResult param) {
        return getApiService().cleanHistory(token, param);
    }

    /**
     * Same token-plus-CodeResult shape as the method above, but the request goes to
     * cleanFiredAlbum.
     */
    public LiveData<ApiResponse<Object>> loadUserProfile(String token, CodeResult param) {
        return getApiService().cleanFiredAlbum(token, param);
    }

    /**
     * RadioPageParm is shared with searchRadioProgram, searchRadioDynamic, searchRadio and
     * searchMyRadio, but each maps it to a different response type; this one yields a list of
     * EnrollUser.
     */
    public LiveData<ApiResponse<List<EnrollUser>>> fetchEnrollUsers(String token, RadioPageParm param) {
        return getApiService().searchRadioEnroll(token, param);
    }

    public LiveData<ApiResponse<List<UserProfile>>> fetchDynamicList(@Url String url, String token, CodeResult param) {
        return getApiService().fetchDynamicList(url, token, param);
    }

    /**
     * The caller's url is forwarded to fetchDynamicUrl, yet the body is always typed as
     * AppraiseListInfo, whatever that url returns.
     */
    public LiveData<ApiResponse<AppraiseListInfo>> loadFavoriteItems(@Url String url, String token, CodeResult param) {
        return getApiService().fetchDynamicUrl(url, token, param);
    }

    /**
     * Base of three names: requestWallet and getWallet both delegate here and reach
     * fetchWalletAmount, so a change to this method changes all three.
     */
    public LiveData<ApiResponse<WalletAmount>> loadCoupons(@Url String url, String token, CodeResult param) {
        return getApiService().fetchWalletAmount(url, token, param);
    }

    public LiveData<ApiResponse<WalletAmount>> requestWallet(String url, String token, CodeResult param) {
        return loadCoupons(url, token, param);
    }

    public LiveData<ApiResponse<WalletAmount>> getWallet(String url, String token, CodeResult param) {
        return loadCoupons(url, token, param);
    }

    public LiveData<ApiResponse<ActionStatus>> loadPromotions(String token, CodeResult param) {
        return getApiService().getGoddessStatus(token, param);
    }

    /**
     * Yields a single DynamicInfo from a caller-chosen url; DynamicDataSource pages lists of the
     * same type through RadioRepository instead.
     */
    public LiveData<ApiResponse<DynamicInfo>> loadCartSummary(@Url String url, String token, CodeResult param) {
        return getApiService().fetchDynamicInfo(url, token, param);
    }

    public LiveData<ApiResponse<PricingInfo>> requestPricing(String token, CodeResult param) {
        return getApiService().getRechargePricing(token, param);
    }

    /**
     * Sends an UploadInfoRequest rather than file bytes, unlike uploadFile, and returns the
     * UploadedImage type from the cloud upload package.
     */
    public LiveData<ApiResponse<UploadedImage>> uploadImage(String token, UploadInfoRequest param) {
        return getApiService().uploadInfo(token, param);
    }

    /**
     * Reaches the same sendDynamicUrl service method as the wrapper of that name further down; the
     * two differ only in name.
     */
    public LiveData<ApiResponse<Object>> submitReview(@Url String url, String token, CodeResult param) {
        return getApiService().sendDynamicUrl(url, token, param);
    }

    /**
     * Takes only the token, so nothing passed from this side can vary the bank list that comes
     * back.
     */
    public LiveData<ApiResponse<List<BankInfo>>> getBanks(String token) {
        return getApiService().getBanks(token);
    }

    public LiveData<ApiResponse<ProgrammeInfo>> loadTagGroups(@Url String url, String token, CodeResult param) {
        return getApiService().postDynamicUrl(url, token, param);
    }

    public LiveData<ApiResponse<PricingListInfo>> loadRecommendations(String token, CodeResult param) {
        return getApiService().getVipPricing(token, param);
    }

    public LiveData<ApiResponse<SaleHomeDate>> getSaleHomeData(String token) {
        return getApiService().getSaleHomeDate(token);
    }

    public LiveData<ApiResponse<LookNumInfo>> getLookNum(String token) {
        return getApiService().getLookNum(token);
    }

    /**
     * Four Object-returning url service methods are used here: sendDynamicUrl, submitDynamicUrl,
     * commitDynamicUrl and executeDynamicUrl. Each wrapper is tied to exactly one, this one to
     * submitDynamicUrl, so moving a caller to another wrapper can change the service method hit.
     */
    public LiveData<ApiResponse<Object>> updateAddress(@Url String url, String token, CodeResult param) {
        return getApiService().submitDynamicUrl(url, token, param);
    }

    public LiveData<ApiResponse<SysMessageSummary>> sysMsgSummary(String token, CodeResult param) {
        return getApiService().sysMsgSummary(token, param);
    }

    /**
     * Sends a HeadImgRequest to updateHeadImg; no typed data comes back.
     */
    public LiveData<ApiResponse<Object>> loadComments(String token, HeadImgRequest param) {
        return getApiService().updateHeadImg(token, param);
    }

    public LiveData<ApiResponse<List<PayRecord>>> getProxyRecords(String token) {
        return getApiService().getProxyDetail(token);
    }

    public LiveData<ApiResponse<Object>> postByUrl(@Url String url, String token, CodeResult param) {
        return getApiService().commitDynamicUrl(url, token, param);
    }

    public LiveData<ApiResponse<Object>> submitFeedback(@Url String url, String token, CodeResult param) {
        return getApiService().executeDynamicUrl(url, token, param);
    }

    public LiveData<ApiResponse<NotifySettings>> selectAuthMsg(String token) {
        return getApiService().selectAuthMsg(token);
    }

    public LiveData<ApiResponse<Object>> controlIm(String token) {
        return getApiService().controlIm(token);
    }

    /**
     * Step 1 and step 2 share parameter and result types but are separate requests. This class
     * keeps no state between them, so anything the second step needs from the first response has
     * to be put into its CodeResult by the caller.
     */
    public LiveData<ApiResponse<WalletInfo>> withdrawGoldStep1(String token, CodeResult param) {
        return getApiService().withdrawGoldStep1(token, param);
    }

    public LiveData<ApiResponse<WalletInfo>> withdrawGoldStep2(String token, CodeResult param) {
        return getApiService().withdrawGoldStep2(token, param);
    }

    /**
     * The whole list goes in one batchAddAlbum request, so a single response covers every item;
     * uploadAlbum below is an alias that adds nothing.
     */
    public LiveData<ApiResponse<Object>> uploadAlbums(String token, List<AlbumUploadRequest> list) {
        return getApiService().batchAddAlbum(token, list);
    }

    public LiveData<ApiResponse<Object>> uploadAlbum(String token, List<AlbumUploadRequest> list) {
        return uploadAlbums(token, list);
    }

    /**
     * Calls preWxPay and yields a RecordInfo. loadAccountInfo sends the same PayParamRequest to
     * preWxOrder and yields WxPayParam, so the two are not interchangeable.
     */
    public LiveData<ApiResponse<RecordInfo>> loadVideo(String token, PayParamRequest param) {
        return getApiService().preWxPay(token, param);
    }

    public LiveData<ApiResponse<NimAccountInfo>> loadArticle(String token, CodeResult param) {
        return getApiService().getCustomerService(token, param);
    }

    public LiveData<ApiResponse<RadioPageInfo>> searchRadioProgram(String token, RadioPageParm param) {
        return getApiService().searchRadioProgram(token, param);
    }

    public LiveData<ApiResponse<Object>> modifyPassword(String token, ModifyPasswordRequest param) {
        return getApiService().updatePassword(token, param);
    }

    public LiveData<ApiResponse<RadioPageInfo>> searchRadioDynamic(String token, RadioPageParm param) {
        return getApiService().searchRadioDynamic(token, param);
    }

    public LiveData<ApiResponse<RadioListInfo>> searchRadio(String token, RadioPageParm param) {
        return getApiService().searchRadio(token, param);
    }

    public LiveData<ApiResponse<Object>> loadReport(String token, LoginParm param) {
        return getApiService().updateTel(token, param);
    }

    /**
     * Logout is only a request here: with no fields, this class clears no stored token or session,
     * so local cleanup does not happen here.
     */
    public LiveData<ApiResponse<Object>> logout(String token, RandomSeedBean param) {
        return getApiService().logout(token, param);
    }

    public LiveData<ApiResponse<Object>> cancelAuth(String token, PasswordParm param) {
        return getApiService().cancelAuth(token, param);
    }

    /**
     * Sends the RecordNoInfo to payAfter; requestSubmitPay below delegates here.
     */
    public LiveData<ApiResponse<PayResult>> loadWishlist(String token, RecordNoInfo param) {
        return getApiService().payAfter(token, param);
    }

    public LiveData<ApiResponse<PayResult>> requestSubmitPay(String token, RecordNoInfo param) {
        return loadWishlist(token, param);
    }

    /**
     * checkUnban and addChatCount both take a ToIdInfo and yield DayCountInfo, but this one calls
     * getDayCount and the other addImCount.
     */
    public LiveData<ApiResponse<DayCountInfo>> checkUnban(String token, ToIdInfo param) {
        return getApiService().getDayCount(token, param);
    }

    public LiveData<ApiResponse<Object>> loadSearchSuggestions(String token, FaceAuthRequest param) {
        return getApiService().faAfter(token, param);
    }

    /**
     * Listing, adding and deleting comments each use their own request type. Add and delete yield
     * only an untyped Object, not the changed comment.
     */
    public LiveData<ApiResponse<List<CommentItem>>> searchRadioComments(String token, CommentSearchRequest param) {
        return getApiService().searchRadioComments(token, param);
    }

    public LiveData<ApiResponse<List<InvoiceItem>>> requestInvoices(String token, AmountPageInfo param) {
        return getApiService().listInvoices(token, param);
    }

    public LiveData<ApiResponse<Object>> addRadioComment(String token, CommentAddRequest param) {
        return getApiService().addRadioComment(token, param);
    }

    public LiveData<ApiResponse<Object>> deleteRadioComment(String token, DeleteCommentParm param) {
        return getApiService().deleteRadioComment(token, param);
    }

    public LiveData<ApiResponse<List<NotifyMessage>>> loadRankings(String token, MessageListParm param) {
        return getApiService().listSysMsg(token, param);
    }

    /**
     * Keeps the service method's name; submitReview reaches the same call.
     */
    public LiveData<ApiResponse<Object>> sendDynamicUrl(@Url String url, String token, CodeResult param) {
        return getApiService().sendDynamicUrl(url, token, param);
    }

    public LiveData<ApiResponse<List<UserFullInfo>>> searchUsers(String token, SearchParm param) {
        return getApiService().searchUsers(token, param);
    }

    public LiveData<ApiResponse<MyRadioInfo>> searchMyRadio(String token, RadioPageParm param) {
        return getApiService().searchMyRadio(token, param);
    }

    /**
     * Calls payGold; its result is typed UploadResult.
     */
    public LiveData<ApiResponse<UploadResult>> pay(String token, PayParamRequest param) {
        return getApiService().payGold(token, param);
    }

    public LiveData<ApiResponse<Object>> updateMsgSetting(String token, NotifySwitches param) {
        return getApiService().updateMsgSetting(token, param);
    }

    public LiveData<ApiResponse<Object>> updateBlacklist(String token, UnblockParm param) {
        return getApiService().updateBlacklist(token, param);
    }

    /**
     * Base for requestWxPayParams.
     */
    public LiveData<ApiResponse<WxPayParam>> loadAccountInfo(String token, PayParamRequest param) {
        return getApiService().preWxOrder(token, param);
    }

    public LiveData<ApiResponse<WxPayParam>> requestWxPayParams(String token, PayParamRequest param) {
        return loadAccountInfo(token, param);
    }

    /**
     * Base for requestAliPayParams. preAliOrder yields PayParamResponse, while loadMessageThread
     * sends the same request type to preAliPay and yields RecordInfo.
     */
    public LiveData<ApiResponse<PayParamResponse>> loadCustomer(String token, PayParamRequest param) {
        return getApiService().preAliOrder(token, param);
    }

    public LiveData<ApiResponse<PayParamResponse>> requestAliPayParams(String token, PayParamRequest param) {
        return loadCustomer(token, param);
    }

    /**
     * Base for loadTransactions; both return the Album list from searchAlbum.
     */
    public LiveData<ApiResponse<List<Album>>> getMyAlbum(String token, AlbumSearchRequest param) {
        return getApiService().searchAlbum(token, param);
    }

    public LiveData<ApiResponse<List<Album>>> loadTransactions(String token, AlbumSearchRequest param) {
        return getMyAlbum(token, param);
    }

    public LiveData<ApiResponse<Object>> favoriteUser(String token, FavoriteInfo param) {
        return getApiService().favoriteUser(token, param);
    }

    /**
     * loadCoupon and requestGoddessFaPre both yield IdentityVerifyInfo but send different bodies,
     * IdentityRequest and MediaUrls, to requestFaPre and applyGoddess.
     */
    public LiveData<ApiResponse<IdentityVerifyInfo>> loadCoupon(String token, IdentityRequest param) {
        return getApiService().requestFaPre(token, param);
    }

    public LiveData<ApiResponse<IdentityVerifyInfo>> requestGoddessFaPre(String token, MediaUrls param) {
        return getApiService().applyGoddess(token, param);
    }

    public LiveData<ApiResponse<Object>> loadSchedule(String token, MarkState param) {
        return getApiService().modifyAlbum(token, param);
    }

    public LiveData<ApiResponse<DayCountInfo>> addChatCount(String token, ToIdInfo param) {
        return getApiService().addImCount(token, param);
    }

    public LiveData<ApiResponse<UserStatusInfo>> getChatUserInfo(String token, NimAccount param) {
        return getApiService().getChatVo(token, param);
    }

    public LiveData<ApiResponse<List<RecommendUser>>> listRecommendUsers(String token, RecommendParm param) {
        return getApiService().listRecommendUsers(token, param);
    }

    public LiveData<ApiResponse<Object>> withdrawMoney(String token, CodeResult param) {
        return getApiService().withdrawMoney(token, param);
    }

    public LiveData<ApiResponse<Object>> confirmAlbumApply(String token, ApplyResult param) {
        return getApiService().confirmAlbumApply(token, param);
    }

    public LiveData<ApiResponse<Object>> applyFiredImg(String token, ApplyInfo param) {
        return getApiService().applyFiredImg(token, param);
    }

    public LiveData<ApiResponse<Object>> appealAppraise(String token, AppraiseAppealRequest param) {
        return getApiService().appealAppraise(token, param);
    }

    public LiveData<ApiResponse<Object>> submitPayment(String token, AlbumStatusRequest param) {
        return getApiService().updateAuthSetting(token, param);
    }

    public LiveData<ApiResponse<RadioPublishInfo>> addRadioDynamic(String token, DynamicAddParm param) {
        return getApiService().addRadioDynamic(token, param);
    }

    public LiveData<ApiResponse<ShareInfo>> loadFeeds(String token, ShareRequest param) {
        return getApiService().shareAuth(token, param);
    }

    public LiveData<ApiResponse<ShareInfo>> submitShare(String token, ShareRequest param) {
        return loadFeeds(token, param);
    }

    public LiveData<ApiResponse<Object>> updateProxyRecord(String token, ProxyRecord param) {
        return getApiService().updateProxyRecord(token, param);
    }

    /**
     * Counterpart of loadVideo: same request and result types, but sent to preAliPay instead of
     * preWxPay.
     */
    public LiveData<ApiResponse<RecordInfo>> loadMessageThread(String token, PayParamRequest param) {
        return getApiService().preAliPay(token, param);
    }

}
