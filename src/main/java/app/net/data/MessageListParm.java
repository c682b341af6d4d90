/*
 * Holds msgType and pn, with ps preset to 20 unless it is overwritten.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

/**
 * 消息列表请求参数
 */
@NetData
public class MessageListParm {
    public int msgType;

    public int pn;

    public int ps = 20;
}
