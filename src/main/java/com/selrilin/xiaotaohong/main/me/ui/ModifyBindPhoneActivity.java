/*
 * Lets a signed-in user change the bound phone number. The send-code button asks for an SMS code
 * for the typed number, stores the returned smsToken and starts a 60-second countdown that locks
 * the button. The submit button checks phone, code and a password of at least six characters, then
 * sends them with the smsToken and the session token. On success it updates the cached user's
 * phone and closes.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import com.selrilin.xiaotaohong.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.api.repository.ApiRepository;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.client.core.session.SessionManager;
import app.client.core.net.response.ApiResponse;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;
import app.net.data.LoginParm;
import app.net.data.UserInfo;
import app.auth.model.SmsRsp;
import app.api.AuthRepository;

/**
 * 修改手机号
 */

public class ModifyBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    public TextView sendCodeButton;
    public EditText phoneEdit;
    public EditText codeEdit;
    public EditText passwordEdit;
    public TextView submitButton;

    public TextView titleView;
    public LinearLayout tipLayout;

    public ApiRepository viewModel;
    public LoadingDialog loadingDialog;
    /**
     * Created once in initViews. Each successful SMS request restarts the same timer.
     */
    public SmsCodeCountDownTimer countDownTimer;
    /**
     * Null until an SMS request succeeds. Submit sends whatever is stored.
     */
    public String smsToken;

    public static void start(Activity curActivity) {
        if (curActivity == null) {
            return;
        }
        curActivity.startActivity(new Intent(curActivity, ModifyBindPhoneActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_bind_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching sendCodeButton after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.phone_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendCodeButton = findViewById(R.id.tv_send_code);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        passwordEdit = findViewById(R.id.et_password);
        submitButton = findViewById(R.id.tv_commit);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(R.string.modify_bind_phone_title);
        tipLayout = findViewById(R.id.ll_phone_tip);
        tipLayout.setVisibility(View.GONE);

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        // Runs 60 000 ms with a tick every 1 000 ms, so the label counts down in whole seconds.
        countDownTimer = new SmsCodeCountDownTimer(60 * 1000, 1000);
    }

    public final void initUserInfo() {
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
    }

    public final void sendModifyBindPhoneRequest() {
        AppLogger.log(TAG, "sendModifyBindPhoneRequest()......");

        // All three fields are read before any check, and phone is captured for the success
        // callback.
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // The checks run in a fixed order and stop at the first failure. For example, a filled
        // form with password "12345" reaches the length check and shows the too-short message.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showRes(R.string.input_new_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showRes(R.string.input_sms_code);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showRes(R.string.input_password);
            return;
        }
        if (password.length() < 6) {
            ToastUtils.showRes(R.string.password_too_short);
            return;
        }

        // Connectivity is checked after the input, so input errors are reported even while
        // offline.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(R.string.network_unavailable);
            return;
        }

        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        LoginParm loginReq = new LoginParm();
        loginReq.code = code;
        loginReq.smsToken = smsToken;
        loginReq.password = password;
        loginReq.tel = phone;
        viewModel.loadReport(token, loginReq).observe(this, new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> apiResponse) {
                if (getLoadingDialog(ModifyBindPhoneActivity.this) != null) {
                    getLoadingDialog(ModifyBindPhoneActivity.this).dismiss();
                }

                int code = apiResponse.code;
                if (code != 200) {
                    // As on other screens, these two codes count as an expired session.
                    if (code == 4000302 || code == 4000353) {
                        onTokenInvalid();
                    } else {
                        ToastUtils.show(apiResponse.message);
                    }
                    return;
                }

                // 设置用户的手机号
                if (SessionManager.getInstance().getUserInfo() != null) {
                    // Uses the phone captured before the request, not whatever is in the field
                    // now.
                    SessionManager.getInstance().getUserInfo().setTel(phone);
                }

                ToastUtils.showRes(R.string.modify_bind_phone_success);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code: { // 发送验证码
                sendSmsCodeRequest();
                break;
            }
            case R.id.tv_commit: { // 提交
                sendModifyBindPhoneRequest();
                break;
            }
        }
    }

    /**
     * 获取短信验证码
     */
    public final void sendSmsCodeRequest() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showRes(R.string.input_new_phone);
            return;
        }

        // The second argument is passed as is. This request checks neither connectivity nor the
        // session token.
        AuthRepository.sendSms(phone, 1)
                .observe(this, new Observer<ApiResponse<SmsRsp>>() {
                    @Override
                    public void onChanged(ApiResponse<SmsRsp> smsRspApiResponse) {
                        int code = smsRspApiResponse.getCode();
                        // On success the token is stored for the submit and the countdown starts.
                        // A failure leaves the button clickable.
                        if (code == 200) {
                            setSmsToken(ModifyBindPhoneActivity.this, smsRspApiResponse.getData().getSmsToken());
                            getCountDownTimer(ModifyBindPhoneActivity.this).start();
                        } else if (code == 4000302) {
                            onTokenInvalid();
                        } else {
                            ToastUtils.showRes(R.string.sms_code_send_failed);
                        }
                    }

                });
    }

    /**
     * An inner class, so it writes directly to the enclosing activity's sendCodeButton.
     */
    public class SmsCodeCountDownTimer extends CountDownTimer {

        public SmsCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Skips restoring the button once the activity is finishing.
            if (isFinishing()) {
                return;
            }

            sendCodeButton.setText(R.string.get_sms_code);
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, not only once, and onFinish re-enables it.
            sendCodeButton.setClickable(false);
            // Shows whole seconds left. For example, 42 500 ms remaining shows "42s".
            sendCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }

    public static SmsCodeCountDownTimer getCountDownTimer(ModifyBindPhoneActivity activity) {
        return activity.countDownTimer;
    }

    public static LoadingDialog getLoadingDialog(ModifyBindPhoneActivity activity) {
        return activity.loadingDialog;
    }

    public static String setSmsToken(ModifyBindPhoneActivity activity, String smsToken) {
        activity.smsToken = smsToken;
        return smsToken;
    }

    public static TextView getSendCodeButton(ModifyBindPhoneActivity activity) {
        return activity.sendCodeButton;
    }
}
