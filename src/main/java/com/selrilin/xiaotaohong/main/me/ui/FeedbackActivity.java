/*
 * Sends the trimmed text of the feedback box to the server with an empty image list, then closes
 * on success. Blank input is rejected locally with a toast and sends no request.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;

import app.api.repository.ApiRepository;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.data.ImageContent;

/** Suggestions to the app's team (aqs/uapi/auth/feedback). */
public class FeedbackActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.button_back).setOnClickListener(v -> finish());
        EditText contentEdit = findViewById(R.id.feedback_content);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String content = contentEdit.getText().toString().trim();
            // Trimming comes first, so text made only of spaces counts as empty.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(R.string.feedback_empty);
                return;
            }
            ImageContent body = new ImageContent();
            body.content = content;
            // The request always carries an empty, non-null image list.
            body.imgUrls = new ArrayList<>();
            new ApiRepository().getApiService().submitFeedback(SessionManager.getInstance().getToken(), body).observe(this, response -> {
                // These two response codes go to onTokenInvalid; any other non-200 code shows the
                // server message and keeps the screen open for another try.
                if (response.code == 4000302 || response.code == 4000353) {
                    onTokenInvalid();
                } else if (response.code != 200) {
                    ToastUtils.show(response.message);
                } else {
                    ToastUtils.show(R.string.feedback_done);
                    finish();
                }
            });
        });
    }
}
