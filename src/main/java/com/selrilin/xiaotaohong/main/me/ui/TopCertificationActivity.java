/*
 * Small screen with a back button and a single row that opens GoddessCertificationActivity;
 * onCreate binds both views and sends their clicks to onClick.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.core.common.ui.base.BaseActivity;

/**
 * 置顶认证
 */
public class TopCertificationActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView goddessCertText;

    /**
     * Does nothing when given a null activity.
     */
    public static void launch(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, TopCertificationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_top_certification;
    }

    /**
     * These ids must match the cases in onClick, because a click from any other id falls to the
     * default branch and does nothing.
     */
    private void initViews() {
        goddessCertText = findViewById(R.id.tv_action1);
        backButton = findViewById(R.id.iv_top_back);
        backButton.setOnClickListener(this);
        goddessCertText.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_action1:
                GoddessCertificationActivity.launch(TopCertificationActivity.this);
                break;
            default:
                break;
        }
    }
}
