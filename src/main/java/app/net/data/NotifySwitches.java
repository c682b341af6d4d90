/*
 * Holds twelve Integer settings in one NetData-annotated class. Because they are boxed, any of
 * them can stay null when not set.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class NotifySwitches {
    public Integer chat;
    public Integer lookOwnPage;
    public Integer lookOwnRedPhoto;
    public Integer lookOwnWechat;
    public Integer newComment;
    public Integer newPraise;
    public Integer newRadio;
    public Integer passedOwnRequest;
    public Integer radioEnroll;
    public Integer shock;
    public Integer toOwnWechat;
    public Integer voice;
}
