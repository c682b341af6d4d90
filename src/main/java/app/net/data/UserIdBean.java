/*
 * Wraps a long user id; Lombok @Data adds its accessors.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@NetData
@Data
public class UserIdBean {
    public long userId;
}
