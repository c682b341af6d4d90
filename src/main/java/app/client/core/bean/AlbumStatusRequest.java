package app.client.core.bean;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** auth/setting: album privacy 1..6; 2 = paid album at albumGoldPrice. */
@Data
@NetData
public class AlbumStatusRequest {
    public int albumStatus;
    public Integer albumGoldPrice;
}
