package app.util;

import android.text.TextUtils;

/**
 * Phone numbers as shown to others.
 */
public class PhoneUtils {

    /** Masks the middle four digits of an 11-digit number: 13812345678 gives 138****5678. */
    public static String maskPhone(String tel) {
        if (TextUtils.isEmpty(tel) || tel.length() < 11) {
            return tel;
        }
        return tel.substring(0, 3) + "****" + tel.substring(7);
    }
}
