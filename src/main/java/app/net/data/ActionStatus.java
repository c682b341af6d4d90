/*
 * Carries an integer status and a textual reason as public fields.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class ActionStatus {
    public int status;
    public String reason;
}
