package app.user.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** A row of the user list. distance in metres (-1 abroad, -2 same city); online > 0 online, 0 offline, < 0 never. */
@Data
@NetData
public class UserItem {
    public long id;
    public String nickName;
    public String thumHeadImg;
    public int gender;
    public boolean isNew;
    public int albumCount;
    public boolean goddess;
    public boolean faceAuth;
    public boolean vip;
    public int cityId;
    public String birthday;
    public int professionType;
    public long distance;
    public int online;
    public int offlineHours;
    public int albumStatus;
    public boolean favorite;
}
