/*
 * Wraps a single account id string named nimAccid.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class NimAccountInfo {
    public String nimAccid;
}
