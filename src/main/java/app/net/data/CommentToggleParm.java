/*
 * Pairs a long id with an int type. Lombok @Data supplies the getters that the hand-written
 * toString reads.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@NetData
@Data
public class CommentToggleParm {
    public long id;

    public int type;

    @Override
    public String toString() {
        return "ToggleCommentParm(id=" + getId() + ", type=" + getType() + ")";
    }
}
