/*
 * Holds one boolean switch per notification kind, plus voice and shock flags. Each switch is false
 * until it is set, since that is the Java default for a boolean field.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class NotifySettings {
    public boolean chat;
    public boolean lookOwnPage;
    public boolean lookOwnRedPhoto;
    public boolean toOwnWechat;
    public boolean lookOwnWechat;
    public boolean newPraise;
    public boolean newComment;
    public boolean newRadio;
    public boolean passedOwnRequest;
    public boolean radioEnroll;
    public boolean voice;
    public boolean shock;
}
