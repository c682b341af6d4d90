package app.user.model;

import app.net.data.LocationInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** User list page; type per UserListType, priorityType 10 = priority, else 20. */
@Data
@NetData
public class UserListRequest {
    public int type;
    public String keyword;
    public int cityId;
    public int gender;
    public int priorityType;
    public int pn;
    public int ps;
    public LocationInfo locationInfo;
}
