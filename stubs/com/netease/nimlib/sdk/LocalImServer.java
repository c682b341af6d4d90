/*
 * Stand-in for the NetEase NIM SDK and its cloud (not served by any registry): an IM service kept in this process.
 * An account signs in with any non-empty account and token, one at a time, as on one device. A sent message is
 * stored for its sender and for the account it is addressed to; the sender's status observers are told, and the
 * addressee, when signed in here, gets it through the receive observers and its unread count. History, recent
 * contacts and unread counts come from this store. A message whose fromAccount is another account is sent as that
 * account (readAs and revoke act the same way): that is how a test plays the other side of a chat.
 * sendCustomNotification hands a custom notification to the observers, as the app's server would.
 * Observers and callbacks run on the main thread. NIMClient.init starts an empty service.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.RevokeType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalImServer {
    /** A message can be revoked for two minutes after it was sent. */
    public static final long REVOKE_LIMIT_MS = 2 * 60 * 1000;

    private static LocalImServer instance = new LocalImServer();

    public StatusCode status = StatusCode.UNLOGIN;
    public String account;
    public String chattingAccount;
    public MsgAttachmentParser parser;
    public final Map<String, NimUserInfo> users = new HashMap<>();
    private final Map<String, List<IMMessage>> boxes = new HashMap<>();
    private final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();

    public final Observers<StatusCode> onlineStatus = new Observers<>();
    public final Observers<List<OnlineClient>> otherClients = new Observers<>();
    public final Observers<List<IMMessage>> receive = new Observers<>();
    public final Observers<IMMessage> msgStatus = new Observers<>();
    public final Observers<RevokeMsgNotification> revoke = new Observers<>();
    public final Observers<List<MessageReceipt>> receipts = new Observers<>();
    public final Observers<List<RecentContact>> recentContact = new Observers<>();
    public final Observers<CustomNotification> customNotification = new Observers<>();

    public static LocalImServer get() {
        return instance;
    }

    static void reset() {
        instance = new LocalImServer();
    }

    public static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** Observers registered by instance; register(o, false) removes one. */
    public static class Observers<T> {
        private final List<Observer<T>> list = new ArrayList<>();

        public void register(Observer<T> observer, boolean register) {
            list.remove(observer);
            if (register) {
                list.add(observer);
            }
        }

        public void notify(final T event) {
            for (final Observer<T> observer : new ArrayList<>(list)) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        observer.onEvent(event);
                    }
                });
            }
        }
    }

    // ---- sign-in ----

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failed(302);
        }
        setStatus(StatusCode.LOGINING);
        account = info.getAccount();
        chattingAccount = null;
        setStatus(StatusCode.LOGINED);
        return InvocationFuture.success(info);
    }

    public void logout() {
        account = null;
        chattingAccount = null;
        setStatus(StatusCode.UNLOGIN);
    }

    private void setStatus(StatusCode code) {
        status = code;
        onlineStatus.notify(code);
    }

    private boolean signedIn() {
        return status == StatusCode.LOGINED && account != null;
    }

    // ---- the store ----

    /** The messages of one account, in time order; each message's session id is the other account. */
    public List<IMMessage> box(String owner) {
        List<IMMessage> box = boxes.get(owner);
        if (box == null) {
            box = new ArrayList<>();
            boxes.put(owner, box);
        }
        return box;
    }

    private Map<String, RecentContact> recents(String owner) {
        Map<String, RecentContact> map = recents.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            recents.put(owner, map);
        }
        return map;
    }

    public Set<String> blackList(String owner) {
        Set<String> set = blackLists.get(owner);
        if (set == null) {
            set = new HashSet<>();
            blackLists.put(owner, set);
        }
        return set;
    }

    private void store(String owner, IMMessage message, boolean countUnread) {
        List<IMMessage> box = box(owner);
        int i = box.size();
        while (i > 0 && box.get(i - 1).getTime() > message.getTime()) {
            i--;
        }
        box.add(i, message);
        RecentContact recent = recents(owner).get(message.getSessionId());
        if (recent == null) {
            recent = new RecentContact(message.getSessionId(), message.getSessionType());
            recents(owner).put(message.getSessionId(), recent);
        }
        if (message.getTime() >= recent.getTime()) {
            recent.update(message);
        }
        if (countUnread) {
            recent.unreadCount++;
        }
    }

    private IMMessage remove(String owner, String uuid) {
        List<IMMessage> box = box(owner);
        for (int i = 0; i < box.size(); i++) {
            if (box.get(i).getUuid().equals(uuid)) {
                return box.remove(i);
            }
        }
        return null;
    }

    private void recentChanged(String owner) {
        if (owner.equals(account)) {
            recentContact.notify(recentContacts());
        }
    }

    // ---- messages ----

    public InvocationFuture<Void> send(IMMessage message) {
        String from = message.getFromAccount() != null ? message.getFromAccount() : account;
        message.setFromAccount(from);
        String to = message.getSessionId();
        if (!signedIn() || from == null || to == null) {
            message.setStatus(MsgStatusEnum.fail);
            msgStatus.notify(message);
            return InvocationFuture.failed(1000);
        }
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) attachment;
            // the upload: the file's own URI serves as its URL
            if (TextUtils.isEmpty(file.getUrl()) && !TextUtils.isEmpty(file.getPath())) {
                file.setUrl(android.net.Uri.fromFile(new java.io.File(file.getPath())).toString());
            }
        }
        boolean blocked = blackList(to).contains(from);
        message.setStatus(blocked ? MsgStatusEnum.fail : MsgStatusEnum.success);
        store(from, message, false);
        if (!blocked && !from.equals(to)) {
            IMMessage copy = message.copy();
            copy.setSessionId(from);
            copy.setLocalExtension(null);
            if (message.getMsgType() == MsgTypeEnum.custom && parser != null && attachment != null) {
                copy.setAttachment(parser.parse(attachment.toJson(true)));
            }
            boolean countUnread = (message.getConfig() == null || message.getConfig().enableUnreadCount)
                    && !(to.equals(account) && from.equals(chattingAccount));
            store(to, copy, countUnread);
            if (to.equals(account)) {
                receive.notify(Collections.singletonList(copy));
            }
            recentChanged(to);
        }
        if (from.equals(account)) {
            msgStatus.notify(message);
        }
        recentChanged(from);
        return blocked ? InvocationFuture.<Void>failed(7101) : InvocationFuture.<Void>success(null);
    }

    /** Stores a message for the signed-in account only; notify hands it to the receive observers. */
    public void saveLocal(IMMessage message, boolean notify, long time) {
        if (account == null) {
            return;
        }
        if (time > 0) {
            message.setTime(time);
        }
        if (message.getFromAccount() == null) {
            message.setFromAccount(account);
        }
        store(account, message, false);
        if (notify) {
            receive.notify(Collections.singletonList(message));
        }
        recentChanged(account);
    }

    public void delete(IMMessage message) {
        if (account != null) {
            remove(account, message.getUuid());
        }
    }

    public void update(IMMessage message) {
        if (account == null) {
            return;
        }
        List<IMMessage> box = box(account);
        for (int i = 0; i < box.size(); i++) {
            if (box.get(i).getUuid().equals(message.getUuid())) {
                box.set(i, message);
            }
        }
    }

    /** Up to limit messages of the anchor's session older than the anchor, newest first. */
    public List<IMMessage> history(IMMessage anchor, int limit) {
        List<IMMessage> result = new ArrayList<>();
        if (account == null || anchor.getSessionId() == null) {
            return result;
        }
        List<IMMessage> box = box(account);
        for (int i = box.size() - 1; i >= 0 && result.size() < limit; i--) {
            IMMessage message = box.get(i);
            if (anchor.getSessionId().equals(message.getSessionId()) && message.getTime() <= anchor.getTime()
                    && !message.getUuid().equals(anchor.getUuid())) {
                result.add(message);
            }
        }
        return result;
    }

    public List<IMMessage> byUuid(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        if (account != null) {
            for (IMMessage message : box(account)) {
                if (uuids.contains(message.getUuid())) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    /** The signed-in account's conversations, newest first. */
    public List<RecentContact> recentContacts() {
        List<RecentContact> result = new ArrayList<>();
        if (account != null) {
            result.addAll(recents(account).values());
            Collections.sort(result, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        }
        return result;
    }

    public void deleteRecent(String contactId) {
        if (account != null) {
            recents(account).remove(contactId);
        }
    }

    public void clearHistory(String sessionId) {
        if (account == null) {
            return;
        }
        List<IMMessage> box = box(account);
        for (int i = box.size() - 1; i >= 0; i--) {
            if (box.get(i).getSessionId().equals(sessionId)) {
                box.remove(i);
            }
        }
    }

    /** Clears the unread count of one conversation, or of all when contactId is null. */
    public void clearUnread(String contactId) {
        if (account == null) {
            return;
        }
        for (RecentContact recent : recents(account).values()) {
            if (contactId == null || contactId.equals(recent.getContactId())) {
                recent.unreadCount = 0;
            }
        }
        recentChanged(account);
    }

    public void setChatting(String contactId) {
        chattingAccount = contactId;
        if (contactId != null) {
            clearUnread(contactId);
        }
    }

    public int totalUnread() {
        int total = 0;
        for (RecentContact recent : recentContacts()) {
            total += recent.getUnreadCount();
        }
        return total;
    }

    /**
     * reader has read what sender sent it up to time: sender's copies are marked read, and sender, when signed
     * in here, is told through the receipt and status observers.
     */
    public InvocationFuture<Void> readAs(String reader, String sender, long time) {
        if (reader == null || sender == null || reader.equals(sender)) {
            return InvocationFuture.failed(414);
        }
        for (IMMessage message : box(sender)) {
            if (reader.equals(message.getSessionId()) && sender.equals(message.getFromAccount())
                    && message.getTime() <= time && !message.isRemoteRead()) {
                message.setRemoteRead(true);
                if (sender.equals(account)) {
                    msgStatus.notify(message);
                }
            }
        }
        if (sender.equals(account)) {
            receipts.notify(Collections.singletonList(new MessageReceipt(reader, time)));
        }
        return InvocationFuture.success(null);
    }

    /** Only within REVOKE_LIMIT_MS; the addressee's copy is removed and, when signed in here, it is told. */
    public InvocationFuture<Void> revoke(IMMessage message) {
        String from = message.getFromAccount();
        if (!signedIn() || from == null) {
            return InvocationFuture.failed(1000);
        }
        if (System.currentTimeMillis() - message.getTime() > REVOKE_LIMIT_MS) {
            return InvocationFuture.failed(508);
        }
        String to = message.getSessionId();
        remove(from, message.getUuid());
        IMMessage copy = remove(to, message.getUuid());
        if (copy != null && to.equals(account)) {
            revoke.notify(new RevokeMsgNotification(copy, from, RevokeType.P2P_DELETE_MSG));
        }
        return InvocationFuture.success(null);
    }

    /** A custom notification from the app's server to the signed-in account. */
    public void sendCustomNotification(String content) {
        customNotification.notify(new CustomNotification(content));
    }
}
