/*
 * Profile fields a new user submits, sent with the device's location and phone details; Lombok's
 * @Data generates the accessors, equals, hashCode and toString.
 */
package app.auth.model;

import app.net.data.LocationInfo;
import app.net.data.PhoneInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** register3: the profile of a new user. */
@Data
@NetData
public class PerfectInfoRequest {
    public String headImg;
    public String nickName;
    public String birthday;
    public int gender;
    public String wechatId;
    public LocationInfo locationInfo;
    public PhoneInfo phoneInfo;
}
