package app.kit.base.tools;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import app.kit.base.util.MainHandler;
import app.util.AppLogger;

/**
 * Plays the chat's voice messages, one at a time. When a message ends (or can't be played) the
 * handler's callbacks get message 61703, which makes the list stop showing it as playing.
 */
public class AudioPlayer {
    public static final int MSG_PLAY_END = 61703;

    private final SurfaceView surfaceView;
    private final MainHandler handler;
    private MediaPlayer player;

    public AudioPlayer(SurfaceView surfaceView, MainHandler handler) {
        this.surfaceView = surfaceView;
        this.handler = handler;
    }

    public void play(String path, boolean loop) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
        } catch (Exception e) {
            AppLogger.d("AudioPlayer", "can't play " + path + ": " + e);
            stop();
        }
    }

    public void stop() {
        if (player == null) return;
        player.release();
        player = null;
        handler.sendEmptyMessage(MSG_PLAY_END);
    }

    public void release() {
        stop();
    }
}
