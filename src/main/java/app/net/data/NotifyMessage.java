/*
 * Carries one notification: the sender's name and head images, type and sub-type codes, read and
 * deal status, the related user and detail ids, HTML content, and extra data as a raw string.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class NotifyMessage {
    public int id;

    public String nickName;

    public String headImg;
    public String thumHeadImg;

    public boolean fired;

    public String createTime;

    public boolean markRead;

    public int msgType;
    public int subMsgType;

    public int relationUserId;

    public String htmlContent;

    public String extData;

    public String remark;

    public int dealStatus;

    public int detailId;
}
