/*
 * Hosts the registration steps, starting with SexFragment in fragment_container, and turns the
 * back key into a confirm dialog. Choosing the next button in that dialog runs cancelRegister,
 * which reports a log entry naming the current step. Once that report answers, it returns to
 * LoginActivity and finishes.
 */
package com.selrilin.xiaotaohong.login.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.selrilin.xiaotaohong.R;

import app.shared.core.base.BaseFragmentActivity;
import app.net.data.LogBean;
import app.api.AuthRepository;
import app.fragment.SexFragment;
import app.client.core.net.response.ApiResponse;
import app.shared.core.ui.widget.dialog.ConfirmDialog;

public class PerfectInfoActivity extends BaseFragmentActivity {
    public ConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        // The tag check stops a recreated activity, whose fragment manager has already restored
        // the fragment, from adding a second SexFragment on top of it.
        if (getSupportFragmentManager().findFragmentByTag("fragment_perfect_sex") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SexFragment fragment = new SexFragment();
            transaction.add(R.id.fragment_container, fragment, "fragment_perfect_sex");
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public final void showConfirmDialog(Context context) {
        // Only the next button ends registration; cacel and query just close the dialog and leave
        // the user on the current step.
        confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cacel:
                        confirmDialog.dismiss();
                        break;
                    case R.id.next:
                        confirmDialog.dismiss();
                        cancelRegister();
                        break;
                    case R.id.query:
                        confirmDialog.dismiss();
                        break;
                }
            }
        });
        confirmDialog.show();
        // With cancelable off, back or an outside touch cannot close the dialog, so one of its
        // buttons must be used.
        confirmDialog.setCancelable(false);
    }

    public void cancelRegister() {
        LogBean logBean = new LogBean();
        // the log step depends on which registration page is currently shown
        if (getSupportFragmentManager().findFragmentByTag("fragment_perfect") == null) {
            logBean.setType(52);
            logBean.setTitle("step_sex");
        } else {
            logBean.setType(53);
            logBean.setTitle("step_three");
        }
        logBean.setP2("user cancle regist");
        // Any response, success or failure, sends the user to login and finishes this activity, so
        // a failed report never blocks leaving.
        AuthRepository.reportLogWithToken(logBean).observe(this, new Observer<ApiResponse<Void>>() {
            @Override
            public void onChanged(ApiResponse<Void> voidApiResponse) {
                LoginActivity.launch(PerfectInfoActivity.this, false);
                finish();
            }
        });
    }


    /**
     * Back never leaves directly; it always goes through the confirm dialog.
     */
    @Override
    public void onBackPressed() {
        showConfirmDialog(this);
    }
}
