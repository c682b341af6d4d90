package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** fa/pre: opType 1 = photo step (imgUrl), 2 = start the face scan. */
@Data
@NetData
public class IdentityRequest {
    public int opType;
    public String imgUrl;
}
