package app.api.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.model.radio.enroll.EnrollPage;
import app.net.data.ActionStatus;
import app.net.data.AliOrderParm;
import app.net.data.Album;
import app.net.data.AlbumImage;
import app.net.data.AlbumSearchRequest;
import app.net.data.AmountPageInfo;
import app.net.data.ApplyInfo;
import app.net.data.ApplyResult;
import app.net.data.AppraiseAppeal;
import app.net.data.AuthMessage;
import app.net.data.AuthSetting;
import app.net.data.BankInfo;
import app.net.data.BaseInfoParm;
import app.net.data.BaseInfoResult;
import app.net.data.CommentAddRequest;
import app.net.data.CommentItem;
import app.net.data.CommentSearchRequest;
import app.net.data.CommonParm;
import app.net.data.CustomerServiceInfo;
import app.net.data.DeleteCommentParm;
import app.net.data.DynamicAddParm;
import app.net.data.DynamicDetail;
import app.net.data.DynamicInfo;
import app.net.data.FaceAuthRequest;
import app.net.data.FavoriteInfo;
import app.net.data.GoddessApplyRequest;
import app.net.data.GoldInfo;
import app.net.data.GoldPayParm;
import app.net.data.GoldPayResult;
import app.net.data.HeadImgParm;
import app.net.data.IdentityRequest;
import app.net.data.IdentityVerifyInfo;
import app.net.data.InvoiceItem;
import app.net.data.LogoutParm;
import app.net.data.LookNumInfo;
import app.net.data.MarkState;
import app.net.data.MessageListParm;
import app.net.data.MyRadioInfo;
import app.net.data.NimAccount;
import app.net.data.NimAccountInfo;
import app.net.data.NotifyMessage;
import app.net.data.NotifySwitches;
import app.net.data.PasswordParm;
import app.net.data.PayParamRequest;
import app.net.data.PayParamResponse;
import app.net.data.PricingInfo;
import app.net.data.PricingListInfo;
import app.net.data.RadioListInfo;
import app.net.data.RadioPageInfo;
import app.net.data.RadioPageParm;
import app.net.data.RecommendParm;
import app.net.data.RecommendUser;
import app.net.data.RecordInfo;
import app.net.data.SaleHomeData;
import app.net.data.SearchParm;
import app.net.data.ShareRequest;
import app.net.data.SysMessageSummary;
import app.net.data.TelParm;
import app.net.data.ToIdInfo;
import app.net.data.UnblockParm;
import app.net.data.UserFullInfo;
import app.net.data.UserProfile;
import app.net.data.UserStatusInfo;
import app.net.data.WalletAmount;
import app.net.data.WalletInfo;
import app.net.data.WxOrderParm;
import app.network.core.ApiClient;
import app.network.core.ApiResponse;
import app.network.service.UploadService;
import app.network.service.image.ImageUploadRequest;
import app.network.service.image.UploadedImage;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.List;
import java.util.Map;

import m.z.v;
import retrofit2.Response;

/**
 * API仓库类 - 封装所有API调用
 */
public class ApiRepository extends ViewModel {


    //上传文件
    public LiveData<Response<Void>> uploadFile(Map headers, String userId, File file) {
        // 创建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // The whole file goes out as one body typed multipart/form-data. The result is the raw
        // Response<Void>, so callers see only the HTTP status, with no ApiResponse code or
        // message.
        UploadService apiService = ApiClient.getInstance().create(UploadService.class);
        return apiService.upload(headers,userId,requestFile);
    }

    // 获取API服务实例
    public AqsApi getApiService() {
        // Asks ApiClient for a new AqsApi proxy on every call, and every method below goes through
        // here. This class stores no service, token or other state, so all instances behave the
        // same.
        return ApiClient.getInstance().create(AqsApi.class);
    }

    /**
     * Every method from here on takes the token as its first argument and passes it on unchanged.
     * Nothing here stores it, so callers must supply the current token on each request.
     */
    public LiveData<ApiResponse<BaseInfoResult>> updateBaseInfo(String token, BaseInfoParm param) {
        return getApiService().updateBaseInfo(token, param);
    }

    public LiveData<ApiResponse<Object>> cleanHistory(String token, CommonParm param) {
        return getApiService().cleanHistory(token, param);
    }

    public LiveData<ApiResponse<Object>> cleanFiredAlbum(String token, CommonParm param) {
        return getApiService().cleanFiredAlbum(token, param);
    }

    public LiveData<ApiResponse<EnrollPage>> searchRadioEnroll(String token, RadioPageParm param) {
        return getApiService().searchRadioEnroll(token, param);
    }

    /**
     * The caller chooses the endpoint through url. The body is still parsed as List<UserProfile>,
     * so url must point to an endpoint that returns that shape.
     */
    public LiveData<ApiResponse<List<UserProfile>>> fetchDynamicList(@v String url, String token, CommonParm param) {
        return getApiService().fetchDynamicList(url, token, param);
    }

    public LiveData<ApiResponse<DynamicInfo>> fetchDynamicUrl(@v String url, String token, CommonParm param) {
        return getApiService().fetchDynamicUrl(url, token, param);
    }

    /**
     * The body is parsed as WalletAmount whatever url is passed. Only point url at an endpoint
     * whose response matches that type.
     */
    public LiveData<ApiResponse<WalletAmount>> fetchDynamicInfo(@v String url, String token, CommonParm param) {
        return getApiService().fetchDynamicInfo(url, token, param);
    }

    public LiveData<ApiResponse<ActionStatus>> getGoddessStatus(String token, CommonParm param) {
        return getApiService().getGoddessStatus(token, param);
    }

    /**
     * This is one of several url-taking calls that share CommonParm and differ only in the
     * response type they parse. Pick the method by the type the target endpoint returns, not by
     * its name.
     */
    public LiveData<ApiResponse<DynamicDetail>> fetchDynamicDetail(@v String url, String token, CommonParm param) {
        return getApiService().fetchDynamicDetail(url, token, param);
    }

    public LiveData<ApiResponse<PricingInfo>> getRechargePricing(String token, CommonParm param) {
        return getApiService().getRechargePricing(token, param);
    }

    public LiveData<ApiResponse<UploadedImage>> uploadImage(String token, ImageUploadRequest param) {
        return getApiService().uploadImage(token, param);
    }

    /**
     * The response is taken as untyped Object, so callers can rely only on the ApiResponse code
     * and message.
     */
    public LiveData<ApiResponse<Object>> postDynamicAction(@v String url, String token, CommonParm param) {
        return getApiService().postDynamicAction(url, token, param);
    }

    public LiveData<ApiResponse<List<BankInfo>>> getBanks(String token) {
        return getApiService().getBanks(token);
    }

    public LiveData<ApiResponse<GoldInfo>> fetchDynamicGold(@v String url, String token, CommonParm param) {
        return getApiService().fetchDynamicGold(url, token, param);
    }

    public LiveData<ApiResponse<PricingListInfo>> getVipPricing(String token, CommonParm param) {
        return getApiService().getVipPricing(token, param);
    }

    public LiveData<ApiResponse<SaleHomeData>> getSaleHomeData(String token) {
        return getApiService().getSaleHomeData(token);
    }

    public LiveData<ApiResponse<LookNumInfo>> getLookNum(String token) {
        return getApiService().getLookNum(token);
    }

    public LiveData<ApiResponse<Object>> postDynamicClean(@v String url, String token, CommonParm param) {
        return getApiService().postDynamicClean(url, token, param);
    }

    public LiveData<ApiResponse<SysMessageSummary>> sysMsgSummary(String token, CommonParm param) {
        return getApiService().sysMsgSummary(token, param);
    }

    public LiveData<ApiResponse<Object>> updateHeadImg(String token, HeadImgParm param) {
        return getApiService().updateHeadImg(token, param);
    }

    public LiveData<ApiResponse<List<ProxyRecord>>> getProxyRecords(String token) {
        return getApiService().getProxyRecords(token);
    }

    public LiveData<ApiResponse<Object>> submitDynamic(@v String url, String token, CommonParm param) {
        return getApiService().submitDynamic(url, token, param);
    }

    public LiveData<ApiResponse<AuthMessage>> selectAuthMsg(String token) {
        return getApiService().selectAuthMsg(token);
    }

    public LiveData<ApiResponse<Object>> controlIm(String token) {
        return getApiService().controlIm(token);
    }

    /**
     * Step 1 and step 2 take the same CommonParm and both return WalletInfo. Only the endpoint
     * each one calls tells them apart.
     */
    public LiveData<ApiResponse<WalletInfo>> withdrawGoldStep1(String token, CommonParm param) {
        return getApiService().withdrawGoldStep1(token, param);
    }

    public LiveData<ApiResponse<WalletInfo>> withdrawGoldStep2(String token, CommonParm param) {
        return getApiService().withdrawGoldStep2(token, param);
    }

    /**
     * The list itself is sent as the request body. An empty list is passed through as is, with no
     * local check.
     */
    public LiveData<ApiResponse<Object>> addAlbumImages(String token, List<AlbumImage> list) {
        return getApiService().addAlbumImages(token, list);
    }

    /**
     * preWxPay returns RecordInfo, while preWxOrder returns PayParamResponse. Do not swap the two
     * when wiring a payment flow.
     */
    public LiveData<ApiResponse<RecordInfo>> preWxPay(String token, PayParamRequest param) {
        return getApiService().preWxPay(token, param);
    }

    public LiveData<ApiResponse<CustomerServiceInfo>> getCustomerService(String token, CommonParm param) {
        return getApiService().getCustomerService(token, param);
    }

    public LiveData<ApiResponse<RadioPageInfo>> searchRadioProgram(String token, RadioPageParm param) {
        return getApiService().searchRadioProgram(token, param);
    }

    public LiveData<ApiResponse<Object>> updatePassword(String token, PasswordParm param) {
        return getApiService().updatePassword(token, param);
    }

    public LiveData<ApiResponse<RadioPageInfo>> searchRadioDynamic(String token, RadioPageParm param) {
        return getApiService().searchRadioDynamic(token, param);
    }

    public LiveData<ApiResponse<RadioListInfo>> searchRadio(String token, RadioPageParm param) {
        return getApiService().searchRadio(token, param);
    }

    public LiveData<ApiResponse<Object>> updateTel(String token, TelParm param) {
        return getApiService().updateTel(token, param);
    }

    public LiveData<ApiResponse<Object>> logout(String token, LogoutParm param) {
        return getApiService().logout(token, param);
    }

    public LiveData<ApiResponse<Object>> faAfter(String token, FaceAuthRequest param) {
        return getApiService().faAfter(token, param);
    }

    public LiveData<ApiResponse<List<CommentItem>>> searchRadioComments(String token, CommentSearchRequest param) {
        return getApiService().searchRadioComments(token, param);
    }

    public LiveData<ApiResponse<List<InvoiceItem>>> listInvoices(String token, AmountPageInfo param) {
        return getApiService().listInvoices(token, param);
    }

    public LiveData<ApiResponse<Object>> addRadioComment(String token, CommentAddRequest param) {
        return getApiService().addRadioComment(token, param);
    }

    public LiveData<ApiResponse<Object>> deleteRadioComment(String token, DeleteCommentParm param) {
        return getApiService().deleteRadioComment(token, param);
    }

    public LiveData<ApiResponse<List<NotifyMessage>>> listSysMsg(String token, MessageListParm param) {
        return getApiService().listSysMsg(token, param);
    }

    public LiveData<ApiResponse<Object>> sendDynamicUrl(@v String url, String token, CommonParm param) {
        return getApiService().sendDynamicUrl(url, token, param);
    }

    public LiveData<ApiResponse<List<UserFullInfo>>> searchUsers(String token, SearchParm param) {
        return getApiService().searchUsers(token, param);
    }

    public LiveData<ApiResponse<MyRadioInfo>> searchMyRadio(String token, RadioPageParm param) {
        return getApiService().searchMyRadio(token, param);
    }

    public LiveData<ApiResponse<GoldPayResult>> payGold(String token, GoldPayParm param) {
        return getApiService().payGold(token, param);
    }

    public LiveData<ApiResponse<Object>> updateMsgSetting(String token, NotifySwitches param) {
        return getApiService().updateMsgSetting(token, param);
    }

    public LiveData<ApiResponse<Object>> updateBlacklist(String token, UnblockParm param) {
        return getApiService().updateBlacklist(token, param);
    }

    /**
     * preWxOrder and preAliOrder share the PayParamResponse result type, but each takes its own
     * parameter class.
     */
    public LiveData<ApiResponse<PayParamResponse>> preWxOrder(String token, WxOrderParm param) {
        return getApiService().preWxOrder(token, param);
    }

    public LiveData<ApiResponse<PayParamResponse>> preAliOrder(String token, AliOrderParm param) {
        return getApiService().preAliOrder(token, param);
    }

    public LiveData<ApiResponse<List<Album>>> searchAlbum(String token, AlbumSearchRequest param) {
        return getApiService().searchAlbum(token, param);
    }

    public LiveData<ApiResponse<Object>> favoriteUser(String token, FavoriteInfo param) {
        return getApiService().favoriteUser(token, param);
    }

    public LiveData<ApiResponse<IdentityVerifyInfo>> requestFaPre(String token, IdentityRequest param) {
        return getApiService().requestFaPre(token, param);
    }

    public LiveData<ApiResponse<IdentityVerifyInfo>> requestGoddessFaPre(String token, GoddessApplyRequest param) {
        return getApiService().requestGoddessFaPre(token, param);
    }

    public LiveData<ApiResponse<Object>> updateMarkState(String token, MarkState param) {
        return getApiService().updateMarkState(token, param);
    }

    public LiveData<ApiResponse<NimAccountInfo>> addImCount(String token, ToIdInfo param) {
        return getApiService().addImCount(token, param);
    }

    public LiveData<ApiResponse<UserStatusInfo>> getChatVo(String token, NimAccount param) {
        return getApiService().getChatVo(token, param);
    }

    public LiveData<ApiResponse<List<RecommendUser>>> listRecommendUsers(String token, RecommendParm param) {
        return getApiService().listRecommendUsers(token, param);
    }

    public LiveData<ApiResponse<Object>> withdrawMoney(String token, CommonParm param) {
        return getApiService().withdrawMoney(token, param);
    }

    public LiveData<ApiResponse<Object>> confirmAlbumApply(String token, ApplyResult param) {
        return getApiService().confirmAlbumApply(token, param);
    }

    public LiveData<ApiResponse<Object>> applyFiredImg(String token, ApplyInfo param) {
        return getApiService().applyFiredImg(token, param);
    }

    public LiveData<ApiResponse<Object>> appealAppraise(String token, AppraiseAppeal param) {
        return getApiService().appealAppraise(token, param);
    }

    public LiveData<ApiResponse<Object>> updateAuthSetting(String token, AuthSetting param) {
        return getApiService().updateAuthSetting(token, param);
    }

    public LiveData<ApiResponse<Object>> addRadioDynamic(String token, DynamicAddParm param) {
        return getApiService().addRadioDynamic(token, param);
    }

    public LiveData<ApiResponse<Object>> shareAuth(String token, ShareRequest param) {
        return getApiService().shareAuth(token, param);
    }

    public LiveData<ApiResponse<Object>> updateProxyRecord(String token, ProxyRecord param) {
        return getApiService().updateProxyRecord(token, param);
    }

    /**
     * This is the Alipay counterpart of preWxPay: it takes the same PayParamRequest and returns
     * RecordInfo.
     */
    public LiveData<ApiResponse<RecordInfo>> preAliPay(String token, PayParamRequest param) {
        return getApiService().preAliPay(token, param);
    }

}
