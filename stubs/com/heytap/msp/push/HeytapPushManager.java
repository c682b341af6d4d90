/* Stand-in for Heytap (OPPO) push (not served by any registry): the push service is not served, so init does nothing. */
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }
}
