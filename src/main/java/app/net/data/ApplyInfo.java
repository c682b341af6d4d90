/*
 * Holds a single integer applyId in a public field.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class ApplyInfo {

    public int applyId;
}
