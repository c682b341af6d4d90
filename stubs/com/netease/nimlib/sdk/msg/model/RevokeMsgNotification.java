/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.RevokeType;

public class RevokeMsgNotification {
    private final IMMessage message;
    private final String revokeAccount;
    private final RevokeType revokeType;

    public RevokeMsgNotification(IMMessage message, String revokeAccount, RevokeType revokeType) {
        this.message = message;
        this.revokeAccount = revokeAccount;
        this.revokeType = revokeType;
    }

    public IMMessage getMessage() {
        return message;
    }

    public String getRevokeAccount() {
        return revokeAccount;
    }

    public RevokeType getRevokeType() {
        return revokeType;
    }
}
