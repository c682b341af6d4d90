package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** Share: sharType 1/2 = WeChat friends/moments, 3 = copy the link. */
@Data
@NetData
public class ShareRequest {
    public int operationType;
    public int sharType;
}
