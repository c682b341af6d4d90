/*
 * Plain holder of int pn, long radioId and int ps, which starts at 20.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class RadioPageParm {
    public int pn;
    public long radioId;
    public int ps = 20;
}
