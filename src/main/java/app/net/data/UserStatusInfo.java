/*
 * Holds a user's id, nickname and head images, status flags such as blacklist, frozenStatus,
 * chatNotice and customer, and an unbanChatPricing entry of type PricingVosInfo.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class UserStatusInfo {

    public int id;
    public String nickName;
    public String oriHeadImg;
    public String thumHeadImg;


    public boolean goddess;
    public boolean faceAuth;
    /**
     * 是否在黑名单
     */
    public boolean blacklist;
    /**
     * 用户聊天是否有提示
     */
    public boolean chatNotice;
    public boolean customer;

    /**
     * 是否冻结
     */
    public boolean frozenStatus;
    public PricingVosInfo unbanChatPricing;


}
