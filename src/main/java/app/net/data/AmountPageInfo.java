/*
 * Request data with a page number and an amount type, both int fields that default to zero.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class AmountPageInfo {
    public int pn;
    public int amountType;
}
