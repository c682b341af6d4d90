package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import java.util.List;
import lombok.Data;

/** Coin packages and the pay types offered. */
@Data
@NetData
public class PricingInfo {
    public List<PricingVosInfo> pricingVos;
    public List<Integer> payTypes;
}
