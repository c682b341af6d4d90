/*
 * Sends the paging values pn and ps together with the caller's LocationInfo.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** Page of recommended users. */
@Data
@NetData
public class RecommendParm {
    public int pn;
    public int ps;
    public LocationInfo locationInfo;
}
