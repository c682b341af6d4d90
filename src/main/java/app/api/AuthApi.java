/*
 * Declares the Retrofit HTTP contract for login, registration, SMS, password reset, log reporting,
 * message summary, face login and upgrade checks. Each method POSTs its @Body object. All but one
 * return LiveData wrapping ApiResponse, so callers observe the result; reportLogCall returns a
 * plain Call instead. Every endpoint under "uapi" takes the session token in the aqsToken header,
 * while those under "api" send no token.
 */
package app.api;

import androidx.lifecycle.LiveData;

import app.auth.model.CheckUserReq;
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
import app.net.data.SysMessageSummary;
import app.net.data.UserInfo;

import app.client.core.net.response.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthApi {
    @POST("/aqs/api/auth/telLogin")
    LiveData<ApiResponse<UserInfo>> telLogin(@Body TelLoginReq telLoginReq);


    @POST("/aqs/api/auth/tokenLogin")
    LiveData<ApiResponse<UserInfo>> tokenLogin(@Body TokenLoginReq tokenLoginReq);


    @POST("/aqs/api/auth/register1")
    LiveData<ApiResponse<UserInfo>> register1(@Body Register1Req register1Req);


    @POST("/aqs/api/sys/sms")
    LiveData<ApiResponse<SmsRsp>> sendSms(@Body SmsReq smsReq);

    @POST("/aqs/api/auth/forget/reset")
    LiveData<ApiResponse<Object>> resetPassword(@Body ResetPasswordReq resetPasswordReq);



    /**
     * In Retrofit, a path without a leading slash resolves against the base URL's path, while one
     * with a leading slash resolves from the host root. This endpoint shares its path with
     * reportLogCall and differs only in how the result is delivered.
     */
    @POST("aqs/api/report/log")
    LiveData<ApiResponse<Void>> reportLogAsync(@Body LogBean logBean);

    /**
     * AuthRepository creates this method's proxy from callClient(), because a Call return type
     * needs no LiveData adapter.
     */
    @POST("aqs/api/report/log")
    Call<Void> reportLogCall(@Body LogBean logBean);






    @POST("/aqs//api/auth/wxLogin")
    LiveData<ApiResponse<ThirdLoginRsp>> thirdLogin(@Body ThirdLoginReq thirdLoginReq);

    /**
     * The token goes in the aqsToken header, and the CodeResult is sent as the request body.
     */
    @POST("aqs/uapi/sysMsg/summary")
    LiveData<ApiResponse<SysMessageSummary>> sysMsgSummary(@Header("aqsToken") String aqsToken,
                                                           @Body CodeResult codeResult);

    @POST("/aqs/uapi/user/check")
    LiveData<ApiResponse<UserInfo>> checkUser(@Header("aqsToken") String aqsToken, @Body CheckUserReq checkUserReq);
    /**
     * The token is the first argument here, even though AuthRepository.register2 takes it last.
     */
    @POST("/aqs/uapi/auth/register2")
    LiveData<ApiResponse<Register2Rsp>> register2(@Header("aqsToken") String aqsToken, @Body Register2Req register2Req);


    @POST("/aqs/uapi/auth/register3")
    LiveData<ApiResponse<UserInfo>> register3(@Header("aqsToken") String aqsToken, @Body PerfectInfoRequest body);



    /**
     * Posts to the same log path as reportLogAsync, but under "uapi" and with the aqsToken header.
     */
    @POST("aqs/uapi/report/log")
    LiveData<ApiResponse<Void>> reportLogWithToken(@Header("aqsToken") String aqsToken, @Body LogBean logBean);


    @POST("aqs/uapi/fa/loginFace")
    LiveData<ApiResponse<FaceLoginRsp>> loginFace(@Header("aqsToken") String aqsToken, @Body CodeResult logBean);



    @POST("aqs/api/upgrade")
    LiveData<ApiResponse<UpgradeRspBean>> upgrade(@Body CodeResult codeResult);

}
