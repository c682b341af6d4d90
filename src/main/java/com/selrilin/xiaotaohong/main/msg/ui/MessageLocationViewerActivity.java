/*
 * Shows a location message as one line of text. start copies the attachment's address and
 * coordinates into intent extras, and onCreate formats them into a string resource shown in a bare
 * TextView.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.selrilin.xiaotaohong.R;

import app.core.common.ui.base.BaseActivity;

/**
 * Shows the place a location message points at: its address and coordinates.
 */
public class MessageLocationViewerActivity extends BaseActivity {
    public static void start(Context context, LocationAttachment location) {
        Intent intent = new Intent(context, MessageLocationViewerActivity.class);
        intent.putExtra("ADDRESS", location.getAddress());
        intent.putExtra("LATITUDE", location.getLatitude());
        intent.putExtra("LONGITUDE", location.getLongitude());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        Intent intent = getIntent();
        // Missing coordinate extras read as 0, and a missing address passes null into the format.
        textView.setText(getString(R.string.chat_location_detail, intent.getStringExtra("ADDRESS"),
                intent.getDoubleExtra("LATITUDE", 0), intent.getDoubleExtra("LONGITUDE", 0)));
        setContentView(textView);
    }
}
