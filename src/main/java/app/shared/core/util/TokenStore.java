package app.shared.core.util;

import android.content.Context;

/** Keeps the sign-in token on the device (SharedPreferences), so the next start can sign in with it. */
public class TokenStore {
    private static final String PREFS = "token_store";
    private static final String KEY = "aqsToken";

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, token).apply();
    }

    public static void setToken(Context context, String token) {
        saveToken(context, token);
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }
}
