/*
 * A smaller user summary than UserFullInfo, holding the same id, nickName, gender, oriHeadImg,
 * vip, goddess, faceAuth and nimAccid fields.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class UserProfile {
    public int id;
    public String nickName;
    public int gender;
    public String oriHeadImg;
    public boolean vip;
    public boolean goddess;
    public boolean faceAuth;

    public String nimAccid;
}
