/*
 * Adds a comment with content to radio radioId; answer marks a reply.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** userId: the user being answered. */
@Data
@NetData
public class CommentAddRequest {
    public long radioId;
    public String content;
    public boolean answer;
    public long userId;
}
