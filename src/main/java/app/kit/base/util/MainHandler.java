/*
 * Runs a single Handler on the main looper. Posted runnables run on the main thread, and each
 * message sent is passed to every callback in the registered list, in the order they were
 * registered.
 */
package app.kit.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The main thread's handler. Runnables posted here run on the main thread; messages sent here
 * go to every registered callback.
 */
public class MainHandler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private static final MainHandler INSTANCE = new MainHandler();

    private final List<MessageCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Iterates over a copy of the list, so a callback may register or unregister during
            // dispatch without breaking the loop.
            for (MessageCallback callback : new ArrayList<>(callbacks)) {
                callback.handleMessage(msg);
            }
        }
    };

    public static MainHandler getInstance() {
        return INSTANCE;
    }

    public static void post(Runnable runnable) {
        INSTANCE.handler.post(runnable);
    }

    /** Runs at once on the main thread, else posts. */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void register(MessageCallback callback) {
        // A callback already in the list, as judged by equals, is not added again, so it gets each
        // message only once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(MessageCallback callback) {
        callbacks.remove(callback);
    }
}
