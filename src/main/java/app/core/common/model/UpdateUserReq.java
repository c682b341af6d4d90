/*
 * Fields of a user's base profile sent in one update: picture, name, profession, birthday, city,
 * programme and expectation id lists, WeChat id and whether to show it, height, weight and
 * introduction.
 */
package app.core.common.model;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

/**
 * Body of aqs/uapi/auth/updateBaseInfo, filled by EditInformationActivity on save.
 */
@NetData
public class UpdateUserReq {
    public String headImg;
    public String nickName;
    public int professionType;
    public String birthday;
    public List<Integer> cityIds;
    public List<Integer> programmeTypes;
    public List<Integer> expectTypes;
    public String wechatId;
    public boolean showWechat;
    public int height;
    public int weight;
    public String introduction;
}
