/*
 * Holds verifyToken, bizId and faceAuthId, and is what IdentityInfoFragment.newInstance accepts.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** Face-verification session. */
@Data
@NetData
public class IdentityVerifyInfo {
    public String verifyToken;
    public String bizId;
    public long faceAuthId;
}
