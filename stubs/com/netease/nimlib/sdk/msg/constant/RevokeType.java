/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.msg.constant;

public enum RevokeType {
    P2P_DELETE_MSG, P2P_ONE_WAY_DELETE_MSG, TEAM_ONE_WAY_DELETE_MSG
}
