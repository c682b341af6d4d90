package app.shared.core.util;

import android.content.Context;

/**
 * String settings kept on the device in the app's own preference file.
 */
public class PreferenceUtils {

    private static final String FILE = "app_preferences";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
