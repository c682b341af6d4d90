/*
 * Body of the user check request: the device's location and phone details, plus the check type.
 */
package app.auth.model;

import app.net.data.LocationInfo;
import app.net.data.PhoneInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** user/check: type 1 = app start, 2 = profile refresh. */
@Data
@NetData
public class CheckUserReq {
    public LocationInfo locationInfo;
    public PhoneInfo phoneInfo;
    public int type;
}
