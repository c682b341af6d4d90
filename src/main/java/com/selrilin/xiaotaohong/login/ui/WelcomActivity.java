/*
 * Runs the startup screen: it resolves a location and checks for an app upgrade, and when both are
 * done it signs in with the stored token and routes by the user's status. The two steps finish in
 * any order, so each one bumps stepCounter, and whichever sees a count above one calls
 * loginWithToken. When an upgrade dialog is shown, its "upgrade_result" fragment result counts in
 * place of the upgrade-check step. A code -1 response covers the content with a RetryView that
 * repeats the failed call, and a background thread sends an open_app log after a delay.
 */
package com.selrilin.xiaotaohong.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.UnlockPatternSettingActivity;
import com.selrilin.xiaotaohong.main.ui.MainActivity;
import com.netease.nimlib.sdk.auth.LoginInfo;

import app.core.common.ui.base.BaseActivity;
import app.chat.nim.NimManager;
import app.net.data.LocationInfo;
import app.net.data.LogBean;
import app.net.data.UserInfo;
import app.api.AuthApi;
import app.api.AuthRepository;
import app.shared.core.login.fragment.UpgradeDialogFragment;
import app.auth.model.CheckUserReq;
import app.auth.model.UpgradeRspBean;
import app.api.ApiClient;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.BannerCache;
import app.client.core.session.SessionManager;
import app.util.AppLogger;
import app.shared.core.util.LocationProvider;
import app.client.core.service.PermissionUtils;
import app.shared.core.util.PreferenceUtils;
import app.shared.core.util.TokenStore;
import app.shared.core.view.RetryView;
import app.core.common.util.ToastUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class WelcomActivity extends BaseActivity {
    // counts finished startup steps; login starts once the second one is done
    public AtomicInteger stepCounter = new AtomicInteger(0);
    /**
     * Holds the latest upgrade-check payload, which is also handed to the upgrade dialog; it stays
     * null until a 200 response arrives.
     */
    public UpgradeRspBean initData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // No locate request is made when a fix is already held or permission is missing, so the
        // location step is counted at once; otherwise requestLocation counts it when its answer
        // arrives.
        if (SessionManager.getInstance().getLocationInfo().isLocate() || !PermissionUtils.hasLocationPermission(this)) {
            int step = stepCounter.addAndGet(1);
            AppLogger.log("upgrade location-2,step:" + step);
            if (step > 1) {
                loginWithToken();
            }
        } else {
            requestLocation();
        }

        // Runs alongside the location step; its own answer, or the upgrade dialog result, supplies
        // the other count.
        fetchInitData();

        // The thread flag is true when no token was stored at launch, which becomes P1 "1" in the
        // open_app log; otherwise P1 is "2".
        if(TextUtils.isEmpty(TokenStore.getToken(this))) {
            new OpenAppThread(true).start();
        }else {
            new OpenAppThread(false).start();
        }

        // Fires after the upgrade dialog posts its result. fetchInitData returns without counting
        // when it shows that dialog, so this listener stands in for that step: with location
        // already counted (1), this makes 2 and login starts.
        getSupportFragmentManager().setFragmentResultListener("upgrade_result", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String s, Bundle bundle) {
                int step = stepCounter.addAndGet(1);
                AppLogger.log("upgrade result,step:" + step);
                if (step > 1) {
                    loginWithToken();
                }
            }
        });
    }

    public final void requestLocation() {
        final LocationProvider locationProvider = new LocationProvider();
        final LiveData<LocationInfo> locationData = locationProvider.locate();
        locationData.observe(this, new Observer<LocationInfo>() {
            @Override
            public void onChanged(LocationInfo locationInfo) {
                // Removing the observer on the first emission makes this a one-shot locate, so
                // later updates cannot bump the counter again.
                locationData.removeObservers(WelcomActivity.this);

                if (locationInfo.isLocate()) {
                    AppLogger.log("location once adcode:" + locationInfo.getAdCode());
                    AppLogger.log("location once addr:" + locationInfo.getAddress());
                    AppLogger.log("location once lon:" + locationInfo.getLongitude());
                    AppLogger.log("location once lan:" + locationInfo.getLatitude());
                    SessionManager.getInstance().getLocationInfo().copy(locationInfo);
                } else {
                    AppLogger.log("location once failed:");
                }

                // Counted even when locating fails, so a missing fix delays nothing; the session
                // then keeps whatever location it already held.
                int step = stepCounter.addAndGet(1);
                AppLogger.log("upgrade location-1,step:" + step);
                if (step > 1) {
                    loginWithToken();
                }
            }
        });
    }

    public final void loginWithToken() {
        // With no stored token there is no session to resume, so the user goes straight to the
        // login screen.
        String token = TokenStore.getToken(this);
        if (TextUtils.isEmpty(token)) {
            navigateToLogin(this);
        } else {
            requestLogin(token);
        }

    }

    public final void requestLogin(final String token) {

        CheckUserReq checkUserReq = new CheckUserReq();
        // Sends the session's location and phone info along with the token; the counter gate means
        // locating has been attempted before the location is read here.
        checkUserReq.setLocationInfo(SessionManager.getInstance().getLocationInfo());
        checkUserReq.setPhoneInfo(SessionManager.getInstance().getPhoneInfo());
        checkUserReq.setType(1);
        ApiClient.getInstance().create(AuthApi.class).checkUser(token, checkUserReq).observe(this, new Observer<ApiResponse<UserInfo>>() {
            @Override
            public void onChanged(ApiResponse<UserInfo> userInfoApiResponse) {
                // Code -1 shows a full-screen retry view; its retry removes the view and runs
                // loginWithToken again, which rereads the stored token.
                if (userInfoApiResponse.getCode() == -1) {
                    // cover the content with a retry view
                    RetryView retryView = new RetryView(WelcomActivity.this);
                    retryView.setRetryCallBack(new RetryView.RetryCallBack() {
                        @Override
                        public void onRetry(RetryView retryView) {
                            FrameLayout contentParent = getWindow().getDecorView().findViewById(android.R.id.content);
                            contentParent.removeView(retryView);
                            loginWithToken();
                        }
                    });
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    FrameLayout contentParent = getWindow().getDecorView().findViewById(android.R.id.content);
                    contentParent.addView(retryView, params);
                } else if(userInfoApiResponse.getCode() == 200) {
                    UserInfo userInfo = userInfoApiResponse.getData();
                    // On success the session user is updated, the token from the response replaces
                    // the stored one, and NIM login starts before routing.
                    SessionManager.getInstance().getUserInfo().copy(userInfo);
                    TokenStore.saveToken(WelcomActivity.this, userInfo.getAqsToken());
                    LoginInfo loginInfo = new LoginInfo(userInfo.getNimAccid(), userInfo.getNimToken());
                    NimManager.getInstance().login(loginInfo, true);

                    // Status 20 opens JushInviteActivity, 10 opens JushPerfectActivity, and any
                    // other status opens MainActivity.
                    if (userInfo.getStatus() == 20) {
                        navigateToInvite(WelcomActivity.this);
                    } else if (userInfo.getStatus() == 10) {
                        navigateToPerfect(WelcomActivity.this);
                    } else {
                        navigateToMain( WelcomActivity.this);
                    }
                }else {
                    // Any other response code abandons the token path and sends the user to login.
                    navigateToLogin(WelcomActivity.this);
                }
            }
        });

    }

    public final void navigateToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP together with finish keeps this startup screen out of the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        finish();
    }

    public final void navigateToInvite(Context context) {
        Intent intent = new Intent(context, JushInviteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        finish();
    }

    public final void navigateToMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Forwards the PAYLOAD_KEY extra this activity was started with, so main receives it
        // unchanged; a missing extra is forwarded as null.
        intent.putExtra("PAYLOAD_KEY", getIntent().getSerializableExtra("PAYLOAD_KEY"));
        context.startActivity(intent);
        finish();
        // The stored value is the user id followed by the pattern, as the pattern screen reads it.
        // For example, user id 12 matches "121235", which opens the pattern screen over main.
        String pattern = PreferenceUtils.getString(this, "PATTERN_PASSWORD_KEY", "");
        if (!TextUtils.isEmpty(pattern)) {
            UserInfo userInfo = SessionManager.getInstance().getUserInfo();
            if (userInfo != null && pattern.startsWith(String.valueOf(userInfo.getId()))) {
                UnlockPatternSettingActivity.launch(this);
            }
        }
    }

    public final void navigateToPerfect(Context context) {
        // Unlike the other targets, this intent sets no CLEAR_TOP flag; finish still removes this
        // screen.
        Intent intent = new Intent(context, JushPerfectActivity.class);
        context.startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the open_app log off the main thread, because execute() blocks until the call
     * completes. The 1500 ms sleep delays the report after launch, and any exception, including
     * interruption, ends the thread without a report.
     */
    public static class OpenAppThread extends Thread {

        public boolean autoLogin = false;

        public OpenAppThread(boolean autoLogin) {
            this.autoLogin = autoLogin;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(1500);
                LogBean logBean = new LogBean();
                logBean.setType(50);
                logBean.setTitle("open_app");
                if(autoLogin) {
                    logBean.setP1("1");
                }else {
                    logBean.setP1("2");
                }
               AuthRepository.buildLogCall(logBean).execute();
            } catch (Exception e) {}
        }
    }

    public final void fetchInitData() {
        AuthRepository.checkUpgrade().observe(this, new Observer<ApiResponse<UpgradeRspBean>>() {
            @Override
            public void onChanged(final ApiResponse<UpgradeRspBean> response) {
                // A -1 response covers the screen with a retry view and returns without counting,
                // so login waits until a retry succeeds.
                if (response.getCode() == -1) {
                    // cover the content with a retry view
                    RetryView retryView = new RetryView(WelcomActivity.this);
                    retryView.setRetryCallBack(new RetryView.RetryCallBack() {
                        @Override
                        public void onRetry(RetryView retryView) {
                            FrameLayout contentParent = getWindow().getDecorView().findViewById(android.R.id.content);
                            contentParent.removeView(retryView);
                            fetchInitData();
                        }
                    });
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                    FrameLayout contentParent = getWindow().getDecorView().findViewById(android.R.id.content);
                    contentParent.addView(retryView, params);
                    return;
                } else if (response.getCode() == 200) {
                    initData = response.getData();
                    // Feature switches from the app settings are cached for other screens; a
                    // missing settings block leaves the cache unchanged.
                    if (initData != null && initData.getAppSetting() != null) {
                        BannerCache.getInstance().setInviteEnable(initData.getAppSetting().inviteEnable);
                        BannerCache.getInstance().setFireEnable(initData.getAppSetting().fireEnable);
                        BannerCache.getInstance().setWithdrawalEnable(initData.getAppSetting().withdrawalEnable);
                        BannerCache.getInstance().setRadioEnable(initData.getAppSetting().radioEnable);
                    }
                    // When an upgrade is offered, the dialog is shown non-cancelable and this path
                    // returns without counting; the result listener set in onCreate counts the
                    // step instead.
                    if (initData != null && initData.isUpgrade()) {
                        DialogFragment fragment = UpgradeDialogFragment.newInstance(initData);
                        fragment.setCancelable(false);
                        fragment.show(getSupportFragmentManager(), "fragment_dialog_upgrade");
                        return;
                    }
                }else if(response.getCode() == 4000008) {
                    // Code 4000008 also forces the upgrade dialog, shows the server message as a
                    // toast, and leaves counting to the dialog result.
                    DialogFragment fragment = UpgradeDialogFragment.newInstance(response.getData());
                    fragment.setCancelable(false);
                    fragment.show(getSupportFragmentManager(), "fragment_dialog_upgrade");
                    ToastUtils.make(WelcomActivity.this, response.getMessage(), ToastUtils.ToastIconType.ICONTYPE_INFO).show();
                    return;
                }

                // Reached on 200 without an upgrade and on any code not handled above, so those
                // cases still let login go ahead.
                int step = stepCounter.addAndGet(1);
                if (step > 1) {
                    loginWithToken();
                }

            }
        });
    }
}
