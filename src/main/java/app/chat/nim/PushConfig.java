package app.chat.nim;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/** What a sent message carries for the addressee's push notification. */
public interface PushConfig {
    String getPushContent(IMMessage message);

    Map<String, Object> getPushPayload(IMMessage message);
}
