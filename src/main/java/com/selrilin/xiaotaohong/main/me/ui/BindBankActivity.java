/*
 * Collects an Alipay account and name and sends them with the user's token through perfectInfo on
 * the ApiRepository. It then reacts to the response code. The repository comes from
 * ViewModelProvider, so it is scoped to this activity.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.selrilin.xiaotaohong.R;

import app.api.repository.ApiRepository;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.data.BankInfo;

/**
 * Binds the Alipay account that withdrawals are paid to (user/perfecinfor); the wallet shows it
 * as "account(name)" when it comes back.
 */
public class BindBankActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, BindBankActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_bank;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiRepository viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        EditText accountInput = findViewById(R.id.alipay_account_input);
        EditText nameInput = findViewById(R.id.alipay_name_input);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.bind_save).setOnClickListener(v -> {
            BankInfo bankInfo = new BankInfo();
            // Both fields are trimmed before sending, so spaces typed around the account or name
            // are dropped.
            bankInfo.aliPayAccount = accountInput.getText().toString().trim();
            bankInfo.aliPayName = nameInput.getText().toString().trim();
            // The token is read on each tap, from the current session's user info.
            String token = SessionManager.getInstance().getUserInfo().getAqsToken();
            // The observer is tied to this activity's lifecycle, so a response that arrives after
            // it is destroyed is not handled.
            viewModel.getApiService().perfectInfo(token, bankInfo).observe(this, rsp -> {
                if (rsp.code == 200) {
                    ToastUtils.showRes(R.string.bind_alipay_success);
                    finish();
                } else if (rsp.code == 4000302 || rsp.code == 4000353) {
                    onLoginExpired();
                } else {
                    ToastUtils.show(rsp.message);
                }
            });
        });
    }
}
