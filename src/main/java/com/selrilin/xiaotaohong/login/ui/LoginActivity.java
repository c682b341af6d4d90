/*
 * Hosts the login fragments and completes WeChat login. onCreate registers with RxBus and with
 * NIM's other-client observer, adds LoginFragment once, and starts the WeChat OAuth request when a
 * fragment posts the wechat_login result. The WeChat reply comes back through the RxBus tag
 * LOGIN_AUTH_WEIXIN and is exchanged by AuthRepository.loginByWechat. A registered user with
 * gender 2 and faceAuth 1 must pass face verification first; any other registered user goes
 * straight to saveUserAndEnter. An unregistered user gets BindPhoneFragment. onDestroy removes
 * both registrations.
 */
package com.selrilin.xiaotaohong.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.ui.MainActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import app.api.AuthRepository;
import app.fragment.BindPhoneFragment;
import app.fragment.LoginFragment;
import app.auth.model.ThirdLoginRsp;
import app.base.BackPressHelper;
import app.core.common.ui.base.BaseActivity;
import app.chat.nim.NimManager;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.net.data.FaceLoginRsp;
import app.net.data.UserInfo;
import app.core.common.util.ToastUtils;
import app.core.common.util.ToastUtils.ToastIconType;
import app.kit.base.ui.base.dialog.AlertDialogHelper;
import app.util.JsonUtils;
import app.util.AppLogger;
import app.shared.core.util.TokenStore;

import java.util.List;

//登录主页面，登录回调
public class LoginActivity extends BaseActivity {
    /**
     * Created and registered in onCreate; startWechatLogin uses it to check for the WeChat app and
     * send the auth request.
     */
    public IWXAPI wxApi;
    /**
     * Kept in a field so onDestroy can cancel it if it is still showing.
     */
    public AlertDialogHelper kickOutDialog;

    public boolean kickOut;
    /**
     * Bridges the login response and the face verification callback, which passes this same user
     * to saveUserAndEnter.
     */
    public UserInfo userInfo;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Must be paired with the unregister in onDestroy, or RxBus would keep delivering events
        // to a destroyed activity.
        RxBus.get().register(this); // 监听微信登录回调
        NimManager.getInstance()
                .observeOtherClients(onlineObserver, true);

        // Checking the tag keeps a recreated activity from adding a second LoginFragment over the
        // one the fragment manager restored.
        if (getSupportFragmentManager().findFragmentByTag("fragment_login_home") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, new LoginFragment(), "fragment_login_home");
            transaction.commit();
        }

        getSupportFragmentManager()
                .setFragmentResultListener("wechat_login", this, new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(String requestKey, Bundle result) {
                        startWechatLogin(); // 启动微信第三方登录
                    }
                });

        // onNewIntent calls initData too, so a kick-out launch that reuses this instance still
        // shows the dialog.
        initData(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(LoginActivity.this);
        NimManager.getInstance().observeOtherClients(onlineObserver, false);
        if (kickOutDialog != null && kickOutDialog.isShowing()) {
            kickOutDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // When BackPressHelper does not handle the press, the activity finishes and System.exit
        // ends the whole process.
        if (!BackPressHelper.handleBackPressed(this)) {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    public final void initData(Intent intent) {
        if (intent != null) {
            kickOut = intent.getBooleanExtra("kick_out", false);
            AppLogger.log(LoginActivity.class.getSimpleName(), "initData- kickOut = " + kickOut);
            if (kickOut) {
                kickOutDialog = new AlertDialogHelper(this);
                kickOutDialog.setMessageRes(R.string.kicked_out_tips);
                kickOutDialog.show();

                // The flag is reset once the dialog is shown; onNewIntent reads it again from each
                // new intent.
                kickOut = false;
            }
        }
    }

    @Subscribe(tags = {
            @Tag("LOGIN_AUTH_WEIXIN")
    })
    public void onThirdLoginSubscribe(BaseResp baseResp) {
        // Only SendAuth responses with a non-empty code go on; any other event is ignored without
        // feedback.
        if (baseResp instanceof SendAuth.Resp) {
            final SendAuth.Resp weixinResp = (SendAuth.Resp) baseResp;
            if (weixinResp != null && !TextUtils.isEmpty(weixinResp.code)) {
                showLoading("正在登录...");
                AuthRepository.loginByWechat(weixinResp.code).observe(this, new androidx.lifecycle.Observer<ApiResponse<ThirdLoginRsp>>() {
                    @Override
                    public void onChanged(ApiResponse<ThirdLoginRsp> res) {
                        hideLoading();
                        if (res.getCode() == 200) {
                            ThirdLoginRsp rsp = res.getData();
                            // The registered path branches on gender and faceAuth: only gender 2
                            // with faceAuth 1 goes through fetchVerifyToken, and every other case
                            // saves and enters directly.
                            if (rsp.isHadRegister()) {
                                userInfo = rsp.getUserInfo();
                                if (userInfo.getGender() == 2) {//女性
                                    if (userInfo.getFaceAuth() == 1) {
                                        //请求人脸认证参数
                                        fetchVerifyToken(userInfo);
                                    } else {

                                        saveUserAndEnter(userInfo);
                                    }
                                } else {//男性
                                    saveUserAndEnter(userInfo);
                                }
                            } else {
                                // 跳转到绑定手机号页面
                                String registerToken = rsp.getRegisterToken();
                                String thirdNickName = rsp.getThirdNickName();
                                String thirdHeadImg = rsp.getThirdHeadImg();
                                // The third-party flag is set in BannerCache before the bind phone
                                // fragment replaces the login fragment.
                                BannerCache.getInstance().setThirdLogin(true);
                                showBindPhone(registerToken, thirdNickName, thirdHeadImg);
                            }

                        } else {
                            // A failed login with an empty message shows nothing, since loading is
                            // already hidden.
                            if (!TextUtils.isEmpty(res.message)) {
                                ToastUtils.make(LoginActivity.this, res.getMessage(), ToastIconType.ICONTYPE_ERROR).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /*
     * 认证分割线
     * */
    public final void fetchVerifyToken(UserInfo user) {
        // Uses the user's own AqsToken, because on this path the session token has not been saved
        // yet. A non-200 code or a null verifyToken ends the flow silently.
        AuthRepository.getFaceVerifyToken(user.getAqsToken()).observe(this, new androidx.lifecycle.Observer<ApiResponse<FaceLoginRsp>>() {
            @Override
            public void onChanged(ApiResponse<FaceLoginRsp> res) {
                if (res.code == 200)
                    if (res.data.verifyToken != null) {
                        startRealIdentity(res.data.verifyToken);
                    }
            }
        });
    }

    public final void startRealIdentity(String token) {
        if (null != token) {
            CloudRealIdentityTrigger.startVerifyByNative(this, token, createRealIdentityCallback());
        }
    }

    /**
     * Only AUDIT_PASS saves and enters with the stored userInfo. AUDIT_FAIL and AUDIT_NOT show the
     * login error, and any other result does nothing.
     */
    public final ALRealIdentityCallback createRealIdentityCallback() {
        return new ALRealIdentityCallback() {
            @Override
            public void onAuditResult(ALRealIdentityResult auditResult, String s) {
                if (auditResult == ALRealIdentityResult.AUDIT_PASS) {
                    saveUserAndEnter(userInfo);
                } else if (auditResult == ALRealIdentityResult.AUDIT_FAIL) {
                    showLoginError();
                } else if (auditResult == ALRealIdentityResult.AUDIT_NOT) {
                    showLoginError();
                }
            }
        };
    }

    public final void showLoginError() {
        ToastUtils.makeFromRes(LoginActivity.this, R.string.login_failed, ToastIconType.ICONTYPE_ERROR).show();
    }

    /*
    保存用户信息并进入主页或者完善信息页面
    */
    public final void saveUserAndEnter(UserInfo user) {
        // Fills the in-memory session first, then persists the token through TokenStore. Unlike
        // the profile form, NIM login here runs without checking that accid and token are
        // non-empty.
        SessionManager.getInstance().getUserInfo().copy(user);
        SessionManager.getInstance().setToken(user.getAqsToken());
        SessionManager.getInstance().setThumHeadImg(user.getThumHeadImg());

        TokenStore.saveToken(this, user.getAqsToken());

        // nim login
        LoginInfo loginInfo = new LoginInfo(user.getNimAccid(), user.getNimToken());
        NimManager.getInstance().login(loginInfo, true);

        if (user.getStatus() == 10) {// 新用户,尚未完善个人信息
            gotoPerfectInfo(LoginActivity.this);
        } else {       // 老用户
            gotoMainPage(LoginActivity.this);
        }
    }

    /*
     * 微信登录分割线
     * */
    public final void startWechatLogin() {
        // Stops with a toast when WeChat is not installed, because the auth request needs the app.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.make(this, "你没有安装微信,需要安装微信才可以操作", ToastIconType.ICONTYPE_INFO).show();
            return;
        }
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope; the reply comes back later through
        // onThirdLoginSubscribe.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_banmian";
        wxApi.sendReq(req);
    }
    /*
     * 踢出分割线
     * */
    /**
     * 其他端在线时将其踢下线
     */
    public Observer<List<OnlineClient>> onlineObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            // Each client reported online elsewhere is logged as JSON and then kicked through
            // NimManager; a null or empty list does nothing.
            if (onlineClients != null && onlineClients.size() > 0) {
                for (OnlineClient client : onlineClients) {
                    AppLogger.log(getClass().getSimpleName(), "onEvent-kickOtherClient=" + JsonUtils.toJson(client));
                    NimManager.getInstance().kickOtherClient(client);
                }
            }
        }
    };
    /*
     *  跳转链接分割线
     * */
    /**
     * 完善用户信息
     */
    public final void gotoPerfectInfo(Context context) {
        // Unlike gotoMainPage, this does not finish LoginActivity, so it stays under
        // PerfectInfoActivity.
        Intent intent = new Intent(context, PerfectInfoActivity.class);
        context.startActivity(intent);
    }

    public final void showBindPhone(String registerToken, String nickName, String headImg) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces the login fragment and adds the transaction to the back stack, so back returns
        // to the login fragment.
        transaction.replace(R.id.fragment_container, BindPhoneFragment.newInstance(registerToken, nickName, headImg), "fragment_bind_phone");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 进入主页
     */
    public final void gotoMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        // Finishing here removes the login screen from the back stack once the main page opens.
        finish();
    }

    public static void launchWithKickOut(Activity from, boolean kickOut) {
        Intent intent = new Intent(from, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task, so LoginActivity starts as the only
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("kick_out", kickOut);
        from.startActivity(intent);
    }

    /**
     * Same as launchWithKickOut.
     */
    public static void launch(Activity from, boolean kickOut) {
        launchWithKickOut(from, kickOut);
    }

    /**
     * Same as launchWithKickOut.
     */
    public static void startLogin(Activity from, boolean kickOut) {
        launchWithKickOut(from, kickOut);
    }
}
