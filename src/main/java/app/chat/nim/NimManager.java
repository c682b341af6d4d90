/*
 * Wraps the NIM SDK services in a shared, lazily created manager that is set up once and then used
 * for login, sending and SDK queries. initialize registers the custom attachment parser, the three
 * observers the manager owns and the default push config. login stores the credentials and starts
 * authentication. Every send method first checks the logged-in status and, when not logged in,
 * calls retryLogin instead of sending. retryLogin is limited to one attempt per 15 seconds and
 * reuses the stored loginInfo. scheduleRetry posts a delayed message that RetryHandler turns back
 * into retryLogin. The remaining methods pass observers, unread counts, user info, recent contacts
 * and local extensions straight to the SDK.
 */
package app.chat.nim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilin.xiaotaohong.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import app.kit.base.util.MainHandler;
import app.util.ImageLoader;
import app.util.JsonUtils;
import app.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nim管理器
 */
public class NimManager {
    private static final String TAG = "NimMessage";

    /**
     * Last credentials passed to login. retryLogin reuses them, and logout clears them, which
     * makes any later retry stop inside login.
     */
    public LoginInfo loginInfo;
    /**
     * Created by getInstance on first use and shared by every caller, including RetryHandler and
     * loadUserInfo.
     */
    public static NimManager instance;
    /**
     * Stays null until initialize assigns a DefaultPushConfig. NimMessageUtil reads it through
     * getPushConfig.
     */
    public PushConfig pushConfig;
    //是否允许消息推送
    public boolean enablePush = true;
    /**
     * These observer instances are owned by the manager. Calling the matching observe method with
     * false and the same instance unregisters them.
     */
    public OnlineStatusObserver onlineStatusObserver = new OnlineStatusObserver();
    public ReceiveMessageObserver receiveMessageObserver = new ReceiveMessageObserver();
    public MessageReceiptObserver receiptObserver = new MessageReceiptObserver();


    public static NimManager getInstance() {
        if (instance == null) {
            instance = new NimManager();
        }
        return instance;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    /**
     * Registers the manager's own receiveMessageObserver. The overload further down registers a
     * caller-supplied observer instead.
     */
    public void observeReceiveMessage(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveMessageObserver, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, register);
    }

    public void observeOnlineStatus(Observer<StatusCode> observerStatusService, boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observerStatusService, register);
    }

    /**
     * Only LOGINED counts as logged in. Any other status makes the send methods take the retry
     * path.
     */
    public boolean isLoggedIn() {
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    /**
     * Call once before any send: until this runs pushConfig is null, and
     * NimMessageUtil.appendPushConfig then adds no push content, payload or config to outgoing
     * messages.
     */
    public void initialize() {
        // Registered before the observers so that incoming custom attachments can be decoded by
        // CustomAttachmentParser.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        observeOnlineStatus(true);
        observeReceiveMessage(true);
        observeMessageReceipt(true);

        pushConfig = new DefaultPushConfig();

        ChatSessionHelper.init();
    }

    //发送视频消息
    public void sendVideoMessage(IMMessage message) {
        //如果未登录，则重新登录
        if (!isLoggedIn()) {
            // The message is dropped, not queued. The caller gets no signal and must build and
            // send it again after login succeeds.
            retryLogin();
            return;
        }
        AppLogger.d(TAG, "sendVideoMessage-message = " + JsonUtils.toJson(message));
        // The false argument marks this as a first send, not a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Epoch milliseconds of the last retryLogin that passed the 15-second throttle. It starts at
     * 0, so the first retry always proceeds.
     */
    public long lastLoginAttempt;
    /**
     * Read by getRetryDelay to choose the delay tier used by scheduleRetry.
     */
    public long retryCount;
    public RetryHandler handler;

    /**
     * Reacts only to messages with what == 2003, which is the message scheduleRetry posts, by
     * calling retryLogin on the singleton. Other what values are ignored.
     */
    public static class RetryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2003) {
                getInstance().retryLogin();
            }
        }
    }

    /**
     * Removing any pending 2003 first keeps at most one retry queued, however often this is
     * called. The retry then runs after getRetryDelay. For example, retryCount 12 gives a 5000 ms
     * delay.
     */
    public void scheduleRetry() {
        getHandler().removeMessages(2003);
        getHandler().sendEmptyMessageDelayed(2003, getRetryDelay());
    }

    public void logout() {
        AppLogger.w(TAG, "NIM Logout...");
        loginInfo = null;
        // Drops pending retries so a delayed retryLogin cannot fire after logout; with loginInfo
        // cleared, any later retry reaches login with null and stops there.
        getHandler().removeCallbacksAndMessages(null);

        // The SDK logout is issued only after the local credentials and pending retries are
        // cleared.
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * Throttle example: with the last attempt at 100000 ms, a call at 110000 ms gives a difference
     * of 10000, which is below 15000, so it returns silently. A call at 116000 ms proceeds.
     */
    public void retryLogin() {
        long newLoginTime = System.currentTimeMillis();
        if (newLoginTime - lastLoginAttempt < 15000) {
            return;
        }
        // The timestamp is taken before login, so an attempt that login rejects (null loginInfo
        // or already logged in) still starts a new 15 s window.
        lastLoginAttempt = newLoginTime;
        // Reuses the stored credentials. login itself rejects a null loginInfo and skips the
        // request when already logged in.
        login(loginInfo, true);
        AppLogger.w(TAG, "Nim Retry Login...");
    }

    public void clearChattingAccount() {
        // Resets the chatting account to NONE with session type None, so the SDK treats no session
        // as currently open.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    public void observeMessageReceipt(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, register);
    }

    public void observeOnlineStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(observer, register);
    }

    /**
     * Tiers by retryCount: 0 to 9 gives 3000 ms, 10 to 19 gives 5000 ms, and 20 or more gives
     * 10000 ms. For example, retryCount 10 falls in the middle tier and gets 5000.
     */
    public int getRetryDelay() {
        if (retryCount < 10) {
            return 3000;
        } else if (retryCount >= 10 && retryCount < 20) {
            return 5000;
        } else {
            return 10000;
        }
    }

    //发送自定义消息
    public void sendCustomMessage(IMMessage message) {
        AppLogger.d(TAG, "sendCustomMessage-hasLogin() = " + isLoggedIn());
        //如果未登录，则重新登录
        if (!isLoggedIn()) {
            retryLogin();
            return;
        }
        AppLogger.d(TAG, "sendCustomMessage-message = " + JsonUtils.toJson(message));
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    //发送图片消息
    public void sendImageMessage(IMMessage message) {
        //如果未登录，则重新登录
        if (!isLoggedIn()) {
            retryLogin();
            return;
        }
        AppLogger.d(TAG, "sendImgMessage-message = " + JsonUtils.toJson(message));
        // Image sends are the only sends here that attach a callback. Failures are logged with the
        // SDK error code, while success and exceptions are ignored.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                Log.e("New", "返回失败：" + code);
            }

            @Override
            public void onException(Throwable exception) {
            }
        });


    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(observer, register);
    }

    /**
     * Created lazily. scheduleRetry and logout use this same instance, so their removals reach the
     * retries that are already queued.
     */
    public NimManager.RetryHandler getHandler() {
        if (handler == null) {
            handler = new NimManager.RetryHandler();
        }
        return handler;
    }

    //发送音频消息
    public void sendAudioMessage(IMMessage message) {
        //如果未登录，则重新登录
        if (!isLoggedIn()) {
            retryLogin();
            return;
        }
        AppLogger.d(TAG, "sendAudioMessage-message = " + JsonUtils.toJson(message));
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public void kickOtherClient(final OnlineClient client) {
        NIMClient.getService(AuthService.class).kickOtherClient(client).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Only when the kicked client's type is 1 does ChatSessionHelper.onKicked(true)
                // run, posted to the main handler 2500 ms after success. Failures are ignored.
                if (client.getClientType() == 1) {
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChatSessionHelper.onKicked(true);
                        }
                    }, 2500);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }


    //发送已读回执
    public void sendReadReceipt(final IMMessage message, String account) {
        AppLogger.d(TAG, "sendIsRemoteRead-message = " + JsonUtils.toJson(message));
        if (!isLoggedIn()) {
            retryLogin();
            return;
        }
        // Sends a read receipt for the given message to the given account. It is subject to the
        // same drop-and-retry rule as the send methods.
        NIMClient.getService(MsgService.class).sendMessageReceipt(account, message);
    }

    /**
     * Rejects null credentials and does nothing when already logged in. The result of the request
     * is handled by LoginCallback.
     */
    public void login(LoginInfo loginInfo, boolean login) {
        if (loginInfo == null) {
            AppLogger.d(TAG, "LoginInfo is null");
            return;
        }
        //如果已登录，则不重复
        if (isLoggedIn()) {
            AppLogger.i(TAG, "HasLogin = true " + loginInfo.getAccount());
            return;
        }
        AppLogger.w(TAG, "Login Start...");
        // Stored before the request so retryLogin can repeat it with the same credentials, even
        // if this attempt fails.
        this.loginInfo = loginInfo;
        //登录
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new LoginCallback());
    }

    /**
     * 是否允许推送消息
     */
    public boolean isEnablePush() {
        AppLogger.d(TAG, "isEnablePush()-enablePush = " + enablePush);
        return enablePush;
    }

    //发送地址消息
    public void sendAddressMessage(IMMessage message) {
        AppLogger.d(TAG, "sendAddressMsg-hasLogin() = " + isLoggedIn());
        //如果未登录，则重新登录
        if (!isLoggedIn()) {
            retryLogin();
            return;
        }
        AppLogger.d(TAG, "sendAddressMsg-message = " + JsonUtils.toJson(message));


        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(observer, register);
    }

    /**
     * 设置是否开启推送，默认打开
     */
    public void setEnablePush(boolean enable) {
        this.enablePush = enable;
    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadCount() {
        // Total unread count across all sessions, as kept by the SDK.
        int unreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        AppLogger.d(TAG, "getUnreadCount-unreadCount = " + unreadCount);
        return unreadCount;
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, register);
    }

    /**
     * 获取UserInfo
     */
    public void fetchServerUserInfo(String account, final RequestCallback<List<NimUserInfo>> callback) {

        AppLogger.d(TAG, "getServerUserInfo（）......account = " + account);
        // fetchUserInfo takes a list, so the single account is wrapped in a one-element list. The
        // result goes straight to the caller's callback.
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(
                callback);
    }

    //发送文本消息
    public void sendTextMessage(IMMessage message) {
        //如果未登录，则重新登录
        AppLogger.d(TAG, "sendTxtMessage-hasLogin() = " + isLoggedIn());
        if (!isLoggedIn()) {
            retryLogin();
            return;
        }
        AppLogger.d(TAG, "sendTxtMessage-message = " + JsonUtils.toJson(message));
        // The config is logged only when one is present. createTextMessage sets none, so it
        // appears only after appendPushConfig has run.
        if (message.getConfig() != null) {
            AppLogger.d(TAG, "sendTxtMessage-message.getConfig = " + JsonUtils.toJson(message.getConfig()));
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public void sendTipMessage(IMMessage message, boolean saveLocal) {
        //如果未登录，则重新登录
        AppLogger.d(TAG, "sendTipMessage-hasLogin() = " + isLoggedIn());
        Log.e("New", "sendTipMessage-hasLogin() = " + isLoggedIn());
        if (!isLoggedIn()) {
            retryLogin();
            return;
        }
        Log.e("New", "sendTipMessage-message = " + JsonUtils.toJson(message));
        AppLogger.d(TAG, "sendTipMessage-message = " + JsonUtils.toJson(message));
        // When saveLocal is true, the tip is stored locally with notification and nothing goes
        // over the network. Otherwise it is sent like the other messages.
        if (saveLocal) {
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
        } else {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }

    /**
     * 更新本地用户头像
     */
    public void updateAvatar(String avatar) {
        //服务器更新头像
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        // Sends only the AVATAR field to the server. The returned request is not watched, so
        // failures go unreported.
        fields.put(UserInfoFieldEnum.AVATAR, avatar);
        NIMClient.getService(UserService.class).updateUserInfo(fields);
    }

    /**
     * 更新本地用户姓名
     */
    public void updateName(String name) {
        //服务器更新姓名
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.Name, name);
        NIMClient.getService(UserService.class).updateUserInfo(fields);
    }

    public void setChattingAccount(String account, SessionTypeEnum sessionTypeEnum) {
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionTypeEnum);
    }

    public final static String IS_FIRED_KEY = "IS_FIRED_KEY";

    /**
     * Replaces the whole local extension with a one-entry map, which drops any other keys, and
     * then persists the message. isFired later reads the same key.
     */
    public HashMap<String, Object> setFiredFlag(IMMessage message, boolean flag) {
        IMMessage data = message;
        HashMap<String, Object> localExt = new HashMap<>();
        localExt.put(IS_FIRED_KEY, flag);
        data.setLocalExtension(localExt);
        NIMClient.getService(MsgService.class).updateIMMessage(data);

        return localExt;
    }

    public void queryRecentContacts(RequestCallbackWrapper<List<RecentContact>> callback) {
        NIMClient.getService(MsgService.class)
                .queryRecentContacts().setCallback(callback);
    }

    /**
     * Removes the recent-contact entry and then clears all stored history for that contact id and
     * session type.
     */
    public void deleteRecentContact(RecentContact recent) {
        NIMClient.getService(MsgService.class).deleteRecentContact(recent);
        NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(), recent.getSessionType());
    }

    /**
     * A null message, a null extension or a missing key all give false. Otherwise the stored
     * Boolean is unboxed and returned.
     */
    public boolean isFired(IMMessage message) {
        boolean result = false;
        if (message == null) {
            return false;
        }
        Map map = message.getLocalExtension();
        if (map != null && map.containsKey(IS_FIRED_KEY)) {
            result = (Boolean) map.get(IS_FIRED_KEY);
        }

        return result;
    }

    public void revokeMessage(IMMessage message, RequestCallback<Void> callback) {
        // The local copy stays until the callback reports success; its caller deletes it then.


        // extension字段存content
        HashMap<String, Object> map = new HashMap<>();
        // The original content goes into the remote extension under "content" before the revoke
        // request. This replaces any remote extension already on the message.
        map.put("content", message.getContent());
        message.setRemoteExtension(map);


            NIMClient.getService(MsgService.class)
                    .revokeMessage(message)
                    .setCallback(callback);
        }

        /**
         * Builds a tip in the revoked message's session with text from RevokeTextBuilder, marked
         * as success and excluded from unread counts. It is stored locally only, stamped with the
         * revoked message's time.
         */
        public void saveRevokeTipMessage(IMMessage message, String sender){
            if(message == null){
                return;
            }

            IMMessage tip = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());

            tip.setContent(RevokeTextBuilder.build(message, sender));
            tip.setStatus(MsgStatusEnum.success);

            CustomMessageConfig config = NimMessageUtil.createPushConfig();
            config.enableUnreadCount = false;
            tip.setConfig(config);

            NIMClient.getService(MsgService.class).saveMessageToLocalEx(tip, true, message.getTime());
        }

    public void deleteChattingHistory(IMMessage message) {
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }

    /**
     * Reads only the SDK's local user cache and returns null when the account is not cached.
     * Nothing is fetched from the server.
     */
    public NimUserInfo getNimUserInfo(String account) {
        AppLogger.d(TAG, "getNimUserInfo（）......account = " + account);
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        if (info != null) {
            AppLogger.d(TAG, "getNimUserInfo（）-getName = " + info.getName());
            AppLogger.d(TAG, "getNimUserInfo（）-getAvatar = " + info.getAvatar());
        }
        return info;
    }

    /**
     * Tries the local cache first and falls back to a server fetch that binds the first returned
     * entry. On failure or an empty result the views are left untouched.
     */
    public void loadUserInfo(final Context context, String account, final TextView nameView, final ImageView avatarView) {
        if (context == null) {
            return;
        }

        NimUserInfo nimUserInfo = getInstance().getNimUserInfo(account);
        if (nimUserInfo != null) {
            bindUserInfo(context, nimUserInfo, nameView, avatarView);
        } else {
            getInstance().fetchServerUserInfo(account, new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> param) {
                    if (param != null && param.size() > 0) {
                        NimUserInfo nimUserInfo = param.get(0);
                        bindUserInfo(context, nimUserInfo, nameView, avatarView);
                    }
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }

    public final void bindUserInfo(final Context context, NimUserInfo nimUserInfo, TextView nameView, final ImageView avatarView) {
        if (context == null) {
            return;
        }
        if (nimUserInfo != null) {
            String name = nimUserInfo.getName();
            String icon = nimUserInfo.getAvatar();

            // The value stays 0 when an avatar URL exists. When the URL is empty, MALE users get
            // head_default_boy and every other gender gets chat_default_head.
            int defaultAvatar = 0;
            if (TextUtils.isEmpty(icon)) {
                defaultAvatar = nimUserInfo.getGenderEnum() == GenderEnum.MALE ? R.mipmap.head_default_boy : R.mipmap.chat_default_head;
            }
            if (avatarView != null) {
                ImageLoader.getInstance().display(context, avatarView, icon, defaultAvatar, R.mipmap.oss_img_loading_bg);
            }
            if (nameView != null) {
                nameView.setText(name);
            }
        } else {
            // Without user info, the avatar shows the loading background and the name is blanked.
            if (avatarView != null) {
                ImageLoader.getInstance().display(context, avatarView, R.mipmap.oss_img_loading_bg);
            }
            if (nameView != null) {
                nameView.setText("");
            }
        }
    }

    public void updateGender(int gender) {
        // 更新性别
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        // A gender of 1 maps to MALE. Any other value, including 0, maps to FEMALE.
        fields.put(UserInfoFieldEnum.GENDER, gender == 1 ? GenderEnum.MALE : GenderEnum.FEMALE);
        NIMClient.getService(UserService.class).updateUserInfo(fields);
    }
    //获得本地历史聊天记录
    public void getLocalHistoryMessage(String account, final RequestCallback<List<IMMessage>> callback) {
        AppLogger.d(TAG, "getLocalHistoryMessage-account = " + account);
        long time = System.currentTimeMillis();
        int pageSize = 100;
        //消息对象，此处为了执行查询逻辑，仅起到传递参数单的作用
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, time);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD
                , pageSize, false).setCallback(callback);
    }
    public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType){
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }
    public void clearAllUnreadCount(){
        NIMClient.getService(MsgService.class).clearAllUnreadCount();
    }
}
