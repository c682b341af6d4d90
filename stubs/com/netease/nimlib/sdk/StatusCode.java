/* Stand-in for the NetEase NIM SDK (not served by any registry): see LocalImServer. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT, FORBIDDEN
}
