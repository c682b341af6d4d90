/*
 * Settings screen that sends taps on the rows of its layout through one click handler, which opens
 * other settings screens or web pages, clears the cache, logs out or cancels the account. onCreate
 * calls initViews before anything else, and onResume then fills the phone number and cache size
 * into the views that initViews looked up. Logout and account cancellation both call the
 * ApiRepository and observe the returned result with this activity as lifecycle owner. When either
 * succeeds, it ends the chat session, empties SessionManager and TokenStore, opens the login
 * screen and finishes this activity.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.login.ui.LoginActivity;

import app.chat.nim.NimManager;
import app.net.data.PasswordParm;
import app.net.data.RandomSeedBean;
import app.net.data.UserInfo;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.api.repository.ApiRepository;
import app.core.common.ui.base.BaseActivity;
import app.kit.base.ui.base.dialog.AlertDialogHelper;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.shared.core.ui.base.dialog.PasswordInputDialog;
import app.shared.core.util.CacheUtils;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;
import com.selrilin.xiaotaohong.widget.WebviewActivity;
import app.shared.core.util.TokenStore;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every view below except cacheSizeText gets this activity as its click listener;
     * cacheSizeText only displays the size.
     */
    public ImageView backButton;
    public TextView privacySettingText;
    public TextView phoneText;
    public TextView cacheSizeText;
    public TextView clearCacheText;
    public TextView memberPolicyText;
    public TextView agreementText;
    public TextView privacyText;
    public TextView patternText;
    public TextView logoutText;
    public TextView messageNotifyText;
    public TextView modifyPasswordText;
    public TextView authCancelText;

    /**
     * Despite the field name this is an ApiRepository, obtained from ViewModelProvider so that it
     * is scoped to this activity.
     */
    public ApiRepository authViewModel;
    public LoadingDialog loadingDialog;

    /**
     * A null caller is ignored instead of causing an exception.
     */
    public static void launch(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    private void initViews() {
        backButton = findViewById(R.id.b_back);
        privacySettingText = findViewById(R.id.tv_action2);
        phoneText = findViewById(R.id.tv_action3);
        cacheSizeText = findViewById(R.id.tv_action4);
        clearCacheText = findViewById(R.id.tv_action5);
        memberPolicyText = findViewById(R.id.tv_action6);
        agreementText = findViewById(R.id.tv_action7);
        privacyText = findViewById(R.id.tv_action8);
        patternText = findViewById(R.id.tv_action9);
        logoutText = findViewById(R.id.tv_logout);
        messageNotifyText = findViewById(R.id.tv_action10);
        modifyPasswordText = findViewById(R.id.tv_modify_password);
        authCancelText = findViewById(R.id.tv_auth_cancel);

        backButton.setOnClickListener(this);
        privacySettingText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        clearCacheText.setOnClickListener(this);
        memberPolicyText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        patternText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        messageNotifyText.setOnClickListener(this);
        modifyPasswordText.setOnClickListener(this);
        authCancelText.setOnClickListener(this);

        // ViewModelProvider returns the same instance for this activity across configuration
        // changes.
        authViewModel = new ViewModelProvider(this).get(ApiRepository.class);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound here, before onResume calls updateCacheView, which dereferences
        // phoneText and cacheSizeText.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so values changed while it was in the background
        // are shown again.
        updateCacheView();
    }

    /**
     * Shows the session user's phone number, leaving the text unchanged when no user is logged in.
     * It then shows the cache size and hides the clear-cache row only when CacheUtils reports
     * exactly the string "0KB", so any other way of writing an empty size keeps the row visible.
     */
    public final void updateCacheView() {
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo != null) {
            phoneText.setText(userInfo.getTel());
        }
        // An exception while reading the cache size is only printed, and the previous size text
        // and row visibility stay as they were.
        try {
            String cacheSize = CacheUtils.getCacheSize(SettingActivity.this);
            cacheSizeText.setText(cacheSize);
            boolean visible = !"0KB".equals(cacheSize);
            clearCacheText.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_back:
                finish();
                break;
            case R.id.tv_action2:
                PrivacySettingActivity.launch(this);
                break;
            case R.id.tv_action3:
                // Changing the bound phone asks for confirmation first, and
                // ModifyBindPhoneActivity opens only from the confirm callback.
                final AlertDialogHelper tipDialog = new AlertDialogHelper(this);
                tipDialog.setTitleRes(R.string.rebind_phone_title);
                tipDialog.setMessageRes(R.string.rebind_phone_message);
                tipDialog.setOnConfirmListener(new AlertDialogHelper.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ModifyBindPhoneActivity.start(SettingActivity.this);
                    }
                });
                tipDialog.show();
                break;
            case R.id.tv_action5:
                // After clearing, the text is set straight to "0KB" instead of being measured
                // again; this is the same value that updateCacheView treats as empty.
                CacheUtils.clear(SettingActivity.this);
                cacheSizeText.setText("0KB");
                clearCacheText.setVisibility(View.GONE);
                ToastUtils.showToast(R.string.cache_cleared);
                break;
            case R.id.tv_action6:
                // Each agreement row opens a fixed web page in WebviewActivity, passing null as
                // the third argument.
                WebviewActivity.start(this, "https://www.sample-app.example/protocol/member_policy.html", null);
                break;
            case R.id.tv_action7:
                WebviewActivity.start(this, "https://www.sample-app.example/protocol/agreement.html", null);
                break;
            case R.id.tv_action8:
                WebviewActivity.start(this, "https://www.sample-app.example/protocol/privacy.html", null);
                break;
            case R.id.tv_action9:
                // Passing true opens the pattern screen in set-pattern mode, where its close
                // button shows and a correctly drawn existing pattern leads to
                // UnlockPatternDialog.
                UnlockPatternSettingActivity.launchSetPattern(SettingActivity.this, true);
                break;
            case R.id.tv_action10:
                NewMessageNotificationActivity.launch(SettingActivity.this);
                break;
            case R.id.tv_logout:
                requestLogout();
                break;
            case R.id.tv_modify_password:
                ModifyPasswordActivity.start(this);
                break;
            case R.id.tv_auth_cancel:
                // Account cancellation needs the password first, and the request is sent only from
                // the dialog's confirm callback.
                PasswordInputDialog passwordInputDialog = new PasswordInputDialog();
                passwordInputDialog.setOnConfirmListener(new PasswordInputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String password) {
                        requestAuthCancel(password);
                    }
                });
                passwordInputDialog.show(getSupportFragmentManager(), "authCancelDialog");
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast and returns when offline, before the loading dialog is shown. Otherwise it
     * sends the session token with a newly built RandomSeedBean.
     */
    private void requestLogout() {
        AppLogger.debug(TAG, "sendLogoutRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }
        String token = SessionManager.getInstance().getToken();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RandomSeedBean bean = new RandomSeedBean();
        authViewModel.logout(token, bean).observe(this, new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> objectApiResponse) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // getUserInfo().clean() has to run before setUserInfo(null), while the user object
                // can still be reached through the session. The in-memory token is then nulled and
                // the stored token is set to an empty string.
                NimManager.getInstance().logout();
                SessionManager.getInstance().getUserInfo().clean();
                SessionManager.getInstance().setUserInfo(null);
                SessionManager.getInstance().setToken(null);
                TokenStore.setToken(SettingActivity.this, "");

                // LoginActivity receives false for its manual-logout flag.
                boolean isManuallyLogout = false;
                LoginActivity.launch(SettingActivity.this, isManuallyLogout);
                finish();
            }
        });
    }

    /**
     * Needs a network connection and a session user. With no user it returns without a message,
     * and an empty aqs token goes to handleAuthInvalid without sending a request. Otherwise the
     * dialog's password is sent in a PasswordParm together with aqsToken.
     */
    public final void requestAuthCancel(String password) {
        AppLogger.debug(TAG, "sendAuthCancelRequest()......");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String aqsToken = userInfo.getAqsToken();
        if (TextUtils.isEmpty(aqsToken)) {
            handleAuthInvalid();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        PasswordParm passwordParm = new PasswordParm();
        passwordParm.password = password;
        authViewModel.cancelAuth(aqsToken, passwordParm).observe(this, new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> objectApiResponse) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On 200 it shows a toast and then signs out the same way requestLogout does.
                // Codes 4000302 and 4000353 go to handleAuthInvalid, and any other code shows the
                // server's message and leaves the user on this screen.
                switch (objectApiResponse.code) {
                    case 200:
                        ToastUtils.showToast(R.string.account_cancelled);
                        NimManager.getInstance().logout();
                        SessionManager.getInstance().getUserInfo().clean();
                        SessionManager.getInstance().setUserInfo(null);
                        SessionManager.getInstance().setToken(null);
                        TokenStore.setToken(SettingActivity.this, "");

                        boolean isManuallyLogout = false;
                        LoginActivity.launch(SettingActivity.this, isManuallyLogout);
                        finish();
                        break;
                    case 4000302:
                    case 4000353:
                        handleAuthInvalid();
                        break;
                    default:
                        ToastUtils.showToast(objectApiResponse.message);
                        break;
                }
            }
        });
    }
}
