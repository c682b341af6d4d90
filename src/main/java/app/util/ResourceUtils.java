package app.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Strings and colours from the app's resources, reachable without a Context at the call site.
 * init(Context) is called once at start-up (StartupInitializer) with the application context.
 */
public class ResourceUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(appContext, resId);
    }
}
