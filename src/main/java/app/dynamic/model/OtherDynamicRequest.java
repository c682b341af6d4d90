/*
 * Carries a userId with the pn and ps paging fields.
 */
package app.dynamic.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class OtherDynamicRequest {
    public long userId;
    public int pn;
    public int ps;
}
