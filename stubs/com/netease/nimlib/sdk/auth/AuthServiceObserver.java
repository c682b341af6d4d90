/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;

public class AuthServiceObserver {
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        LocalImServer.get().onlineStatus.register(observer, register);
    }

    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        LocalImServer.get().otherClients.register(observer, register);
    }
}
