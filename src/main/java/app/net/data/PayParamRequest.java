/*
 * Order body: pricingId selects the package, amount gives the sum, tradeType the kind of trade,
 * and relationUserId the other user.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** Order request; amountType 1 = money, 2 = coins. */
@Data
@NetData
public class PayParamRequest {
    public int amountType;
    public long pricingId;
    public int tradeType;
    public long relationUserId;
    public long amount;
}
