/*
 * Face-verification step: bizId and faceAuthId name the session, opType the operation.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class FaceAuthRequest {
    public String bizId;
    public long faceAuthId;
    public int opType;
}
