/* Stand-in for the NetEase NIM SDK (not served by any registry): vendor push is not served; the handler is kept. */
package com.netease.nimlib.sdk.mixpush;

public class NIMPushClient {
    public static MixPushMessageHandler handler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
