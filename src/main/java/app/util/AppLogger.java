/*
 * Thin static wrappers over android.util.Log. d and debug log at debug level; i, log and info log
 * at info level; w logs at warn and error at error.
 */
package app.util;

import android.util.Log;

/**
 * The app's log: (tag, message) calls, and message-only calls under one tag.
 */
public class AppLogger {
    /**
     * Tag used by every message-only method below.
     */
    public static final String TAG = "App";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Same as d; both names are kept for callers.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
