/*
 * Lets a screen draw under a transparent status bar: isSupported requires an activity and API 21
 * or later, and apply sets the layout flags and clears the status bar color.
 */
package app.common.core.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Immersive status bar: the screen's content is laid out under a transparent status bar.
 */
public class ImmersiveUtils {

    public static boolean isSupported(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void apply(View contentView) {
        if (contentView == null) {
            return;
        }
        // These are layout flags only; the status bar itself stays visible.
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (contentView.getContext() instanceof Activity) {
            ((Activity) contentView.getContext()).getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
