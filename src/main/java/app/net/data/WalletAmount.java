/*
 * Holds one wallet's total and available amounts, its Alipay account and name, and its invoice
 * items; Lombok adds the accessors.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import java.util.List;
import lombok.Data;

/** Wallet of one type: 1 = money (cents), 2 = coins. */
@Data
@NetData
public class WalletAmount {
    public double totalAmount;
    public double availableAmount;
    public String aliPayAccount;
    public String aliPayName;
    public List<InvoiceItem> invoices;
}
