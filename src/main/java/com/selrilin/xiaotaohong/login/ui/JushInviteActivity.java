/*
 * Runs the invite-code step of sign-up. Submit validates the typed code locally and, if it passes,
 * sends it with the session token to AuthRepository.register2. A confirmed code or the skip link
 * both open JushPerfectActivity and close this screen, while the toolbar's back arrow returns to
 * LoginActivity instead. initViews looks views up by id, so it must run after setContentView.
 */
package com.selrilin.xiaotaohong.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selrilin.xiaotaohong.R;

import androidx.lifecycle.Observer;

import app.auth.model.Register2Rsp;
import app.api.AuthRepository;
import app.core.common.ui.base.BaseActivity;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.core.common.util.ToastUtils;

public class JushInviteActivity extends BaseActivity implements View.OnClickListener {
    public EditText inviteCodeInput;
    public TextView skipView;
    public Button submitButton;

    public static void onInviteVerified(JushInviteActivity activity) {
        activity.openPerfectActivity();
    }

    public final void verifyInviteCode() {
        String code = this.inviteCodeInput.getText().toString();
        String tip;
        // Length is checked before emptiness, and the text is not trimmed. A code of exactly 6
        // characters passes, 7 is rejected, and spaces count as characters.
        if (code.length() > 6) {
            tip = "请输入小于6位的邀请码";
            ToastUtils.makeToast(this, tip, ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
            return;
        } else {
            if (code.isEmpty()) {
                tip = "请输入邀请码";
                ToastUtils.makeToast(this, tip, ToastUtils.ToastIconType.ICONTYPE_ERROR).show();
            } else {
                // Each tap starts a new request with its own observer bound to this activity's
                // lifecycle, so results stop arriving once the activity is destroyed.
                AuthRepository.register2(code, SessionManager.getInstance().getToken()).observe(this, new Observer<ApiResponse<Register2Rsp>>() {
                    @Override
                    public void onChanged(ApiResponse<Register2Rsp> response) {
                        // Only code 200 reads data, and its status flag decides between moving on
                        // and the invalid-code toast. Any other code shows the server's message
                        // text.
                        if (response.code == 200) {
                            if (response.data.isStatus()) {
                                onInviteVerified(JushInviteActivity.this);
                            } else {
                                String invalidTip = "此邀请码无效！";
                                ToastUtils.showToast(invalidTip);
                            }
                        } else {
                            ToastUtils.showToast(response.message);
                        }
                    }
                });
            }
        }
    }


    public final void openPerfectActivity() {
        this.startActivity(new Intent(this, JushPerfectActivity.class));
        // Finishing here means Back from the next screen does not return to the invite step.
        this.finish();
    }

    public final void initViews() {
        ((Toolbar)this.findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JushInviteActivity.this, LoginActivity.class);
                JushInviteActivity.this.startActivity(intent);
                JushInviteActivity.this.finish();
            }
        });
        this.inviteCodeInput = (EditText)this.findViewById(R.id.invitecode_input);
        this.skipView = (TextView)this.findViewById(R.id.skip);
        this.submitButton = (Button)this.findViewById(R.id.submit);
        this.skipView.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks from views other than submit and skip are ignored.
        if (id != R.id.submit) {
            if (id == R.id.skip) {
                this.openPerfectActivity();
            }
        } else {
            this.verifyInviteCode();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_auth_invite);
        this.initViews();
    }
}
