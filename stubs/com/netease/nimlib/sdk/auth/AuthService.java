/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalImServer;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return LocalImServer.get().login(info);
    }

    public void logout() {
        LocalImServer.get().logout();
    }

    /** Only this device is ever signed in, so there is nobody to sign out. */
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        return InvocationFuture.success(null);
    }
}
