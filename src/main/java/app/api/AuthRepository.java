/*
 * Static helpers build AuthApi request objects and return the resulting LiveData or Call, so
 * screens never touch Retrofit directly. Each method creates a fresh AuthApi proxy from
 * ApiClient.liveDataClient(), except reportLogCall, which uses callClient() because its endpoint
 * returns a plain Call. Device details and the session token are read from SessionManager at the
 * moment each request is built, not cached. The last group of methods only forwards to earlier
 * ones under other names.
 */
package app.api;

import androidx.lifecycle.LiveData;

import app.auth.model.PerfectInfoRequest;
import app.auth.model.Register1Req;
import app.auth.model.Register2Req;
import app.auth.model.Register2Rsp;
import app.auth.model.ResetPasswordReq;
import app.auth.model.SmsReq;
import app.auth.model.SmsRsp;
import app.auth.model.TelLoginReq;
import app.auth.model.ThirdLoginReq;
import app.auth.model.ThirdLoginRsp;
import app.auth.model.TokenLoginReq;
import app.auth.model.UpgradeRspBean;

import app.net.data.CodeResult;
import app.net.data.FaceLoginRsp;
import app.net.data.LogBean;
import app.net.data.PhoneInfo;
import app.net.data.UserInfo;

import app.api.ApiClient;
import app.client.core.net.response.ApiResponse;

import app.client.core.session.SessionManager;

import retrofit2.http.Body;

public class AuthRepository {
    public static LiveData<ApiResponse<UserInfo>> telLogin(String tel, String password) {
        // A new proxy is created per call, so no state is kept between requests.
        AuthApi authApi = ApiClient.liveDataClient().create(AuthApi.class);
        TelLoginReq req = new TelLoginReq();
        req.setTel(tel);
        req.setPassword(password);
        // The phone info is fetched from the session on every call, so it reflects the session's
        // current value.
        req.setPhoneInfo(SessionManager.getInstance().getPhoneInfo());
        return authApi.telLogin(req);
    }

    /**
     * Only the code is sent; the response carries hadRegister, registerToken and userInfo for the
     * caller to branch on.
     */
    public static LiveData<ApiResponse<ThirdLoginRsp>> thirdLogin(String code) {
        AuthApi authApi = ApiClient.liveDataClient().create(AuthApi.class);
        ThirdLoginReq req = new ThirdLoginReq();
        req.setCode(code);
        return authApi.thirdLogin(req);
    }

    public static LiveData<ApiResponse<UserInfo>> tokenLogin(String loginToken) {
        AuthApi authApi = ApiClient.liveDataClient().create(AuthApi.class);
        TokenLoginReq req = new TokenLoginReq();
        req.setLoginToken(loginToken);
        req.setPhoneInfo(SessionManager.getInstance().getPhoneInfo());
        return authApi.tokenLogin(req);
    }

    /**
     * The inviteCode argument is stored in the request's inviCode field, and registerToken is
     * passed through unchanged.
     */
    public static LiveData<ApiResponse<UserInfo>> register1(String tel, String code, String smsToken, String pwd, String registerToken, String inviteCode) {
        AuthApi authApi = ApiClient.liveDataClient().create(AuthApi.class);
        Register1Req req = new Register1Req();
        req.setCode(code);
        req.setSmsToken(smsToken);
        req.setTel(tel);
        req.setPassword(pwd);
        req.setRegisterToken(registerToken);
        req.setInviCode(inviteCode);
        req.setPhoneInfo(SessionManager.getInstance().getPhoneInfo());
        return authApi.register1(req);
    }

    /**
     * The body is an empty CodeResult, so the token travels only in the aqsToken header.
     */
    public static LiveData<ApiResponse<FaceLoginRsp>> loginFace(String aqsToken ) {
        AuthApi authApi = ApiClient.liveDataClient().create(AuthApi.class);
        return authApi.loginFace(aqsToken, new CodeResult());
    }

    /**
     * The arguments are reordered for the API, which expects the token first. For example,
     * register2("ABC", tok) sends header aqsToken=tok with body inviCode=ABC.
     */
    public static LiveData<ApiResponse<Register2Rsp>> register2(String inviCode, String token) {
        AuthApi authApi = ApiClient.liveDataClient().create(AuthApi.class);
        Register2Req req = new Register2Req();
        req.setInviCode(inviCode);
        return authApi.register2(token, req);
    }

    public static LiveData<ApiResponse<UserInfo>> register3(String token, PerfectInfoRequest req) {
        AuthApi authApi = ApiClient.liveDataClient().create(AuthApi.class);
        return authApi.register3(token, req);
    }

    /**
     * The phone info is read once, so both the id and the attached phoneInfo come from the same
     * object. If getPhoneInfo() returns null, getId() throws a NullPointerException before any
     * request is made.
     */
    public static LiveData<ApiResponse<SmsRsp>> sendSms(String tel,int type) {
        AuthApi authApi = ApiClient.liveDataClient().create(AuthApi.class);
        PhoneInfo phoneInfo = SessionManager.getInstance().getPhoneInfo();
        SmsReq smsReq = new SmsReq();
        smsReq.setId(phoneInfo.getId());
        smsReq.setKey("SMS_KEY_PLACEHOLDER");
        smsReq.setTel(tel);
        smsReq.setType(type);
        smsReq.setPhoneInfo(phoneInfo);
        return authApi.sendSms(smsReq);
    }



    /**
     * Sends the same tel, code, smsToken and password fields as register1, plus phone info, but no
     * register or invite token.
     */
    public static LiveData<ApiResponse<Object>> resetPassword(String tel,String code,String smsToken,String pwd) {
        AuthApi authApi = ApiClient.liveDataClient().create(AuthApi.class);
        ResetPasswordReq req  = new ResetPasswordReq();
        req.setCode(code);
        req.setSmsToken(smsToken);
        req.setTel(tel);
        req.setPassword(pwd);
        req.setPhoneInfo(SessionManager.getInstance().getPhoneInfo());
        return authApi.resetPassword(req);
    }

    /**
     * The token is read from SessionManager when this method runs, so a later login does not
     * change a request that was already built.
     */
    public static LiveData<ApiResponse<Void>> reportLogWithToken(@Body LogBean logBean) {
        AuthApi authApi =  ApiClient.liveDataClient().create(AuthApi.class);
        return authApi.reportLogWithToken(SessionManager.getInstance().getToken(), logBean);
    }

    public static LiveData<ApiResponse<Void>> reportLogAsync(@Body LogBean logBean) {
        AuthApi authApi =  ApiClient.liveDataClient().create(AuthApi.class);
        return authApi.reportLogAsync(logBean);
    }

    /**
     * Retrofit sends nothing until the caller runs execute() or enqueue() on the returned Call.
     */
    public static retrofit2.Call<Void> reportLogCall(@Body LogBean logBean) {
        AuthApi authApi =  ApiClient.callClient().create(AuthApi.class);
        return authApi.reportLogCall(logBean);
    }

    /**
     * The upgrade check posts an empty CodeResult body.
     */
    public static LiveData<ApiResponse<UpgradeRspBean>> upgrade() {
        CodeResult codeResult = new CodeResult();
        AuthApi authApi =  ApiClient.liveDataClient().create(AuthApi.class);
        return authApi.upgrade(codeResult);
    }

    /*
     * The names the screens call these by: one-tap login, WeChat login, the face-verification
     * token, the upgrade check, the start log, the step logs and the profile step.
     */
    public static LiveData<ApiResponse<UserInfo>> loginByVerifyToken(String loginToken) {
        return tokenLogin(loginToken);
    }

    public static LiveData<ApiResponse<ThirdLoginRsp>> loginByWechat(String code) {
        return thirdLogin(code);
    }

    public static LiveData<ApiResponse<FaceLoginRsp>> getFaceVerifyToken(String aqsToken) {
        return loginFace(aqsToken);
    }

    public static LiveData<ApiResponse<UpgradeRspBean>> checkUpgrade() {
        return upgrade();
    }

    /**
     * Returns the Call unexecuted, exactly as reportLogCall does.
     */
    public static retrofit2.Call<Void> buildLogCall(LogBean logBean) {
        return reportLogCall(logBean);
    }

    /**
     * This goes to the token-carrying "uapi" log path, not to the token-free reportLogAsync.
     */
    public static LiveData<ApiResponse<Void>> uploadLog(LogBean logBean) {
        return reportLogWithToken(logBean);
    }

    public static LiveData<ApiResponse<UserInfo>> perfectInfo(String token, PerfectInfoRequest req) {
        return register3(token, req);
    }
}
