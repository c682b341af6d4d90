/*
 * Result of an unlock, filled from JSON: nimAccid and wechatId.
 */
package app.user.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class UnbanChatResponse {
    public String nimAccid;
    public String wechatId;
}
