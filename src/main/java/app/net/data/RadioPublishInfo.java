/*
 * Published radio entry pairing a long id with its pricing item.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class RadioPublishInfo {
     public long id;
     public PricingVosInfo publishRadioPricing;
}
