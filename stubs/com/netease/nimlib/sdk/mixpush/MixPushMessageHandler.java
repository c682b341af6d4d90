/* Stand-in for the NetEase NIM SDK (not served by any registry): vendor push is not served, so nothing calls it here. */
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {
    /** A tap on a vendor push notification; true when the app handled it. */
    boolean onNotificationClicked(Context context, Map<String, String> payload);
}
