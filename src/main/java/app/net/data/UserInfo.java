package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

import lombok.Data;

/**
 * The signed-in user as login, register and user/check return it. status: 10 = profile incomplete,
 * 20 = invite code pending, other = normal. faceAuth: 0 none, 1 passed, 2 under review.
 */
@Data
@NetData
public class UserInfo {
    public int id;
    public String aqsToken;
    public String nimAccid;
    public String nimToken;
    public int status;
    public String tel;
    public int gender;
    public String nickName;
    public String headImg;
    public String thumHeadImg;
    public String backImg;
    public String birthday;
    public int cityId = -1;
    public List<Integer> cityIds;
    public int professionType;
    public List<Integer> programmeTypes;
    public List<Integer> expectTypes;
    public int height;
    public int weight;
    public String wechatId;
    public boolean showWechat;
    public String introduction;
    public String inviteCode;
    public int faceAuth;
    public boolean goddess;
    public boolean vip;
    public String vipTime;
    public boolean mute;
    public List<Album> albums;
    public int albumCount;
    public int albumStatus;
    public int albumGoldPrice;
    public int firedAlbumCount;
    public int hisVisitorCount;
    public double allAlbumGold;
    /** Unread system messages (client side, from sysMsg/summary). */
    public int unreadSysMsgCount;

    public boolean isFaceAuth() {
        return faceAuth == 1;
    }

    public boolean isGoddess() {
        return goddess;
    }

    public boolean getGoddess() {
        return goddess;
    }

    public void setAlbumPrice(int price) {
        albumGoldPrice = price;
    }

    /** Takes over every field of other (the session keeps one UserInfo object). */
    public void copy(UserInfo other) {
        for (java.lang.reflect.Field f : UserInfo.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.set(this, f.get(other));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Forgets the signed-in user (sign-out). */
    public void clean() {
        copy(new UserInfo());
    }
}
