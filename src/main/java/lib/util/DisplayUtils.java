/*
 * Converts dp and sp sizes to whole pixels. It uses the context's display metrics and rounds the
 * framework's float result to the nearest int.
 */
package lib.util;

import android.content.Context;
import android.util.TypedValue;

/** Sizes in pixels for the screen the context is on. */
public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
