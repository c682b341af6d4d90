/*
 * Result of an apply request: whether it passed and the id assigned to the application.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class ApplyResult {
    public boolean pass;
    public int applyId;
}
