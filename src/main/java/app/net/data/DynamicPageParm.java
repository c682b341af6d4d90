/*
 * Holds two ints, pn and ps. Lombok @Data adds the getters that toString reads.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@NetData
@Data
public class DynamicPageParm {
    public int pn;
    public int ps;

    @Override
    public String toString() {
        return "MyDynamicParm(pn=" + getPn() + ", ps=" + getPs() + ")";
    }
}
