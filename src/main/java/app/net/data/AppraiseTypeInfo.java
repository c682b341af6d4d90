/*
 * Holds a typeId and its typeCount. Lombok @Data adds the accessors that the hand-written toString
 * reads.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@NetData
@Data
public class AppraiseTypeInfo {

    public int typeCount;

    public int typeId;

    @Override
    public String toString() {
        return "AppraiseInfo(typeCount=" + getTypeCount() + ", typeId=" + getTypeId() + ")";
    }
}
