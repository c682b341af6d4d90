/*
 * Wraps one integer r with an explicit starting value of 0.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

/**
 * 结果返回
 */
@NetData
public class CodeResult {
    public int r = 0;
}
