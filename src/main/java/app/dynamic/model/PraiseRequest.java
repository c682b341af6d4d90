/*
 * Carries only the radioId of the item.
 */
package app.dynamic.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class PraiseRequest {
    public long radioId;
}
