/*
 * Reuses the radio detail layout to show a dynamic. start passes the DynamicInfo as a parcelable
 * extra. onCreate hides the sign-up button, fills in the title, the content and an info line of
 * creation time and praise count, and attaches a CommentFragment for the dynamic's id and author.
 */
package com.selrilin.xiaotaohong.main.station.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;

import app.core.common.ui.base.BaseActivity;
import app.dynamic.ui.CommentFragment;
import app.net.data.DynamicInfo;

/** One of my dynamics with its comments, which I answer here. */
public class StationMyDynamicDetailActivity extends BaseActivity {

    public static void start(Activity activity, DynamicInfo info) {
        Intent intent = new Intent(activity, StationMyDynamicDetailActivity.class);
        intent.putExtra("DYNAMIC_DATA_KEY", info);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_radio_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: without it, info is null and the text lines below throw a
        // NullPointerException.
        DynamicInfo info = getIntent().getParcelableExtra("DYNAMIC_DATA_KEY");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.radio_sign_up).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.radio_title)).setText(R.string.my_dynamic_title);
        ((TextView) findViewById(R.id.radio_content)).setText(info.content);
        ((TextView) findViewById(R.id.radio_info)).setText(getString(R.string.my_dynamic_info, info.createTime, info.praiseCount));
        // Only on first creation, since after a recreation the fragment manager restores the
        // comment fragment itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.comment_container, CommentFragment.newInstance(info.id, info.userId)).commit();
        }
    }
}
