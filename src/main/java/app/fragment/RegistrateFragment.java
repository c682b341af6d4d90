/*
 * Sends an SMS code and then submits sign-up; subclasses change the code kind through smsType and
 * the request through submit. sendCode keeps the smsToken from the SMS answer and submit passes it
 * along with the code, so a code must be sent in this fragment's life for the token to be present.
 * The register token argument exists only when the fragment was given one, as BindPhoneFragment
 * does; otherwise null is sent. The fields are public so subclasses such as ResetFragment can
 * reach them after onViewCreated.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selrilin.xiaotaohong.R;

import app.api.AuthRepository;
import app.auth.model.SmsRsp;
import app.client.core.net.response.ApiResponse;
import app.core.common.util.ToastUtils;
import app.msg.recent.BaseFragment;

/**
 * Sign-up with phone, SMS code, password and an optional invite code (auth/register1). The new
 * account is signed in and goes on like any sign-in.
 */
public class RegistrateFragment extends BaseFragment {
    public EditText phoneEdit;
    public EditText codeEdit;
    public EditText passwordEdit;
    public EditText inviteEdit;
    /**
     * Null until an SMS answer with code 200 arrives; each later successful send overwrites it.
     */
    public String smsToken;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_registrate;
    }

    /** The SMS code kind: 0 sign-up, 2 password reset. */
    public int smsType() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneEdit = view.findViewById(R.id.et_phone);
        codeEdit = view.findViewById(R.id.et_code);
        passwordEdit = view.findViewById(R.id.et_password);
        inviteEdit = view.findViewById(R.id.et_invite_code);
        view.findViewById(R.id.tv_send_code).setOnClickListener(v -> sendCode());
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String tel = phoneEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            String pwd = passwordEdit.getText().toString();
            // The invite code is optional and is not checked here.
            if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                ToastUtils.show(R.string.input_phone_code_password);
                return;
            }
            // Loading is shown here and dismissed by each submit when its answer arrives.
            showLoading(null);
            submit(tel, code, pwd);
        });
    }

    public void sendCode() {
        String tel = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show(R.string.input_new_phone);
            return;
        }
        AuthRepository.sendSms(tel, smsType()).observe(getViewLifecycleOwner(), (ApiResponse<SmsRsp> response) -> {
            if (response.code == 200) {
                smsToken = response.data.getSmsToken();
                ToastUtils.show(R.string.sms_code_sent);
            } else {
                ToastUtils.show(R.string.sms_code_send_failed);
            }
        });
    }

    public void submit(String tel, String code, String pwd) {
        // With no arguments, or no such key, the register token is sent as null.
        String registerToken = getArguments() == null ? null : getArguments().getString("registerToken");
        AuthRepository.register1(tel, code, smsToken, pwd, registerToken, inviteEdit.getText().toString().trim())
                .observe(getViewLifecycleOwner(), response -> {
                    dismissLoading();
                    // The sign-up answer goes through the same routing as a password sign-in.
                    NewLoginFragment.onSignedIn(requireActivity(), response);
                });
    }
}
