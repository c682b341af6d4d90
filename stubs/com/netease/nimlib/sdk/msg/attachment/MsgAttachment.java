/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    /** The attachment as JSON; send = true leaves out what only this device has (the local path). */
    String toJson(boolean send);
}
