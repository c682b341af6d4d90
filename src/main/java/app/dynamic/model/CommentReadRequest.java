package app.dynamic.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** Marks a burn-after-reading image of a dynamic as seen. */
@Data
@NetData
public class CommentReadRequest {
    public long radioId;
    public int imageIndex;
    public byte fired;
}
