/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalImServer;

/** The signed-in account's black list: messages from accounts on it are refused (code 7101). */
public class FriendService {
    public InvocationFuture<Void> addToBlackList(String account) {
        return change(account, true);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        return change(account, false);
    }

    public boolean isInBlackList(String account) {
        LocalImServer server = LocalImServer.get();
        return server.account != null && server.blackList(server.account).contains(account);
    }

    private InvocationFuture<Void> change(String account, boolean add) {
        LocalImServer server = LocalImServer.get();
        if (server.account == null) {
            return InvocationFuture.failed(1000);
        }
        if (add) {
            server.blackList(server.account).add(account);
        } else {
            server.blackList(server.account).remove(account);
        }
        return InvocationFuture.success(null);
    }
}
