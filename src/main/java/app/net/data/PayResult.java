/*
 * Pairs an order's recordNo with the status number the server reports.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** Result of pay/after. */
@Data
@NetData
public class PayResult {
    public String recordNo;
    public int status;
}
