/*
 * Carries a full user profile as public fields: identity and avatars, body and location data,
 * status flags, unlock and view counters, and album contents. Several multi-valued fields, such as
 * cityIds, expectTypes and programmeTypes, are held as single strings rather than lists.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

/**
  用户完整信息
 */
@NetData
public class UserFullInfo {

    public String birthday;
    public int cityId;
    public String cityIds;
    public String expectTypes;
    public int gender;

    public int height;
    public int id;
    public String introduction;
    public int online;
    public int professionType;
    public String programmeTypes;
    public String remarkName;
    public String wechatId;
    public int weight;
    public String nickName;
    public boolean faceAuth;
    public boolean favorite;
    public boolean goddess;
    public boolean vip;


    public boolean isNew;
    public int albumStatus;

    public int unbanNum;
    public String oriHeadImg;
    public String thumHeadImg;
    public boolean unban;

    public  int lookOverNum ;
    public  int distance ;
    public  int offlineHours ;

    /**
     * 私密相册数
     */
    public int redImageCount;

    public int redVideoCount;
    /**
     * 相册数量
     */
    public int albumCount;

    /**
     * 相册列表
     */
    public List<Album> albumVos;

    /**
     * A second Album list kept beside albumVos. The two are separate fields, and nothing here
     * keeps them in sync.
     */
    public List<Album> albums;

    public boolean showWechat;

    public String nimAccid;
}
