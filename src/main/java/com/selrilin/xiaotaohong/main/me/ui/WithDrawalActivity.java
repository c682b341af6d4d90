package com.selrilin.xiaotaohong.main.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selrilin.xiaotaohong.R;

import app.api.repository.ApiRepository;
import app.client.core.net.response.ApiResponse;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.data.CodeResult;
import app.net.data.WalletInfo;

/**
 * Withdraws the whole available balance to the bound Alipay account. Money (wallet type "1") is
 * asked for in one step; coins (type "2") are first previewed (step 1) and then asked for
 * (step 2). The server keeps the minimums and the bound-account rule.
 */
public class WithDrawalActivity extends BaseActivity {

    private ApiRepository viewModel;
    private TextView amountView;
    private String walletType;

    public static void launch(Context context, String withdrawAmount, String walletType) {
        Intent intent = new Intent(context, WithDrawalActivity.class);
        intent.putExtra("WITHDRAW_AMOUNT", withdrawAmount);
        intent.putExtra("WALLET_TYPE", walletType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        walletType = getIntent().getStringExtra("WALLET_TYPE");
        amountView = findViewById(R.id.withdraw_amount);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.withdraw_submit).setOnClickListener(v -> submit());
        if ("2".equals(walletType)) {
            // the coins' preview: how many and what they give
            viewModel.withdrawGoldStep1(token(), new CodeResult()).observe(this, rsp -> {
                if (handled(rsp)) {
                    amountView.setText(rsp.data.content);
                }
            });
        } else {
            String amount = getIntent().getStringExtra("WITHDRAW_AMOUNT");
            amountView.setText(getString(R.string.withdraw_amount_format, "¥" + (amount == null ? "0" : amount)));
        }
    }

    private void submit() {
        if ("2".equals(walletType)) {
            viewModel.withdrawGoldStep2(token(), new CodeResult()).observe(this, this::done);
        } else {
            viewModel.withdrawMoney(token(), new CodeResult()).observe(this, this::done);
        }
    }

    private void done(ApiResponse<?> rsp) {
        if (handled(rsp)) {
            ToastUtils.showRes(R.string.withdraw_success);
            finish();
        }
    }

    private String token() {
        return SessionManager.getInstance().getUserInfo().getAqsToken();
    }

    /** True for 200; an expired token goes to login, any other code shows the server's message. */
    private boolean handled(ApiResponse<?> rsp) {
        if (rsp.code == 200) {
            return true;
        }
        if (rsp.code == 4000302 || rsp.code == 4000353) {
            onLoginExpired();
        } else {
            ToastUtils.show(rsp.message);
        }
        return false;
    }
}
