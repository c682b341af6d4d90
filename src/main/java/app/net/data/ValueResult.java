/*
 * Wraps one integer r, which is 0 until it is assigned.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

/**
 * 整数结果
 */
@NetData
public class ValueResult {
    public int r;
}
