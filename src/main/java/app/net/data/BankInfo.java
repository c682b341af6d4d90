/*
 * Holds the account string and the account holder's name.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** Payout (Alipay) account. */
@Data
@NetData
public class BankInfo {
    public String aliPayAccount;
    public String aliPayName;
}
