/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalImServer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Most calls go to the shared LocalImServer; session types are ignored throughout, so a
 * conversation is known by its account or id alone.
 */
public class MsgService {
    /** No conversation is open: every incoming message counts as unread. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        LocalImServer.get().parser = parser;
    }

    /**
     * The resend flag is ignored: a resend takes the same path as a new message.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return LocalImServer.get().send(message);
    }

    /** Messages from the open conversation do not raise its unread count. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        LocalImServer.get().setChatting(account);
    }

    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        LocalImServer server = LocalImServer.get();
        return server.readAs(server.account, sessionId, message.getTime());
    }

    public int getTotalUnreadCount() {
        return LocalImServer.get().totalUnread();
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        LocalImServer.get().saveLocal(message, notify, 0);
        return InvocationFuture.success(null);
    }

    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        LocalImServer.get().saveLocal(message, notify, time);
        return InvocationFuture.success(null);
    }

    public void deleteChattingHistory(IMMessage message) {
        LocalImServer.get().delete(message);
    }

    public void updateIMMessage(IMMessage message) {
        LocalImServer.get().update(message);
    }

    /** Older messages than the anchor in its conversation, newest first (only QUERY_OLD is asked for). */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        // The direction and asc arguments are ignored here, unlike the SDK, which honours them.
        return InvocationFuture.success(LocalImServer.get().history(anchor, limit));
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return LocalImServer.get().byUuid(uuids);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return InvocationFuture.success(LocalImServer.get().recentContacts());
    }

    public void deleteRecentContact(RecentContact recent) {
        LocalImServer.get().deleteRecent(recent.getContactId());
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        LocalImServer.get().clearHistory(account);
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        LocalImServer.get().clearUnread(account);
    }

    public void clearAllUnreadCount() {
        LocalImServer.get().clearUnread(null);
    }

    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        return LocalImServer.get().revoke(message);
    }

    /** No words are configured on the local service, so every text passes as it is (operator 0). */
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        return new LocalAntiSpamResult(0, content);
    }
}
