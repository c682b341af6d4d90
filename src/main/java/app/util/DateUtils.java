package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings from the server ("yyyy-MM-dd HH:mm:ss") turned into display forms. Null or
 * unparseable input gives "".
 */
public class DateUtils {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Parses date with fromPattern and formats it with toPattern. */
    public static String convert(String date, String fromPattern, String toPattern) {
        Date parsed = parse(date, fromPattern);
        return parsed == null ? "" : new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
    }

    /** A server time shown as a message time, see TimeTextUtil. */
    public static String formatTime(String date) {
        Date parsed = parse(date, SERVER_PATTERN);
        return parsed == null ? "" : TimeTextUtil.text(parsed.getTime());
    }

    static Date parse(String date, String pattern) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
