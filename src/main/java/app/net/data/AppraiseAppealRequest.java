/*
 * Appeal request body with a type id and free text.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class AppraiseAppealRequest {
    public int typeId;
    public String content;
}
