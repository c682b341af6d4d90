/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.auth;

/** Another device signed in to the same account; the local service has none. */
public class OnlineClient {
    private int clientType;

    public int getClientType() {
        return clientType;
    }
}
