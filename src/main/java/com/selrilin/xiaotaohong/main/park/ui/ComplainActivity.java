/*
 * The reason buttons are built at runtime from the complain_types string array, and each gets its
 * position plus one as its id, so a checked id doubles as a 1-based reason index. On submit, both
 * a reason and non-empty text are required. The user id and source type from the launching extras,
 * the reason converted by ComplainType.convert, an empty picture list and the text then go to
 * UserRepository.submitComplaint. Its result is observed with this activity as the lifecycle
 * owner.
 */
package com.selrilin.xiaotaohong.main.park.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;

import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.data.ComplainType;
import app.user.repo.UserRepository;

/**
 * Reports a user: a reason (one of the ComplainTypes) and a description go to user/complain.
 * The type the screen is opened with tells where the report comes from (4 = a chat).
 */
public class ComplainActivity extends BaseActivity {
    public static void start(Context context, int userId, int type) {
        Intent intent = new Intent(context, ComplainActivity.class);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RadioGroup reasons = findViewById(R.id.complain_types);
        String[] labels = getResources().getStringArray(R.array.complain_types);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is checked;
            // for example, the third label gets id 3.
            button.setId(i + 1);
            button.setText(labels[i]);
            reasons.addView(button);
        }
        final EditText content = findViewById(R.id.complain_content);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        findViewById(R.id.complain_submit).setOnClickListener(v -> {
            int reason = reasons.getCheckedRadioButtonId();
            String text = content.getText().toString();
            if (reason <= 0 || TextUtils.isEmpty(text)) {
                ToastUtils.show(R.string.complain_hint);
                return;
            }
            Intent intent = getIntent();
            // If an extra is absent from the intent, both the user id and the type fall back to 0.
            new UserRepository().submitComplaint(intent.getIntExtra("USER_ID", 0), intent.getIntExtra("TYPE", 0),
                    ComplainType.convert(reason), new ArrayList<>(), text).observe(this, response -> {
                // Only code 200 counts as success and closes the screen; any other code keeps it
                // open and shows the server's message.
                if (response.code == 200) {
                    ToastUtils.show(R.string.complain_success);
                    finish();
                } else {
                    ToastUtils.show(response.message);
                }
            });
        });
    }
}
