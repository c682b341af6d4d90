/*
 * Builds P2P NIM messages and sends them through NimManager. Each send helper creates its message
 * with the matching create method, runs appendPushConfig to attach push text, payload and a
 * CustomMessageConfig, and hands the message to the NimManager send method for that type. The
 * message is returned whether or not it was actually sent. createPushConfig copies NimManager's
 * enablePush into each new config. sendTextWithAntiSpam checks the text against the SDK's local
 * anti-spam list and then chooses to send it, send replaced text, or block it.
 */
package app.chat.nim;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.PoiItem;
import com.selrilin.xiaotaohong.MainApplication;
import com.selrilin.xiaotaohong.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;

import app.net.data.UserInfo;
import app.client.core.session.SessionManager;
import app.net.param.message.CustomFileAttachment;
import app.util.ResourceUtils;
import app.util.AppLogger;

import java.io.File;
import java.util.Map;

/**
 * 消息创建、发送、保存等...
 */
public class NimMessageUtil {

    public static String TAG = "NimMessageUtil";

    /**
     * Returns without touching the message when initialize has not yet set a push config.
     * Otherwise the push text is always the fixed string resource, and the payload is set only
     * when non-null.
     */
    public static void appendPushConfig(IMMessage message) {
        AppLogger.d(TAG, "appendPushConfig()......");
        PushConfig pushConfig = NimManager.getInstance().getPushConfig();
        if (pushConfig == null) {
            AppLogger.d(TAG, "appendPushConfig-customConfig == null");
            return;
        }
        String content = pushConfig.getPushContent(message);
        Map<String, Object> payload = pushConfig.getPushPayload(message);
        message.setPushContent(ResourceUtils.getString(R.string.public_k_push_message_content));
        if (!TextUtils.isEmpty(content)) {
        }
        if (payload != null) {
            message.setPushPayload(payload);
            AppLogger.d(TAG, "appendPushConfig()......payload = " + payload);
        }
        // Replaces any config already on the message, such as the one built in createFileMessage,
        // but keeps its enableUnreadCount, so a tip from createTipMessage stays out of the unread count.
        CustomMessageConfig config = createPushConfig();
        if (message.getConfig() != null) config.enableUnreadCount = message.getConfig().enableUnreadCount;
        message.setConfig(config);
    }

    public static IMMessage sendFileMessage(String sessionId, File file) {
        IMMessage message = createFileMessage(sessionId, file);

        // File messages are custom messages, so they go out through sendCustomMessage.
        appendPushConfig(message);
        NimManager.getInstance().sendCustomMessage(message);
        return message;
    }

    //创建提示消息
    public static IMMessage createTipMessage(String sessionId, String content) {
        IMMessage msg = MessageBuilder.createTipMessage(sessionId, SessionTypeEnum.P2P);
        msg.setContent(content);
        CustomMessageConfig config = createPushConfig();
        // Tips are kept out of the unread count and marked as success, so they show as settled
        // without a real send.
        config.enableUnreadCount = false;
        msg.setConfig(config);
        msg.setStatus(MsgStatusEnum.success);

        return msg;
    }

    //创建文本消息
    public static IMMessage createTextMessage(String sessionId, String content) {
        IMMessage msg = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, content);
        return msg;
    }

    //创建视频消息
    public static IMMessage createVideoMessage(String sessionId, String videoFile) {
        AppLogger.d(TAG, "obtainVideoChat-videoPath = " + videoFile);
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        File file = new File(videoFile);
        if (!file.exists()) {
            AppLogger.d(TAG, "obtainVideoChat-file.exists() = " + file.exists());
        }
        // MediaPlayer is used only to read the duration and the video size. When the file is
        // missing or the player cannot be created, all three values are 0 and the message is still
        // built.
        MediaPlayer mp = null;
        try {
            mp = MediaPlayer.create(MainApplication.getAppContext(), Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        long duration = mp == null ? 0 : mp.getDuration();
        int height = mp == null ? 0 : mp.getVideoHeight();
        int width = mp == null ? 0 : mp.getVideoWidth();
        if (mp != null) mp.release();

        IMMessage msg = MessageBuilder.createVideoMessage(sessionId, sessionType, file, duration, width, height, null);
        return msg;
    }

    public static IMMessage sendImageMessage(String sessionId, String path) {
        IMMessage message = NimMessageUtil.createImageMessage(sessionId, path);
        NimMessageUtil.appendPushConfig(message);

        NimManager.getInstance().sendImageMessage(message);
        return message;
    }

    public static IMMessage sendTextWithAntiSpam(String sessionId, String sendText) {
        IMMessage data;
        data = NimMessageUtil.createTextMessage(sessionId, sendText);
        // The "*" argument is the replacement string. When the operator is 1, getContent returns
        // the text with that replacement applied.
        LocalAntiSpamResult result = NIMClient.getService(MsgService.class).checkLocalAntiSpam(sendText, "*");
        int action = result.getOperator();
        // Operator 0 sends the text as is. Operator 1 rebuilds the message from the replaced text,
        // so the caller gets the rebuilt message. Operators 2 and 3 only flag the message, and 2
        // also adds a local warning tip.
        if (action == 0) {//发送消息
            appendPushConfig(data);
            NimManager.getInstance().sendTextMessage(data);
        } else if (action == 1) {//发送替换后的消息
            String msg = result.getContent();
            data = NimMessageUtil.createTextMessage(sessionId, msg);
            appendPushConfig(data);
            NimManager.getInstance().sendTextMessage(data);
            Log.e("New", "msg:" + msg);
        } else if (action == 2) {//发送成功即失败
            // Blocked messages are returned flagged as client anti-spam and are never passed to
            // sendTextMessage.
            data.setClientAntiSpam(true);//标记消息为被过滤
            // 增加一条敏感词过滤提示消息
            sendTipMessage(sessionId, ResourceUtils.getString(R.string.public_k_send_message_failed_prompt_sensitive_words), true);
        } else if (action == 3) {//不发送
            data.setClientAntiSpam(true);
        }
        Log.e("New", "message:" + data);
        return data;
    }


    public static IMMessage sendVideoMessage(String sessionId, String path) {
        IMMessage message = NimMessageUtil.createVideoMessage(sessionId, path);
        NimMessageUtil.appendPushConfig(message);
        NimManager.getInstance().sendVideoMessage(message);
        return message;
    }

    public static IMMessage sendCustomAttachment(String sessionId, String text, String url) {

        IMMessage message = createCustomMessage(sessionId, text, url);
        NimMessageUtil.appendPushConfig(message);
        NimManager.getInstance().sendCustomMessage(message);
        return message;
    }

    public static IMMessage sendAudioMessage(String sessionId, File file, long duration) {
        IMMessage message = NimMessageUtil.createAudioMessage(sessionId, file, duration);
        NimMessageUtil.appendPushConfig(message);
        NimManager.getInstance().sendAudioMessage(message);
        return message;
    }


    public static IMMessage sendLocationMessage(String sessionId, PoiItem item) {
        IMMessage message = NimMessageUtil.createLocationMessage(sessionId, item);
        NimMessageUtil.appendPushConfig(message);
        NimManager.getInstance().sendAddressMessage(message);
        return message;
    }

    public static IMMessage sendTipMessage(String sessionId, String msg, boolean saveLocal) {
        IMMessage message = createTipMessage(sessionId, msg);
        appendPushConfig(message);
        NimManager.getInstance().sendTipMessage(message, saveLocal);
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, String path) {
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        File file = new File(path);
        // The file name is passed as the image's display name.
        IMMessage msg = MessageBuilder.createImageMessage(sessionId, sessionType, file, file.getName());
        return msg;
    }

    public static IMMessage createFileMessage(String sessionId, File file) {
        SessionTypeEnum sessionType = SessionTypeEnum.P2P;
        CustomMessageConfig config = createPushConfig();
        String content = ResourceUtils.getString(R.string.chat_send_file);
        // The path and size come from the File. For a file that does not exist, File.length gives
        // 0. The config passed here is replaced later by appendPushConfig.
        FileAttachment attachment = new CustomFileAttachment();
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, content, attachment, config);

        return message;
    }

    public static IMMessage createCustomMessage(String sessionId, String text, String url) {
        // The content text is the shortcut-title string resource, and the attachment carries the
        // caller's text and url.
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, ResourceUtils.getString(R.string.chat_vchat_shortcut_title), new CustomTextAttachment(text, url));


        return message;
    }

    public static IMMessage createAudioMessage(String sessionId, File file, long duration) {
        IMMessage message = MessageBuilder.createAudioMessage(sessionId, SessionTypeEnum.P2P, file, duration);

        return message;
    }

    public static IMMessage createLocationMessage(String sessionId, PoiItem item) {

        double lat = item.getLatLonPoint().getLatitude();
        double lng = item.getLatLonPoint().getLongitude();
        // Province, city, AdName and snippet are joined with no separators into one address
        // string.
        String address = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
        IMMessage insurance = MessageBuilder.createLocationMessage(sessionId, SessionTypeEnum.P2P, lat, lng, address);
        return insurance;
    }


    public static boolean isSelfAccount(String sessionId) {

        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // Without a logged-in user the comparison is against an empty string. TextUtils.equals
        // handles null, so a null sessionId then gives false.
        String selfAccount = userInfo != null ? userInfo.getNimAccid() : "";
        if (TextUtils.equals(sessionId, selfAccount)) {
            return true;
        } else {
            return false;
        }
    }

    public static CustomMessageConfig createPushConfig() {
        // A fresh config is built on each call and reads enablePush at that moment, so
        // setEnablePush affects only messages created afterwards.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = NimManager.getInstance().isEnablePush();
        return config;
    }

    /**
     * 检查是否触发反垃圾。
     *
     * @return 如果已经触发反垃圾，返回true，否则返回false
     */
    public static boolean checkAntiSpam(String account, String content) {

        LocalAntiSpamResult result = NIMClient.getService(MsgService.class).checkLocalAntiSpam(account, content);
        AppLogger.d(TAG, "checkLocalAntiSpam-result = " + result);
        // A null result counts as not triggered. Any non-zero operator, meaning replace, block or
        // do-not-send, counts as triggered.
        if (result != null) {
            AppLogger.d(TAG, "checkLocalAntiSpam-result.getOperator() = " + result.getOperator());
            if (result.getOperator() != 0) {
                return true;
            }
        }
        return false;
    }

}
