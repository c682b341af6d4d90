/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** One conversation of the signed-in account: its last message and unread count. */
public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private MsgTypeEnum msgType;
    private MsgAttachment attachment;
    private String content;
    private long time;
    private String recentMessageId;
    /**
     * A public, writable field in this stub; the SDK's RecentContact is an interface that gives
     * the unread count only through getUnreadCount().
     */
    public int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    public void update(IMMessage message) {
        msgType = message.getMsgType();
        attachment = message.getAttachment();
        content = message.getContent();
        time = message.getTime();
        recentMessageId = message.getUuid();
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public String getContent() {
        return content;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getTime() {
        return time;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }
}
