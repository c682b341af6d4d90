/*
 * Shows a screen whose only content is a title string, in a TextView built in code. launch starts
 * it without asking for a result.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.core.common.ui.base.BaseActivity;

import com.selrilin.xiaotaohong.R;

/** The privacy settings screen: its title. */
public class PrivacySettingActivity extends BaseActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacySettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.privacy_setting_title);
        // setContentView replaces any content view set earlier, so this TextView is the whole
        // screen.
        setContentView(title);
    }
}
