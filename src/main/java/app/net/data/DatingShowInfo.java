/*
 * One dating show option with its name, its type code and whether it is checked.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class DatingShowInfo {
    public boolean checked;
    public String datingShowName;
    public int datingShowType;
}
