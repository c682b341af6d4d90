/*
 * The body of a paged feed query: queryType, the pn and ps fields, and the caller's LocationInfo.
 */
package app.dynamic.model;

import app.net.data.LocationInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** queryType 1 recommended, 2 same city, 3 following. */
@Data
@NetData
public class DynamicSearchRequest {
    public int queryType;
    public int pn;
    public int ps;
    public LocationInfo locationInfo;
}
