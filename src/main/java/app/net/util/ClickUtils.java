package app.net.util;

import android.os.Build;

/** Extra device details for the fingerprint's "ext" key. */
public class ClickUtils {
    public static String getExt() {
        return Build.MANUFACTURER + "/" + Build.DEVICE;
    }
}
