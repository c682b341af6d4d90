package com.selrilin.xiaotaohong.main.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.core.common.ui.base.BaseActivity;

import com.selrilin.xiaotaohong.R;

/** The invite screen for men: its title. */
public class InViteMaleGiveActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InViteMaleGiveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.invite_male_title);
        setContentView(title);
    }
}
