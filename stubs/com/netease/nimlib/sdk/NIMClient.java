/* Stand-in for the NetEase NIM SDK (not served by any registry): the entry point of the local IM service, see LocalImServer. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserService;

public class NIMClient {
    private static final Object[] SERVICES = {new AuthService(), new AuthServiceObserver(), new MsgService(),
            new MsgServiceObserve(), new UserService(), new FriendService()};

    /** Starts a fresh service for this process: nobody signed in, no messages, no observers. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalImServer.reset();
    }

    public static <T> T getService(Class<T> clazz) {
        for (Object service : SERVICES) {
            if (clazz.isInstance(service)) {
                return clazz.cast(service);
            }
        }
        throw new IllegalArgumentException("no service " + clazz.getName());
    }

    public static StatusCode getStatus() {
        return LocalImServer.get().status;
    }

    /** The local service shows no notifications, so there is nothing to switch. */
    public static void toggleNotification(boolean on) {
    }
}
