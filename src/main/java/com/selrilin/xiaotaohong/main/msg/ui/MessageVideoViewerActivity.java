/*
 * start puts the video path into the VIDEO_PATH extra. onCreate makes a VideoView the whole
 * content, points it at that path and starts playback at once, with no controls and no completion
 * handling.
 */
package com.selrilin.xiaotaohong.main.msg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import app.core.common.ui.base.BaseActivity;

/**
 * Plays the video of a chat message full screen.
 */
public class MessageVideoViewerActivity extends BaseActivity {
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, MessageVideoViewerActivity.class);
        intent.putExtra("VIDEO_PATH", path);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // The key matches the one start writes; if the extra is missing, the path is null.
        videoView.setVideoPath(getIntent().getStringExtra("VIDEO_PATH"));
        videoView.start();
    }
}
