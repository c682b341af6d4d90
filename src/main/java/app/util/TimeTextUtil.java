/*
 * Formats an epoch-millis time against the device's current date and time zone, choosing a shorter
 * pattern the closer the time is to today.
 */
package app.util;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a message time (epoch millis): "HH:mm" today, "MM-dd HH:mm" earlier this year,
 * "yyyy-MM-dd HH:mm" before that.
 */
public class TimeTextUtil {

    public static void setTimeText(TextView view, long time) {
        view.setText(text(time));
    }

    static String text(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // Year is checked first, so a time on the same day of year in another year still gets the
        // full date.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
