/*
 * Wraps the target id, as a string, for a request.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class ToIdInfo {
    public String toId;
}
