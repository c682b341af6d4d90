/*
 * Wallet data holding a content text, with the gold and money amounts both kept as strings.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class WalletInfo {
    public String content;
    public String gold; //金币
    public String money;//金额
}
