/*
 * Sends wechatId for targetUserId as JSON to the network layer.
 */
package app.user.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class WechatRequest {
    public long targetUserId;
    public String wechatId;
}
