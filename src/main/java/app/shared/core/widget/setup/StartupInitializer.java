package app.shared.core.widget.setup;

import android.content.Context;

import app.util.ResourceUtils;

/** Gives the helpers that work without a Context at their call sites the application context. */
public class StartupInitializer {
    public static void init(Context context) {
        ResourceUtils.init(context);
    }
}
