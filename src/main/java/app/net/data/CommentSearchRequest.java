/*
 * Request for one page of the comments on radio radioId, paged by pn and ps.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class CommentSearchRequest {
    public long radioId;
    public int pn;
    public int ps;
}
