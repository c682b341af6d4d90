/*
 * Price list response pairing the offered price items with the pay type codes.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

@NetData
public class PricingListInfo {
    public List<PricingVosInfo> pricingVos;
    public List<Integer> payTypes;
}
