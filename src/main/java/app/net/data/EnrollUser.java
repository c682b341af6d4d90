/*
 * A user tied to a radio by radioId, with the fields a list row uses: names, images, gender, city,
 * birthday and the faceAuth, goddess and vip flags. The fields are public and the class has no
 * generated accessors.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class EnrollUser {
    public String birthday;
    public int cityId;
    public boolean faceAuth;
    public int gender;

    public int userId;

    public boolean goddess;
    public String nickName;
    public String nimAccid;
    public String oriImageUrl;
    public int radioId;
    public String remarkName;
    public String thumImageUrl;
    public boolean vip;
}
