/*
 * Holds one system message row: title, content, time, type code, sender nickname and id, remark,
 * and an unread count. Unlike the Lombok classes nearby, its accessors are written out by hand,
 * and each one reads or replaces a single field with no checks.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class SystemMessage {
    public String title;

    public String content;

    public String createTime;

    public int msgType;

    public String nickName;

    public int relationUserId;

    public String remark;

    /**
     * This is a per-message counter, kept apart from the totalUnreadCount field on
     * SysMessageSummary.
     */
    public int unreadCount;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRelationUserId() {
        return relationUserId;
    }

    public String getRemark() {
        return remark;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Setters store the argument as given, so null strings and negative counts pass through
     * unchanged.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRelationUserId(int relationUserId) {
        this.relationUserId = relationUserId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields are printed bare. A null
        // string shows as 'null' inside the quotes, because concatenation turns null into the text
        // null.
        return "SystemMessage{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", msgType=" + msgType +
                ", nickName='" + nickName + '\'' +
                ", relationUserId=" + relationUserId +
                ", remark='" + remark + '\'' +
                ", unreadCount=" + unreadCount +
                '}';
    }
}
