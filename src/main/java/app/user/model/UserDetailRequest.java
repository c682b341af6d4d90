/*
 * Asks for one user's profile by userId, sent with the caller's location.
 */
package app.user.model;

import app.net.data.LocationInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class UserDetailRequest {
    public long userId;
    public LocationInfo locationInfo;
}
