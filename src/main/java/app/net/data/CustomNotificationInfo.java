/*
 * Custom notification payload holding a text body with a message type and a subtype; toString
 * gives a readable dump for logging.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class CustomNotificationInfo {
    public String content; //文本
    public int msgType; //消息类型
    public int subMsgType; //子类型

    @Override
    public String toString() {
        // Wraps content in single quotes so its bounds are visible; a null content prints as null.
        return "CustomNotificationInfo{" +
                "content='" + content + '\'' +
                ", msgType=" + msgType +
                ", subMsgType=" + subMsgType +
                '}';
    }
}
