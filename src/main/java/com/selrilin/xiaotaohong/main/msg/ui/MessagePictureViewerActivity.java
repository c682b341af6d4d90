/*
 * Builds the whole screen in code. start puts the picture url into the IMAGE_URL extra, and
 * onCreate reads it back and hands it to ImageLoader, which fills a single ImageView that covers
 * the window.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import app.core.common.ui.base.BaseActivity;
import app.util.ImageLoader;

/**
 * Shows one picture of a chat message full screen; a tap closes it.
 */
public class MessagePictureViewerActivity extends BaseActivity {
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, MessagePictureViewerActivity.class);
        intent.putExtra("IMAGE_URL", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        // The key must match the one start writes; if the extra is missing, the url passed here is
        // null.
        ImageLoader.getInstance().loadImage(this, imageView, getIntent().getStringExtra("IMAGE_URL"));
    }
}
