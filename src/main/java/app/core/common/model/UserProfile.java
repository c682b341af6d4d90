/*
 * A plain data holder for one user's profile: public mutable fields and no methods, so callers
 * read and assign each value directly.
 */
package app.core.common.model;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

/**
 * The profile aqs/uapi/auth/updateBaseInfo answers with, as EditInformationActivity shows it back.
 */
@NetData
public class UserProfile {
    public String nickName;
    public String birthday;
    public int professionType;
    public int gender;
    public String thumHeadImg;
    public List<Integer> cityIds;
    public String wechatId;
    public boolean showWechat;
    public int height;
    public int weight;
    public String introduction;
    public List<Integer> programmeTypes;
    public List<Integer> expectTypes;
}
