/*
 * Daily count data in which both the allowed flag and the count arrive as strings, so callers must
 * parse them.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class DayCountInfo {
    public String isAllowed;
    public String dayCount;

    @Override
    public String toString() {
        return "DayCountInfo{" +
                "isAllowed='" + isAllowed + '\'' +
                ", dayCount='" + dayCount + '\'' +
                '}';
    }
}
