package app.chat.nim;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/** The push text is the message's text; the payload names the conversation a tap on the notification opens. */
public class DefaultPushConfig implements PushConfig {
    @Override
    public String getPushContent(IMMessage message) {
        return message.getContent();
    }

    @Override
    public Map<String, Object> getPushPayload(IMMessage message) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("sessionId", message.getFromAccount());
        payload.put("sessionType", message.getSessionType().ordinal());
        return payload;
    }
}
