/*
 * Lets the user change their password; the back control closes the screen and the submit control
 * runs modifyPassword. That method checks, in order, the network, both fields, a minimum
 * new-password length and the session token. It then sends a ModifyPasswordRequest through the
 * ApiRepository view model and observes the LiveData it returns. A 200 response shows a toast and
 * closes the screen, two token error codes go to onTokenInvalid, and any other code shows the
 * server's message.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selrilin.xiaotaohong.R;

import app.core.common.bean.ModifyPasswordRequest;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.ui.base.dialog.LoadingDialog;
import app.api.repository.ApiRepository;
import app.util.AppLogger;
import app.client.core.util.NetworkUtils;
import app.core.common.util.ToastUtils;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView submitView;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    /**
     * Set in initViews from ViewModelProvider, so modifyPassword depends on initViews having run
     * first.
     */
    private ApiRepository userViewModel;
    private LoadingDialog progressDialog;


    /**
     * Does nothing when the activity is null instead of throwing.
     */
    public static void start(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, ModifyPasswordActivity.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners are attached here, so a tap can't reach modifyPassword before userViewModel
        // and progressDialog exist.
        initViews();
        initData();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_pwd_page;
    }


    private void initViews() {
        backView = findViewById(R.id.back_view);
        submitView = findViewById(R.id.submit_view);
        oldPasswordEdit = findViewById(R.id.old_password_edit);
        newPasswordEdit = findViewById(R.id.new_password_edit);

        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        userViewModel = new ViewModelProvider(this).get(ApiRepository.class);
        progressDialog = new LoadingDialog(this);
    }


    private void initData() {
    }


    /**
     * Each failed check shows one toast and stops, so the user sees only the first problem; the
     * dialog and the request start only after every check passes.
     */
    private void modifyPassword() {
        AppLogger.debug(TAG, "sendModifyPwdRequest()......");

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.net_error);
            return;
        }

        String oldPwd = oldPasswordEdit.getText().toString();
        String newPwd = newPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show(R.string.input_old_pwd);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(R.string.input_new_pwd);
            return;
        }
        // The length counts chars: a 5-char value such as abc12 is rejected and abc123 passes.
        if (newPwd.length() < 6) {
            ToastUtils.show(R.string.too_less_pwd_hit);
            return;
        }

        // A null or empty session token goes to onTokenInvalid without sending anything.
        String token = SessionManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            onTokenInvalid();
            return;
        }
        if (progressDialog != null) progressDialog.show();

        ModifyPasswordRequest request = new ModifyPasswordRequest();
        request.oldPassword = oldPwd;
        request.newPassword = newPwd;

        LiveData<ApiResponse<Object>> modifyLive = userViewModel.modifyPassword(token, request);
        // The observer is tied to this activity's lifecycle, and each submit tap creates a new
        // LiveData and observer.
        modifyLive.observe(this, new Observer<ApiResponse<Object>>() {
            @Override
            public void onChanged(ApiResponse<Object> response) {
                // Dismissed before the code is checked, so the dialog closes on success, token
                // errors and server errors alike.
                if (progressDialog != null) progressDialog.dismiss();
                switch (response.code) {

                    case 200:
                        ToastUtils.show(R.string.mod_pwd_sms_hit);
                        ModifyPasswordActivity.this.finish();
                        break;

                    // token expired or invalid
                    case 4000302:
                    case 4000353:
                        onTokenInvalid();
                        break;

                    default:
                        ToastUtils.showText(response.message);
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_view:
                this.finish();
                break;

            case R.id.submit_view:
                modifyPassword();
                break;
        }
    }
}
