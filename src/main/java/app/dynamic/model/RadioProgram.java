/*
 * A public-field holder; Lombok's @Data adds accessors, equals and hashCode alongside the fields.
 */
package app.dynamic.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** A user's active program. */
@Data
@NetData
public class RadioProgram {
    public long id;
    public long userId;
    public int programmeId;
    public String content;
    public String createTime;
    public int enrollCount;
    public long remainderMinutes;
}
