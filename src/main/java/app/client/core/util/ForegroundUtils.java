package app.client.core.util;

import android.app.Activity;

/** Whether the profile tab is on screen (set on its resume and pause). */
public class ForegroundUtils {
    private static boolean foreground;

    public static void setForeground(Activity activity, boolean value) {
        foreground = value;
    }
}
