/*
 * Builds one checkbox per key in KEYS, in a vertical layout made in code, once the current
 * switches have loaded. Each key names a boolean field of NotifySettings that is read by
 * reflection and a field of NotifySwitches that is written by reflection. Labels come from
 * R.array.notify_labels at the same index. Each toggle sends a request carrying only that one
 * switch.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.selrilin.xiaotaohong.R;

import app.api.repository.ApiRepository;
import app.client.core.session.SessionManager;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.data.NotifySettings;
import app.net.data.NotifySwitches;

/**
 * Which notices I get: the switches are loaded (auth/msg/select) and each change is sent on its
 * own (auth/msg/setting, 1 on / 0 off).
 */
public class NewMessageNotificationActivity extends BaseActivity {
    /**
     * Order must match notify_labels: labels[i] labels KEYS[i], so the array needs at least as
     * many entries.
     */
    private static final String[] KEYS = {"chat", "lookOwnPage", "lookOwnRedPhoto", "toOwnWechat", "lookOwnWechat",
            "newPraise", "newComment", "newRadio", "passedOwnRequest", "radioEnroll", "voice", "shock"};
    public final ApiRepository repository = new ApiRepository();

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, NewMessageNotificationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        String token = SessionManager.getInstance().getToken();
        repository.selectAuthMsg(token).observe(this, response -> {
            if (response.code != 200) {
                ToastUtils.show(response.message);
                return;
            }
            String[] labels = getResources().getStringArray(R.array.notify_labels);
            for (int i = 0; i < KEYS.length; i++) {
                String key = KEYS[i];
                CheckBox box = new CheckBox(this);
                box.setText(labels[i]);
                try {
                    // getBoolean reads a boolean field; a key with no public field in
                    // NotifySettings throws here, wrapped as IllegalStateException.
                    box.setChecked(NotifySettings.class.getField(key).getBoolean(response.data));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // Attached after setChecked, so loading the current state sends no update.
                box.setOnCheckedChangeListener((view, checked) -> update(token, key, checked));
                root.addView(box);
            }
        });
    }

    private void update(String token, String name, boolean on) {
        NotifySwitches switches = new NotifySwitches();
        try {
            // On becomes 1 and off becomes 0; the other fields of switches keep their defaults.
            NotifySwitches.class.getField(name).set(switches, on ? 1 : 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        repository.updateMsgSetting(token, switches).observe(this, response -> {
            // Failure only shows a toast; the checkbox keeps its new state.
            if (response.code != 200) ToastUtils.show(response.message);
        });
    }
}
