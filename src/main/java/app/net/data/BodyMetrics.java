/*
 * Holds an integer height and weight plus a checked flag.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class BodyMetrics {
    public int height;
    public int weight;

    public boolean checked;
}
