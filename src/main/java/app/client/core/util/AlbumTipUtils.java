package app.client.core.util;

import android.content.Context;

/** Whether the one-time album tip is still due for a user (true until set otherwise). */
public class AlbumTipUtils {
    private static final String PREFS = "album_tip";

    public static boolean isTipShown(Context context, long userId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(String.valueOf(userId), true);
    }

    public static void setTipShown(Context context, long userId, boolean due) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(userId), due).apply();
    }
}
